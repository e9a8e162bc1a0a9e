/*
 * Shows the selected certificate's state icon, subject and two detail fields, then changes its
 * password once the old one checks out. The certificate arrives as a string array extra rebuilt
 * into an XDetailData, and the medium id and a try limit arrive as int extras. On OK the old
 * password is verified first: a wrong one clears the field and counts a try, and reaching the
 * limit finishes with RESULT_PASSWD_FAIL. With a verified old password and a matching non-empty
 * new pair, changePassword is called and the result returns RESULT_OK with the operation code and
 * new password, or RESULT_PASSWD_FAIL.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.XTopView;

public class XecureSmartChangePassword extends Activity {
	public static final String mSelectedCertDataKey = "xecure_smart_changepw_data_key";
	public static final String mMediaIDKey = "xecure_smart_changepw_media_id_key";

	public static final String mNewPasswordKey = "sign_cert_password_password_key";
	public static final String mPasswordTryLimitKey = "sign_cert_password_password_try_limit_key";

	public static final int mXecureSmartChangePasswordID = 78000;

	/**
	 * Same value that XecureSmartCertMgrUser checks as its failure code before any operation code.
	 */
	public static final int RESULT_PASSWD_FAIL = 2;

	private XDetailData mSelectedData;

	/**
	 * With a limit of 3, the third wrong password makes ++mPasswordTryCount reach 3 and ends the
	 * screen. A missing extra gives a limit of 0, so the first wrong entry ends it.
	 */
	private int mPasswordTryLimit = 0;
	private int mPasswordTryCount = 0;
	private int mMediaID;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_change_password);

		mPasswordTryLimit = getIntent().getIntExtra(mPasswordTryLimitKey, 0);
		// -1 when the caller passes no medium id; the value is passed unchanged to verifyPassword
		// and changePassword.
		mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);
		mSelectedData = new XDetailData(getIntent().getStringArrayExtra(
				mSelectedCertDataKey), XDetailData.TYPE_CERT);

		ImageView aIcon = (ImageView) findViewById(R.id.icon);
		TextView aMainMsg = (TextView) findViewById(R.id.main_msg);
		TextView aSubMsg1 = (TextView) findViewById(R.id.sub_msg1);
		TextView aSubMsg2 = (TextView) findViewById(R.id.sub_msg2);

		// certificate state: "0" normal, "1" update, "2" revoked
		if ("0".equals(mSelectedData.getValue(0))) {
			aIcon.setImageResource(R.drawable.cert_state_normal);
		} else if ("1".equals(mSelectedData.getValue(0))) {
			aIcon.setImageResource(R.drawable.cert_state_update);
		} else if ("2".equals(mSelectedData.getValue(0))) {
			aIcon.setImageResource(R.drawable.cert_state_revoke);

		}

		// Value index 7 is both the heading shown here and the subject DN used to verify and
		// change the password.
		aMainMsg.setText(mSelectedData.getValue(7));
		aSubMsg1.setText(mSelectedData.getKeyText(4) + " : "
				+ mSelectedData.getValue(4));
		aSubMsg2.setText(mSelectedData.getKeyText(6) + " : "
				+ mSelectedData.getValue(6));

		Button aOKButton = (Button) findViewById(R.id.top_right_button);
		aOKButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				onOKButtonClick(v);

			}
		});
	}

	private void onOKButtonClick(View v) {
		CertMgr aCertMgr = CertMgr.getInstance();

		String aSubjectDN = mSelectedData.getValue(7);

		XTopView aTopView = (XTopView) findViewById(R.id.top_view);

		TextView aOldPasswordTextView = (TextView) findViewById(R.id.password_edittext);
		String aOldPassword = aOldPasswordTextView.getText().toString();
		// An empty old password only shows a prompt and does not count as a try.
		if (0 < aOldPassword.length()) {
			if (aCertMgr.verifyPassword(mMediaID, XecureSmartCertMgr.mCERT_SEARCH_TYPE_SUBJECTRDN_FULL, mSelectedData.getValue(7), aOldPassword) != 0) {
				
				aTopView.setDescription("인증서 비밀번호가 올바르지 않습니다.");
				aOldPasswordTextView.setText("");
				if (mPasswordTryLimit <= ++mPasswordTryCount) {
					setResult(RESULT_PASSWD_FAIL);
					finish();
				}
			} else {
				TextView aNewPasswordTextView = (TextView) findViewById(R.id.new_password_edittext);
				TextView aNewPasswordConfirmTextView = (TextView) findViewById(R.id.new_password_confirm_edittext);
				String aNewPassword = aNewPasswordTextView.getText().toString();
				String aNewPasswordConfirm = aNewPasswordConfirmTextView
						.getText().toString();

				// The new-password checks run only after the old password verifies, so mistakes
				// here do not use up tries.
				if (aNewPassword.length() == 0) {
					aTopView.setDescription("새 비밀번호를 입력하십시오.");

				} else if (!aNewPassword.equals(aNewPasswordConfirm)) {
					aTopView.setDescription("새 비밀번호가 일치하지 않습니다.");
				} else {
					Intent aIntent = new Intent(this,
							com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartCertMgrUser.class);

					// A return of 0 means success; any other value sends the failure code with an
					// intent that carries no operation code.
					int error = aCertMgr.changePassword(mMediaID, aSubjectDN, aOldPassword, aNewPassword);
					
					if(error == 0) {
						aIntent.putExtra(XecureSmartCertMgrUser.mOperationResultKey, XecureSmartCertMgr.mResultForChangePassword);
						aIntent.putExtra(mNewPasswordKey, aNewPassword);
						setResult(RESULT_OK, aIntent);
						finish();
					}else {
						setResult(RESULT_PASSWD_FAIL, aIntent);															
					}
					
					finish();
				}
			}
		} else {
			aTopView.setDescription("인증서 비밀번호를 입력하십시오.");
		}
	}
}
