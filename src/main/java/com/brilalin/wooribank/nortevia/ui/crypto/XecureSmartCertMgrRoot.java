/*
 * Lists root certificates from the cert manager as parsed detail rows, and a tap opens an
 * operation menu for that row in a slide panel. showCertList fetches a tree string from the
 * CertMgr singleton, parses it into XDetailData rows and installs a fresh adapter. refreshCertList
 * reruns it so the list can be redrawn after a change. The last tapped position is kept so that
 * tapping a different row hides the panel before toggling it.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.menu.XSlideMenuPanel;
import com.brilalin.wooribank.nortevia.util.XDetailDataRowAdapter;

import java.util.ArrayList;

public class XecureSmartCertMgrRoot extends ListActivity {
	
	public static final int mXecureSmartCertMgrRootID = 72400;
	
	
	private XSlideMenuPanel mXSlideMenuPanel;
	
	private CertMgr mCertMgr;
	/**
	 * -1 means no row has been tapped yet, so the first tap is always treated as a new row.
	 */
	private int mSelectedPostion = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_root);
		mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);
		mCertMgr = CertMgr.getInstance();
		
		showCertList();

	
	}
	
	
	private void showCertList() {
		String aCertList = mCertMgr.getCertTree(XecureSmartCertMgr.mCERT_LOCATION_HDD, XecureSmartCertMgr.mCERT_TYPE_ROOT, XecureSmartCertMgr.mCERT_SEARCH_TYPE_OFFICAIL_ANY, XecureSmartCertMgr.mCERT_CONTENT_LEVEL_FULL, "", null);
		
		ArrayList<XDetailData> aXCertData = XDetailDataParser.parse(aCertList,
				XDetailData.TYPE_CERT);
		setListAdapter(new XDetailDataRowAdapter(this, aXCertData));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		XDetailData aSelectedCert = (XDetailData) l.getItemAtPosition(position);
		XecureSmartCertMgrMenu.getInstance(this).setCertOperationMenu(
				aSelectedCert, XecureSmartCertMgrMenu.CertMenuType.ROOT,
				mXSlideMenuPanel);
		
		// Hiding first lets the toggle below reopen the panel for a new row, while a repeat tap on
		// the same row toggles it shut.
		if(mSelectedPostion != position){
			mXSlideMenuPanel.hide();
		}
		
		mXSlideMenuPanel.toggle();
		mSelectedPostion = position;
	}
	
	public void refreshCertList(){
		showCertList();
	}

	@Override
	protected void onPause() {
		mXSlideMenuPanel.hide();
		super.onPause();
	}
	
}
