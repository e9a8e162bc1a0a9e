/*
 * Asks for the password of one certificate picked on the previous screen and checks it against the
 * certificate store before handing it back. onCreate reads the try limit, the media id and the
 * parsed certificate fields from the launching intent, then shows the status icon and the subject
 * and issuer lines. The top-right button and the Enter key both lead to onOKButtonClick. A correct
 * password returns RESULT_OK with the password under mPasswordKey; once the allowed number of
 * wrong tries is reached, the screen closes with RESULT_PASSWD_FAIL.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XUtil;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.nortevia.ui.XTopView;

public class SignCertPasswordWindow extends Activity
{
	private Common_BottomBar mBottomBar;
	
	public static final String mPasswordKey = "sign_cert_password_password_key";
	
	/**
	 * RESULT_FIRST_USER is 1, so this is 2, which the caller's onActivityResult can tell apart
	 * from RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int RESULT_PASSWD_FAIL = RESULT_FIRST_USER+1;
	
	// Intent ClassName 
	public static final String mIntentClassName = "";
	
	public static final String mMediaIDKey = "sign_cert_password_media_id_key";
	public static final String mPasswordTryLimitKey = "sign_cert_password_password_try_limit_key"; // 비밀번호 입력 제한 횟수를 얻는 변수
	
	public static final String mSelectedCertDataKey = "sign_cert_password_selected_cert_data_key"; // 인증서 정보를 넘겨받는 변수(이전 화면에서 인증서를 선택한 상태)
	
	public static final int mSignCertPasswordWindowID = 70510;
	
	/**
	 * If the extra is absent, the default of -1 means the first wrong password already reaches the
	 * limit.
	 */
	private int mPasswordTryLimit;
	private int mMediaID;
	private XDetailData mSelectedData;
	private String mPassword;
	/**
	 * Counts wrong passwords whose alert has been acknowledged; it only grows inside the alert's
	 * OK handler.
	 */
	private int mPasswordTryCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_sign_cert_password_window);
		mBottomBar = new Common_BottomBar(this, null);
		// 인증서 비밀번호 입력 횟수
		mPasswordTryCount = 0;
		// 비밀번호 입력 제한 회수
		mPasswordTryLimit = getIntent().getIntExtra(mPasswordTryLimitKey, -1);
		// 미디어 id
		mMediaID = getIntent().getIntExtra(mMediaIDKey, -1);
		// Parse된 인증서 정보
		mSelectedData = new XDetailData( getIntent().getStringArrayExtra(mSelectedCertDataKey), XDetailData.TYPE_CERT);
		
		ImageView aIcon = (ImageView) findViewById(R.id.icon);
		TextView aMainMsg = (TextView) findViewById(R.id.main_msg);
		TextView aSubMsg1 = (TextView) findViewById(R.id.sub_msg1);
		TextView aSubMsg2 = (TextView) findViewById(R.id.sub_msg2);
		
		// 인증서 상태(0: 정상, 1: 갱신, 2: 폐지)에 따라 아이콘을 표시한다.
		if("0".equals(mSelectedData.getValue(0)) )
		{
			// A status other than the three tested sets no image, so the icon keeps what the
			// layout gives it.
			aIcon.setImageResource(R.drawable.cert_state_normal);
		}
		else if("1".equals(mSelectedData.getValue(0)) )
		{
	     	aIcon.setImageResource(R.drawable.cert_state_update);
	    }
		else if("2".equals(mSelectedData.getValue(0)) )
		{
			aIcon.setImageResource(R.drawable.cert_state_revoke);
	    }
	    // Only the CN part of the subject and issuer RDNs is shown.
	    aMainMsg.setText(XUtil.getCNFromRDN(mSelectedData.getValue(7)));
	    aSubMsg1.setText(mSelectedData.getKeyText(4)+ " : " +XUtil.getCNFromRDN(mSelectedData.getValue(4)));
	    aSubMsg2.setText(mSelectedData.getKeyText(6)+" : "+mSelectedData.getValue(6));
	    
		Button aOKButton = (Button)findViewById(R.id.top_right_button);
		aOKButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				onOKButtonClick(v);
			}
		});	
	}
	private void onOKButtonClick(View v)
	{
		EditText aPasswordEditText = (EditText)findViewById(R.id.password_edittext);
		XTopView aTopView = (XTopView)findViewById(R.id.top_view);
		
		mPassword = aPasswordEditText.getText().toString();
		// An empty entry and one of one to seven characters get different messages; only eight or
		// more characters reach the certificate check.
		if (mPassword.length() == 0)
		{
			aTopView.setDescription("인증서 비밀번호를 입력하십시오.", Color.RED);
		}
		else if (mPassword.length() < 8)
		{
			aTopView.setDescription("인증서 비밀번호를 8자 이상 입력하십시오", Color.RED);
		}
		else
		{
			/*
			 * CertMgr 객체생성 X
			 * CertMgr.getInstance()로 부터 싱글톤으로 객체를 생성하여 사용한다.
			 */
			// 선택한 인증서로 비밀번호가 맞는지 검증하는 함수 호출
			CertMgr aCertMgr = CertMgr.getInstance();
			// Any non-zero code counts as a wrong password; the certificate is found by its full
			// subject RDN on the media the caller passed in.
			int aError = aCertMgr.verifyPassword(mMediaID, XecureSmartCertMgr.mCERT_SEARCH_TYPE_SUBJECTRDN_FULL, mSelectedData.getValue(7), mPassword);
			if (aError != 0)
			{
				aTopView.setDescription("인증서 비밀번호가 올바르지 않습니다.", Color.RED);
				aPasswordEditText.setText("");
				// 인증서 비밀번호가 틀리면 틀린 횟수를 보여주며 제한 횟수에 도달하면 실패 결과로 창을 닫는다.
				new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage("인증서 비밀번호 " +Integer.toString(mPasswordTryCount+1)+ "회 오류가 발생 하였습니다.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) {
						// The alert text uses count+1 before this increment. With a limit of 3,
						// the alerts read 1, 2 and 3, and pressing OK on the third raises the
						// count to 3 and closes the screen.
						mPasswordTryCount++;
						if(mPasswordTryCount >= mPasswordTryLimit )
						{
							setResult(RESULT_PASSWD_FAIL);
							finish();
						}
					}
				})
				.show();
			}
			else
			{
				Intent aIntent = new Intent();
				// The verified password goes back as entered, and the caller reads it from this
				// extra.
				aIntent.putExtra(mPasswordKey, mPassword);
				setResult(RESULT_OK, aIntent);
				finish();
			}
		}
	}

	/**
	 * Enter submits the form just like the OK button; other keys, Back among them, go to the
	 * default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			Button aOKButton = (Button)findViewById(R.id.top_right_button);
			onOKButtonClick(aOKButton);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		try{
			// If rebuilding the bottom bar fails, the error is shown in a dialog and logged, and
			// the screen stays open.
			mBottomBar.menuChangeButtonBar();
		} catch (Exception e) {
			
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다." , e);
			e.printStackTrace();
		}
	}
}
