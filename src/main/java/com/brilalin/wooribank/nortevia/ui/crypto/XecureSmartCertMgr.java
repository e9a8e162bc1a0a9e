/*
 * Hosts three tabs whose contents are the user, public and root certificate activities, each with
 * an icon-only indicator. The shared bottom bar is refreshed on every resume. It also holds the
 * result, location, type and search constants that sibling screens use, such as the SD card
 * location in the detail screen and the full-RDN search in the export screen.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;

public class XecureSmartCertMgr extends TabActivity {
	/**
	 * Tab tags in the order the tabs are added, so index 0 is the user tab.
	 */
	private static final String[] mTABS = {"XecureSmartCertMgrUser", "XecureSmartCertMgrPublic", "XecureSmartCertMgrRoot"};
	
	public static final int mXecureSmartCertMgrID = 72000;
	
	private Common_BottomBar		mBottomBar;
	
	/**
	 * Result codes with distinct values 0 to 8.
	 */
	public static final int mResultForChangePassword = 1;
	public static final int mResultForVerifyOwner = 0;
	public static final int mResultForCopyCertOK = 2;
	public static final int mResultForCopyCertFail = 3;
	public static final int mResultForCopyCertConnectionDone = 4;
	public static final int mResultForCopyCertWrongVID = 5;
	public static final int mResultForInputVID = 6;
	public static final int mResultForCopyCertNotExistSDCard = 7;
	public static final int mResultForCopyCertImportFail = 8;	
	/**
	 * Location codes handed to CertMgr calls; the SD card one is the detail screen's default.
	 */
	public static final int mCERT_LOCATION_SDCARD = 101;
	public static final int mCERT_LOCATION_HDD = 1;
	public static final int mCERT_LOCATION_PKCS11 = 401;	
	public static final int mCERT_CONTENT_LEVEL_SIMPLE_LIST = 5;
	public static final int mCERT_CONTENT_LEVEL_FULL = 0;
	public static final int mCERT_TYPE_ROOT = 0;
	public static final int mCERT_TYPE_CA = 1;
	public static final int mCERT_TYPE_USER = 2;
	/**
	 * Type passed to verifyCert when any certificate type may match.
	 */
	public static final int mCERT_TYPE_ALL = 3;
	public static final int mCERT_SEARCH_TYPE_ANY = 0;
	public static final int mCERT_SEARCH_TYPE_OFFICAIL_ANY = 30;
	public static final int mCERT_SEARCH_TYPE_PRIVATE_ANY = 50;
	public static final int mCERT_SEARCH_TYPE_SUBJECTRDN_FULL = 14;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {  
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.crypto_xecure_smart_cert_mgr);

        mBottomBar = new Common_BottomBar(this,null);
        
        // Index 0 selects the first tab added below, the user tab.
        setDefaultTab(0);
        
        Resources aRes = getResources();
	    TabHost aTabHost = getTabHost();  
        
        TabHost.TabSpec aSpec;
        Intent aIntent;
        
        // Empty label, so each indicator shows only its drawable.
        CharSequence aText ="";
        
        aIntent = new Intent().setClass(this, XecureSmartCertMgrUser.class);
        aSpec = aTabHost.newTabSpec(mTABS[0]).setIndicator(aText, aRes.getDrawable(R.drawable.tabbar_user_on)).setContent(aIntent);
        aTabHost.addTab(aSpec);
          
        aIntent = new Intent().setClass(this, XecureSmartCertMgrPublic.class);
        aSpec = aTabHost.newTabSpec(mTABS[1]).setIndicator(aText, aRes.getDrawable(R.drawable.tabbar_public_on)).setContent(aIntent);
        aTabHost.addTab(aSpec);
         
        aIntent = new Intent().setClass(this, XecureSmartCertMgrRoot.class);
        aSpec = aTabHost.newTabSpec(mTABS[2]).setIndicator(aText, aRes.getDrawable(R.drawable.tabbar_root_on)).setContent(aIntent);
        aTabHost.addTab(aSpec);
          
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		try {
			
			// Any exception from the bottom bar refresh is shown in an error dialog with code B999
			// and logged, and the screen stays open.
			mBottomBar.menuChangeButtonBar();

		} catch (Exception e) {
			BizDialog.Error(XecureSmartCertMgr.this,
					"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		}
	}
}
