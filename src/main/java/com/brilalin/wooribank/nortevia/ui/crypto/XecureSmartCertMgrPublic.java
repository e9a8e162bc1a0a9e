/*
 * ListActivity that lists CA certificates from the HDD location, read through CertMgr and parsed
 * into XDetailData rows. Tapping a row loads the shared menu with the PUBLIC actions and toggles
 * the slide panel. refreshCertList re-reads the list and is what the shared menu calls after a
 * successful delete.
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

public class XecureSmartCertMgrPublic extends ListActivity
{
	public static final int mXecureSmartCertMgrPublicID = 72300;
	
	private ArrayList<XDetailData> mPublicCertList;
	private XSlideMenuPanel mXSlideMenuPanel;
	/**
	 * -1 means no row has been tapped yet, so the first tap is always treated as a new row.
	 */
	private int mSelectedPostion = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_public);
		mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);
		getPublicCertList();
	}

	private void getPublicCertList()
	{
		// The empty string and nulls are passed straight to getCertTree along with the CA type and
		// full content level.
		String aCertList = CertMgr.getInstance().getCertTree(XecureSmartCertMgr.mCERT_LOCATION_HDD, XecureSmartCertMgr.mCERT_TYPE_CA, XecureSmartCertMgr.mCERT_SEARCH_TYPE_OFFICAIL_ANY, XecureSmartCertMgr.mCERT_CONTENT_LEVEL_FULL, "", null);		
		mPublicCertList = XDetailDataParser.parse(aCertList, XDetailData.TYPE_CERT);
		setListAdapter(new XDetailDataRowAdapter(this, mPublicCertList));			
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		XDetailData aSelectedCert = (XDetailData) l.getItemAtPosition(position);
		XecureSmartCertMgrMenu.getInstance(this).setCertOperationMenu(aSelectedCert, XecureSmartCertMgrMenu.CertMenuType.PUBLIC, mXSlideMenuPanel);

		// For a different row the panel is hidden first, so toggle starts from the hidden state.
		// Tapping the same row again only toggles the current state.
		if (mSelectedPostion != position)
		{
			mXSlideMenuPanel.hide();
		}
		
		mXSlideMenuPanel.toggle();
		mSelectedPostion = position;
    }
	
	/**
	 * Re-queries CertMgr and installs a new adapter, so a deleted certificate drops out of the
	 * list.
	 */
	public void refreshCertList()
	{
		getPublicCertList();
	}
	
	@Override 
    protected void onPause() 
    {
		// Hides the panel before pausing so it is closed when the screen comes back.
		mXSlideMenuPanel.hide();
		super.onPause();
	}
}
