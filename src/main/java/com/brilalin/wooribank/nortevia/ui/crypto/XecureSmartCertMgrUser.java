/*
 * Lists user certificates from the chosen storage medium, opens a USER operation menu in a slide
 * panel when a row is tapped, and starts the copy screen from a button. A spinner picks the
 * medium. Its position is passed to setUserCertItems and stored in mStorageType so refreshCertList
 * reloads the same medium. Only the SD card choice queries the CertMgr; the token choice shows a
 * notice and an empty list. onActivityResult turns the result code and the operation code returned
 * by sub-screens into a message dialog, and reloads the list after a successful copy.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.menu.XSlideMenuPanel;
import com.brilalin.wooribank.nortevia.util.ImageTextSpinnerAdapter;
import com.brilalin.wooribank.nortevia.util.XDetailDataRowAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class XecureSmartCertMgrUser extends ListActivity {
	public static final int mXecureSmartCertMgrUserID = 72100;
	/**
	 * Intent extra key under which child screens return an int operation code; onActivityResult
	 * reads it, and XecureSmartChangePassword writes it on success.
	 */
	public static final String mOperationResultKey = "xecure_smart_cert_mgr_result_key";

	/**
	 * These values double as spinner positions: item 0 is the SD card and item 1 the token,
	 * matching the order in which setSpinner adds them.
	 */
	public static final int MEDIA_SDCARD = 0;
	public static final int MEDIA_PKCS11 = 1;

	private XSlideMenuPanel mXSlideMenuPanel;

	public String[] mStorageList;
	private CertMgr mCertMgr;

	private Button mButton;
	
	private int mStorageType;
	
	/**
	 * -1 means no row has been tapped yet, so the first tap always hides the panel before toggling
	 * it open.
	 */
	private int mSelectedPostion = -1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_user);
		mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.xslide_panel_menu);

		mCertMgr = CertMgr.getInstance();
		mStorageList = new String[] { "SD 카드", "보안토큰" };

		setSpinner();

		
		mButton = (Button)findViewById(R.id.btnCopy);
		mButton.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent aIntent = new Intent(getApplication(), com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartCertMgrCopy.class);
				startActivityForResult(aIntent, XecureSmartCertMgrCopy.mXecureSmartCertMgrInputVidID);
			}
			
		});
		// The list starts on the SD card, matching the spinner's first item, and mStorageType is
		// set to match so refreshCertList reloads the same medium.
		setUserCertItems(MEDIA_SDCARD);
		mStorageType = MEDIA_SDCARD;
	}

	private void setSpinner() {

		Spinner aSelectStorage = (Spinner) findViewById(R.id.select_media);
		
		// Captures the activity for the anonymous listener, where this would refer to the listener
		// itself.
		final XecureSmartCertMgrUser user = this;
		
		ArrayList<HashMap<String, Object>> aItemList = new ArrayList<HashMap<String, Object>>();
		// Each item map is given an "image" drawable id and a "text" label, and the order items
		// are added fixes their spinner positions.
		HashMap<String, Object> aItem = new HashMap();
		aItem.put("image", R.drawable.sdcard);
		aItem.put("text", "SD Card");
		aItemList.add(aItem);
		HashMap<String, Object> aItem1 = new HashMap();
		aItem1.put("image", R.drawable.pkcs11);
		aItem1.put("text", "보안토큰");
		aItemList.add(aItem1);

		SpinnerAdapter aAdapter = new ImageTextSpinnerAdapter(this, aItemList);

		aSelectStorage.setAdapter(aAdapter);
		aSelectStorage
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The list is reloaded before mStorageType is updated. A position other
						// than the two known ones loads nothing and records the SD card code.
						user.setUserCertItems(position);
						switch (position) {
						case MEDIA_SDCARD:
							mStorageType = MEDIA_SDCARD;
							break;
						case MEDIA_PKCS11:
							mStorageType = MEDIA_PKCS11;
							break;
						default:
							mStorageType = MEDIA_SDCARD;
						}

					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void setUserCertItems(int mediaType) {
		switch (mediaType) {
		case MEDIA_SDCARD:

			// Queries the SD card location for user certificates with any search type at full
			// content level; the returned string is parsed into certificate rows.
			String aSdCardCertList = mCertMgr.getCertTree(
					XecureSmartCertMgr.mCERT_LOCATION_SDCARD, XecureSmartCertMgr.mCERT_TYPE_USER, XecureSmartCertMgr.mCERT_SEARCH_TYPE_ANY, XecureSmartCertMgr.mCERT_CONTENT_LEVEL_FULL, "", null);
			ArrayList<XDetailData> aXCertData1 = XDetailDataParser.parse(
					aSdCardCertList, XDetailData.TYPE_CERT);
			setListAdapter(new XDetailDataRowAdapter(this, aXCertData1));
			break;
		case MEDIA_PKCS11:
			// security token storage is not supported; show a notice and an empty list
			 new AlertDialog.Builder(this).setTitle(R.string.xecure_smart_cert_mgr_confirm_caution).setMessage(R.string.not_supported_function)
							.setCancelable(false)
							.setPositiveButton(
									R.string.xecure_smart_cert_mgr_confirm_ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {

										}
									}).show();
			 String aToken = "";
			 ArrayList<XDetailData> aXCertData2 = XDetailDataParser.parse(
					 aToken, XDetailData.TYPE_CERT);
					setListAdapter(new XDetailDataRowAdapter(this, aXCertData2));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		XDetailData aSelectedCert = (XDetailData) l.getItemAtPosition(position);
		XecureSmartCertMgrMenu.getInstance(this).setCertOperationMenu(
				aSelectedCert, XecureSmartCertMgrMenu.CertMenuType.USER,
				mXSlideMenuPanel);
		
		// A tap on a different row hides the panel first so the toggle opens it for the new row,
		// while a repeat tap on the same row toggles it shut.
		if(mSelectedPostion != position){
			mXSlideMenuPanel.hide();
		}
		
		mXSlideMenuPanel.toggle();
		mSelectedPostion = position;
	}

	/**
	 * Reloads whichever medium was last chosen in the spinner, not always the SD card.
	 */
	public void refreshCertList() {
		setUserCertItems(mStorageType);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 stands for no operation code, used when data is null or lacks the extra; with an OK
		// result code this falls through to the final branch and shows nothing.
		int aOperationResult = -1;

		if (data != null) {
			aOperationResult = data.getIntExtra(
					XecureSmartCertMgrUser.mOperationResultKey, -1);
		}

		String aMessage;

		// The failure code and cancel are checked before any operation code. For example, a failed
		// password change returns 2 (RESULT_PASSWD_FAIL in XecureSmartChangePassword) with no
		// operation code and still gets the failure message.
		if (2 == resultCode) {
			aMessage = getString(R.string.requested_task_fail);
		} else if (RESULT_CANCELED == resultCode) {
			aMessage = getString(R.string.requested_task_canceled);
		} else if (XecureSmartCertMgr.mResultForVerifyOwner == aOperationResult) {// verify vid
			aMessage = getString(R.string.xecure_smart_cert_mgr_verify_vid_success);

		} else if (XecureSmartCertMgr.mResultForChangePassword == aOperationResult) {// changepassword
			aMessage = getString(R.string.xecure_smart_cert_mgr_change_password_success);

		} else if (XecureSmartCertMgr.mResultForCopyCertOK == aOperationResult) {// copy
			aMessage = getString(R.string.xecure_smart_cert_mgr_copy_ok);
			// Only a successful copy reloads the list, from the medium held in mStorageType.
			refreshCertList();
		} else if (XecureSmartCertMgr.mResultForCopyCertFail == aOperationResult) {// copy fail
			aMessage = getString(R.string.xecure_smart_cert_mgr_copy_fail);
		} else if (XecureSmartCertMgr.mResultForCopyCertConnectionDone == aOperationResult) {
			aMessage = getString(R.string.xecure_smart_cert_mgr_copy_connection_done);
		} else if (XecureSmartCertMgr.mResultForCopyCertNotExistSDCard == aOperationResult) {// no sd card for copy
			aMessage = getString(R.string.xecure_smart_cert_mgr_copy_not_exist_sdcard);

		} else {
			return;
		}

		new AlertDialog.Builder(this).setTitle("알림")
				.setPositiveButton("확인", null).setMessage(aMessage).show();

	}
	
	@Override
	protected void onPause() {
		// Closes the slide panel so it is not left open when the screen is left.
		mXSlideMenuPanel.hide();
		super.onPause();
	}

}
