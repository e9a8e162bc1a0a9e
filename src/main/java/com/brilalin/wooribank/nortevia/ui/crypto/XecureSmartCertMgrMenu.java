/*
 * Builds the action buttons in the slide-out panel for a certificate selected in one of the
 * certificate list screens, and performs those actions. One shared instance holds the calling
 * Activity, the selected certificate and its menu type. Click handlers read those fields when they
 * run, so setCertOperationMenu must be called for the current selection before any button is used.
 * USER certificates get five buttons, PUBLIC two and ROOT one. After a successful delete, the
 * caller is cast to the list Activity that matches the type, so the caller must be that class.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.menu.XSlideMenuPanel;

import java.util.ArrayList;

public class XecureSmartCertMgrMenu
{
	/**
	 * Passed as certType. It selects the button set and whether the SD card or HDD location is
	 * used.
	 */
	public static class CertMenuType
	{
		public static final int USER = 0;
		public static final int PUBLIC = 1;
		public static final int ROOT = 2;
	}
	/**
	 * Ids understood by addImageButton. An id with no branch there yields a button with no image
	 * or listener.
	 */
	private final int mSeeDetail = 1;
	private final int mDelete = 2;
	private final int mVerifyOwner = 3;
	private final int mChangePassword = 4;
	private final int mExport = 5;
	private final int mImport = 6;
	private final int mVerifyRoot = 7;	
	
	private Activity mCallerContext;
	private XDetailData mPassedCertData;
	private int mCertType;
	/**
	 * A single list reused across selections. It is cleared and refilled each time, then handed to
	 * the panel.
	 */
	ArrayList<ImageButton> mPanelMenuList;
			
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile XecureSmartCertMgrMenu mUniqueXecureSmartCertMgrMenuInstance = null;
	private XecureSmartCertMgrMenu(Activity aContext)
	{
		mCallerContext = aContext;
	}
	
	/**
	 * The outer null check avoids locking once the instance exists, and the inner one stops two
	 * threads from both creating it. The caller is rebound outside the lock on every call, so the
	 * menu always targets the most recent Activity passed in.
	 */
	public static XecureSmartCertMgrMenu getInstance(Activity aContext)
	{
		if (mUniqueXecureSmartCertMgrMenuInstance == null)
		{
			synchronized (XecureSmartCertMgrMenu.class)
			{
				if (mUniqueXecureSmartCertMgrMenuInstance == null)
				{
					mUniqueXecureSmartCertMgrMenuInstance = new XecureSmartCertMgrMenu(aContext);
				}
			}
		}
		
		mUniqueXecureSmartCertMgrMenuInstance.mCallerContext = aContext;
		
		return mUniqueXecureSmartCertMgrMenuInstance;
	}
	
	/**
	 * Stores the selection first, builds buttons with the current Activity, then hands the list to
	 * the panel.
	 */
	public void setCertOperationMenu(XDetailData aCert, int certType, XSlideMenuPanel aXSlideMenuPanel)
	{
		mPassedCertData = aCert;
		mCertType = certType;
		
		initializePanelMenus(certType, aXSlideMenuPanel);
		aXSlideMenuPanel.setMenuItems(mPanelMenuList);
	}
	
	private void initializePanelMenus(int aCertType, final XSlideMenuPanel aXSlideMenuPanel)
	{
		// An unknown certType leaves the list empty, so the panel gets no items.
		if (mPanelMenuList == null)
		{
			mPanelMenuList = new ArrayList<ImageButton>();
		}
		else
		{
			mPanelMenuList.clear();
		}
		
		if (aCertType == CertMenuType.USER)
		{
			mPanelMenuList.add(addImageButton(mSeeDetail, aXSlideMenuPanel));
			mPanelMenuList.add(addImageButton(mDelete, aXSlideMenuPanel));
			mPanelMenuList.add(addImageButton(mVerifyOwner, aXSlideMenuPanel));
			mPanelMenuList.add(addImageButton(mChangePassword, aXSlideMenuPanel));
			mPanelMenuList.add(addImageButton(mExport, aXSlideMenuPanel));
		}
		else if (CertMenuType.PUBLIC == aCertType)
		{
			mPanelMenuList.add(addImageButton(mSeeDetail, aXSlideMenuPanel));
			mPanelMenuList.add(addImageButton(mDelete, aXSlideMenuPanel));
		}
		else if (CertMenuType.ROOT == aCertType)
		{
			mPanelMenuList.add(addImageButton(mSeeDetail, aXSlideMenuPanel));
		}
	}
	
	private ImageButton addImageButton(int aButtonType, final XSlideMenuPanel aXSlideMenuPanel)
	{
		// Buttons are built on the Activity bound at this moment, and their listeners read the
		// selection fields when clicked.
		ImageButton aResult = new ImageButton(mCallerContext);
		
		if (mSeeDetail == aButtonType)
		{
			aResult.setImageResource(R.drawable.cert_detail);
			aResult.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					seeDetailCert();	
				}
			});
		}
		else if (mDelete == aButtonType)
		{
			aResult.setImageResource(R.drawable.cert_delete);
			aResult.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					// Only delete hides the panel before its dialog opens. The other actions leave
					// the panel as it is.
					aXSlideMenuPanel.hide();
					deleteCert();
				}
			});
		}
		else if (mVerifyOwner == aButtonType)
		{
			aResult.setImageResource(R.drawable.cert_verify_vid);
			aResult.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					verifyOwnerCert();
				}
			});
		}
		else if (mChangePassword == aButtonType)
		{
			aResult.setImageResource(R.drawable.cert_change_password);
			aResult.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					changePasswordCert();
				}
			});
		}
		else if (mExport == aButtonType)
		{
			aResult.setImageResource(R.drawable.cert_export);
			aResult.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					alertNotSupport();
				}
			});
		}
		else if (mImport == aButtonType)
		{
			aResult.setImageResource(R.drawable.icon);
			aResult.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					alertNotSupport();
				}
			});
		}
		return aResult;
	}
	
	/**
	 * A non-cancelable notice with an OK button whose listener does nothing, so the dialog simply
	 * closes.
	 */
	private void alertNotSupport()
	{
		AlertDialog.Builder aAlert = new AlertDialog.Builder(mCallerContext);
		aAlert.setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)	
			.setMessage(R.string.not_supported_function)
			.setCancelable(false)
			.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				
				}
			});
		final AlertDialog alert = aAlert.create();
		alert.show();
	}
	
	private void seeDetailCert()
	{
		// The detail screen gets the parsed values, plus the SD card location for USER or the HDD
		// location for PUBLIC and ROOT.
		Intent aIntent = new Intent(mCallerContext, XecureSmartCertDetailInfo.class);
		aIntent.putExtra("parsed_xdetail_data_key", mPassedCertData.getValueArray());
		aIntent.putExtra("cert_location_key", mCertType == CertMenuType.USER ? XecureSmartCertMgr.mCERT_LOCATION_SDCARD : XecureSmartCertMgr.mCERT_LOCATION_HDD);
		
		mCallerContext.startActivity(aIntent);
	}
	private void deleteCert()
	{		
		final AlertDialog.Builder aAlert = new AlertDialog.Builder(mCallerContext);
		aAlert.setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)	
				.setMessage(R.string.xecure_smart_cert_mgr_confirm_window)
				.setCancelable(false)
				.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						int aResult;
						if (mCertType == CertMenuType.USER)
						{
							// Deletes by the value at index 7 of the parsed detail data.
							aResult = CertMgr.getInstance().deleteCertificate(XecureSmartCertMgr.mCERT_LOCATION_SDCARD, XecureSmartCertMgr.mCERT_TYPE_ALL, mPassedCertData.getValue(7));
						}
						else
						{
							aResult = CertMgr.getInstance().deleteCertificate(XecureSmartCertMgr.mCERT_LOCATION_HDD, XecureSmartCertMgr.mCERT_TYPE_ALL, mPassedCertData.getValue(7));
						}
						
						// Only a result of 0 refreshes the list. Any other value leaves the screen
						// unchanged.
						if (aResult == 0)
						{
							// The cast throws ClassCastException if the bound Activity is not the
							// list class matching mCertType.
							switch (mCertType) {
							case CertMenuType.USER:
								((XecureSmartCertMgrUser)mCallerContext).refreshCertList();
								break;
							case CertMenuType.PUBLIC:
								((XecureSmartCertMgrPublic)mCallerContext).refreshCertList();
								break;
							case CertMenuType.ROOT:
								((XecureSmartCertMgrRoot)mCallerContext).refreshCertList();
								break;
							default:
								break;
							}
						}
					}
				})
				.setNegativeButton(R.string.xecure_smart_cert_mgr_confirm_cancel,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.cancel();
							}
						});
		final AlertDialog alert = aAlert.create();
		alert.show();
	}
	
	private void verifyOwnerCert()
	{
		Intent aIntent = new Intent(mCallerContext, XecureSmartVerifyVid.class);
		// The media id is always the SD card location, matching that this action is offered only
		// for USER certificates.
		aIntent.putExtra("xecure_smart_verify_vid_media_id_key", XecureSmartCertMgr.mCERT_LOCATION_SDCARD);
		aIntent.putExtra("xecure_smart_verify_vid_data_key", mPassedCertData.getValueArray());
		// The calling Activity's onActivityResult must recognise these request codes.
		mCallerContext.startActivityForResult(aIntent, XecureSmartVerifyVid.mXecureSmartVerifyVidID);
	}
	
	private void changePasswordCert()
	{
		Intent aIntent = new Intent(mCallerContext, XecureSmartChangePassword.class);
		aIntent.putExtra("xecure_smart_changepw_media_id_key", XecureSmartCertMgr.mCERT_LOCATION_SDCARD);
		aIntent.putExtra("xecure_smart_changepw_data_key", mPassedCertData.getValueArray());
		mCallerContext.startActivityForResult(aIntent, XecureSmartChangePassword.mXecureSmartChangePasswordID);
	}
}
