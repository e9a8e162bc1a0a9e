/*
 * A form for requesting a certificate: the user picks a storage medium and types a new password
 * twice. Validation runs in order: empty check, XUtil format check, then confirmation match. Only
 * a fully valid form stores RESULT_OK with the media ID and password in the blocker result. The
 * blocker found by the intent key is released in finish.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.nortevia.xecure.util.XUtil;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.XTopView;
import com.brilalin.wooribank.nortevia.util.BlockerActivityResult;
import com.brilalin.wooribank.nortevia.util.BlockerActivityUtil;
import com.brilalin.wooribank.nortevia.util.ImageTextSpinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestCertificate extends Activity {
	public static final int mRequestCertificateWindowID = 77000;
	
	public static final String mMediaIDKey = "request_cert_window_mediaid_key";
	public static final String mPasswordKey = "request_cert_window_password_key";
	
	private static final int MEDIA_SDCARD = 0;
	private static final int MEDIA_PKCS11 = 1;

	/**
	 * Written only by the spinner listener: 101 for the SD card item, -1 for an unknown position.
	 * It stays 0 until the listener first reports a selection.
	 */
	private int mMediaID;
	private String mPassword;
	private String mPasswordConfirm;

	private Spinner mSelectStorage;
	private BlockerActivityResult mBlockerParam;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.request_certificate_window);
		
		setSpinner();
		
		Button aOKButton = (Button) findViewById(R.id.top_right_button);
		aOKButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});
		
		Intent receivedIntent = this.getIntent();
		mBlockerParam = BlockerActivityUtil.mBlockerParamTable.get(
			receivedIntent.getStringExtra("activity_data_param_key"));
	}

	private void onOKButtonClick(View v) {
		EditText aPasswordEditText = (EditText) findViewById(R.id.password_edittext);
		EditText aPasswordConfirmEditText = (EditText) findViewById(R.id.password_confirm_edittext);
		XTopView aTopView = (XTopView) findViewById(R.id.top_view);

		mPassword = aPasswordEditText.getText().toString();
		mPasswordConfirm = aPasswordConfirmEditText.getText().toString();

		// The empty check comes first, so an empty password shows only the empty message and never
		// reaches the format check.
		if (mPassword.length() == 0) {
			aTopView.setDescription(getString(R.string.password_empty_error));
			return;
		}
		
		// Any value other than the two errors counts as valid. Both error cases stay on screen
		// without finishing.
		switch(XUtil.checkPasswordFormat(mPassword)) {
			// Both format errors break out of the switch without finishing, so the user can
			// correct the fields and press OK again.
			case XUtil.PASSWORD_FORMAT_LENGTH_ERROR:
				aTopView.setDescription(getString(R.string.password_length_error));
				break;
			case XUtil.PASSWORD_FORMAT_SYNTAX_ERROR:
				aTopView.setDescription(getString(R.string.password_syntax_error));
				break;
			default:
				if (!mPassword.equals(mPasswordConfirm)) { // 비밀번호 확인에 실패하였습니다.
					aTopView.setDescription(getString(R.string.password_confirm_error));
					return;
				}
				
				Intent aIntent = new Intent();
				// mMediaID comes from the spinner, so the result carries 101 when the SD card item
				// is selected.
				aIntent.putExtra(mMediaIDKey, mMediaID);
				aIntent.putExtra(mPasswordKey, mPassword);
				
				// Cancelling is left to back, which finishes with no result set.
				mBlockerParam.setBlockerResult(RESULT_OK, aIntent);
				
				finish();
		}
	}

	/**
	 * List positions must match MEDIA_SDCARD (0) and MEDIA_PKCS11 (1), because the listener
	 * switches on the position.
	 */
	private void setSpinner() {
		mSelectStorage = (Spinner) findViewById(R.id.select_media);

		ArrayList<HashMap<String, Object>> aItemList = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> aItem = new HashMap<String, Object>();
		aItem.put("image", R.drawable.sdcard);
		aItem.put("text", "SD Card");
		aItemList.add(aItem);

		aItem = new HashMap<String, Object>();
		aItem.put("image", R.drawable.pkcs11);
		aItem.put("text", "보안토큰");
		aItemList.add(aItem);

		SpinnerAdapter aAdapter = new ImageTextSpinnerAdapter(this, aItemList);
		mSelectStorage.setAdapter(aAdapter);
		mSelectStorage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case MEDIA_SDCARD:
					mMediaID = 101;
					break;
				// Choosing the token shows a notice and forces the selection back to the SD card.
				// setSelection(MEDIA_SDCARD) reports position 0 to this listener again, which sets
				// mMediaID to 101 once more.
				case MEDIA_PKCS11:
					// Not Supported Function 메시지 표시
					new AlertDialog.Builder(RequestCertificate.this).setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
						.setMessage(R.string.not_supported_function).setCancelable(false)
						.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
					
					// 다시 파일쪽으로 돌려놓음!
					mMediaID = 101;
					mSelectStorage.setSelection(MEDIA_SDCARD);
					break;
				// The list has only positions 0 and 1. Any other position would mark the medium as
				// invalid with -1.
				default:
					mMediaID = -1;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// This selects the SD card as the starting choice, so the listener sets mMediaID to 101
		// once it reports the selection.
		mSelectStorage.setSelection(0);
	}
	
	@Override
	public void finish() {
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
}
