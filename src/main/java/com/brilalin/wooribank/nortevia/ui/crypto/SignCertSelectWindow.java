/*
 * Lists the certificates on one storage media and lets the user pick one for the operation named
 * by the call mode extra. onCreate reads the search parameters and a shared BlockerActivityResult,
 * looked up by the "activity_data_param_key" extra, sets the header text, and fills the list from
 * CoreWrapper.getCertTree as parsed by XDetailDataParser. A click does one of three things: it
 * returns at once in envelope mode, opens a password-change screen in renew mode, or otherwise
 * opens SignCertPasswordWindow. onActivityResult turns the child's outcome into a result on the
 * blocker object, and the overridden finish hands that object to
 * BlockerActivityUtil.finishBlockerActivity.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.common.CommonUtil;
import com.brilalin.wooribank.nortevia.ui.XTopView;
import com.brilalin.wooribank.nortevia.util.BlockerActivityResult;
import com.brilalin.wooribank.nortevia.util.BlockerActivityUtil;
import com.brilalin.wooribank.nortevia.util.XDetailDataRowAdapter;

import java.util.ArrayList;

public class SignCertSelectWindow extends ListActivity
{
	private Common_BottomBar mBottomBar;

	/**
	 * Values of the mCallModeKey extra; they choose the header text in onCreate and the path taken
	 * in onListItemClick.
	 */
	public static final String mCallModeSign = "call_mode_sign";
	public static final String mCallModeEnvelop = "call_mode_envelop";
	public static final String mCallModeDecryption = "call_mode_decryption";
	public static final String mCallModeRenew = "call_mode_renew";
	public static final String mCallModeRevoke = "call_mode_revoke";
	public static final String mCallModeBlockEncCallBack = "call_mode_blockenc_callback";
	
	public static final String mPluginSessionIDKey = "plugin_session_id_key";
	public static final String mXaddrKey = "xaddr_key";
	public static final String mMediaIDKey = "media_id_key";
	public static final String mCertTypeKey = "cert_type_key";
	public static final String mMediaTypeKey = "media_type_key";
	public static final String mSearchValueKey = "search_value_key";
	public static final String mCertSerialKey = "search_serial_key";
	public static final String mPasswordTryLimitKey = "password_try_limit_key"; // 비밀번호 입력 제한 횟수를 얻는 변수
	public static final String mCallModeKey = "call_mode_key"; 
	
	public static final int mSignCertSelectWindowID = 70500;
	public static final int mSignCertSelectWindowCallBackID = 70501;
	
	private long mPluginSessionID;
	private String mXaddr;
	private int mMediaID;
	private String mSearchValue;
	private String mSearchSerial;
	private int mCertType;
	private int mMediaType;
	/**
	 * Not assigned anywhere in this class, so getCertTree receives 0 as the content level.
	 */
	private int mContentLevel;
	private String mSearchValueList;
	private String mSelectedSubjectRDN;
	private String mInputedPassword;
	private String mCallMode;
	/**
	 * The selection result is written into this shared object rather than through setResult.
	 */
	private BlockerActivityResult mBlockerParam;
	int mPasswordTryLimit;

	private ArrayList<XDetailData> mRowData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_sign_cert_select_window);
		mBottomBar = new Common_BottomBar(this, null);
		
		Intent receivedIntent = getIntent();
		receivedIntent.toURI().toString();
		mPluginSessionID = receivedIntent.getLongExtra(mPluginSessionIDKey, -1);
		mXaddr = receivedIntent.getStringExtra(mXaddrKey);
		mMediaID = receivedIntent.getIntExtra(mMediaIDKey, -1);
		mCertType = receivedIntent.getIntExtra(mCertTypeKey, -1);
		mMediaType = receivedIntent.getIntExtra(mMediaTypeKey, -1);
		mSearchValue = receivedIntent.getStringExtra(mSearchValueKey);
		mSearchSerial = receivedIntent.getStringExtra(mCertSerialKey);
		// The limit is only forwarded to the child screen; this class does not count tries itself.
		mPasswordTryLimit = receivedIntent.getIntExtra(mPasswordTryLimitKey, -1); // 인증서 비밀번호 입력 제한되는 횟수
		mCallMode = receivedIntent.getStringExtra(mCallModeKey);
		mBlockerParam = BlockerActivityUtil.mBlockerParamTable.get(receivedIntent.getStringExtra("activity_data_param_key") );
		
		XTopView aTopView = (XTopView)findViewById(R.id.top_view);
		
		// mCallMode must be present, because each branch calls equals on it and a missing extra
		// throws here. A mode not listed leaves the header description unset.
		if (mCallMode.equals(mCallModeBlockEncCallBack) == true)
		{
			aTopView.setDescription(getString(R.string.sign_cert_select_window_logon_desc));
		}
		else if (mCallMode.equals(mCallModeSign) == true)
		{
			aTopView.setDescription(getString(R.string.sign_cert_select_window_sign_desc));
		}
		else if (mCallMode.equals(mCallModeEnvelop) == true)
		{
			aTopView.setDescription(getString(R.string.sign_cert_select_window_encrypt_desc));
		}
		else if (mCallMode.equals(mCallModeDecryption) == true)
		{
			aTopView.setDescription(getString(R.string.sign_cert_select_window_decrypt_desc));
		}
		else if (mCallMode.equals(mCallModeRenew) == true)
		{
			aTopView.setDescription(getString(R.string.sign_cert_select_window_renew_desc));
		}
		else if (mCallMode.equals(mCallModeRevoke) == true)
		{
			aTopView.setDescription(getString(R.string.sign_cert_select_window_revoke_desc));
		}
		
		// 인증서 정보를 파싱하고 이것을 화면에 보여준다.
		refreshCertList();
		// refreshCertList has to run first, because the adapter is built on mRowData.
		setListAdapter( (new XDetailDataRowAdapter(this, mRowData) ));
		
		Button aOKButton = (Button)findViewById(R.id.top_right_button);
		aOKButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override //Top OK버튼을 눌렀을때.. 창을 닫는다.
			public void onClick(View v) 
			{
				// Closing from the top button sets no blocker result, but it still passes through
				// the overridden finish.
				SignCertSelectWindow.this.finish();
			}
		});	
	}
	
	private void refreshCertList()
	{
		// 인증서 정보를 가져온다.(Parsing되지 않은 상태)
		String aCertInfo = CoreWrapper.getCertTree(mMediaID, mCertType, mMediaType, mContentLevel, mSearchValue, mSearchSerial);
		// 인증서 정보를 Parsing한다.(이것을 이용해서 화면을 꾸민다.
		mRowData = XDetailDataParser.parse(aCertInfo, XDetailData.TYPE_CERT);	  	
	}

	@Override
	protected void onListItemClick(ListView l, View v,int position, long id)
	{
		// Reset so that a pick needing no password, as in envelope mode, returns an empty password
		// rather than one from an earlier pick.
		mInputedPassword = "";
		XDetailData aSelectedData = ((XDetailData)(l.getItemAtPosition(position)));
		// Index 7 of the parsed row is the subject RDN that is returned to the caller.
		mSelectedSubjectRDN = aSelectedData.getValue(7);
		if(mCallMode.equals(mCallModeEnvelop) == true) // mCallModeEnvelop
		{
			// Envelope mode returns only the media id and the subject RDN, with no password asked.
			passValuesToParent();
			finish();
		}
		else if(mCallMode.equals(mCallModeRenew) == true)//mCallModeRenew
		{
			Intent aIntent = new Intent(this, XecureSmartChangePassword.class );
			aIntent.putExtra("sign_cert_password_password_try_limit_key", mPasswordTryLimit);
			// The password-change screen is given the SD card location as its media, not the media
			// id this list was built from.
			aIntent.putExtra("xecure_smart_changepw_media_id_key",XecureSmartCertMgr.mCERT_LOCATION_SDCARD);
			aIntent.putExtra("xecure_smart_changepw_data_key",aSelectedData.getValueArray());
			startActivityForResult(aIntent, XecureSmartChangePassword.mXecureSmartChangePasswordID);    
		}
		else
		{
			Intent aIntent = new Intent(this, SignCertPasswordWindow.class );
			aIntent.putExtra(SignCertPasswordWindow.mPasswordTryLimitKey, mPasswordTryLimit);//인증서 비밀번호 입력 제한 횟수
			aIntent.putExtra(SignCertPasswordWindow.mMediaIDKey, mMediaID); //미디어 id
			aIntent.putExtra(SignCertPasswordWindow.mSelectedCertDataKey, aSelectedData.getValueArray());//Parse된 데이터를 전달
			aIntent.putExtra(SignCertPasswordWindow.mIntentClassName, getIntent().getClass().getName() );//class name
			startActivityForResult(aIntent, SignCertPasswordWindow.mSignCertPasswordWindowID);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both child screens report here, and the branch is chosen by resultCode alone. Other
		// codes, such as RESULT_CANCELED, fall through and leave this list open.
		if (RESULT_OK == resultCode)//비밀번호 검증 완료시
		{
			mInputedPassword = data.getStringExtra(SignCertPasswordWindow.mPasswordKey);
			passValuesToParent();
			finish();
		}else if (SignCertPasswordWindow.RESULT_PASSWD_FAIL == resultCode){
			// 인증서 오류 처리 화면이 지정된 경우 해당 화면으로 이동한다.
			if(!CommonUtil._certErrUrl.equals("")){
				Intent intent = new Intent();
				// _certErrUrl is used as an activity class name within this application. CLEAR_TOP
				// removes the activities above an existing instance of it, and this branch writes
				// no blocker result before finishing.
				intent.setClassName(getApplicationContext(), CommonUtil._certErrUrl);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				// 지정된 화면이 없으면 호출한 쪽에 실패 결과를 전달한다.
				mBlockerParam.setBlockerResult(SignCertPasswordWindow.RESULT_PASSWD_FAIL);
				finish();
			}
		}//if (RESULT_OK == resultCode)
	}
	
	private void passValuesToParent() //finish();와 같이 사용된다..
	{
		// The caller reads the result under these fixed keys: mMediaIDKey, "password_key" and
		// "subject_rdn_key".
		Intent aIntent = new Intent();
		aIntent.putExtra(mMediaIDKey, mMediaID);
		aIntent.putExtra("password_key", mInputedPassword);
		aIntent.putExtra("subject_rdn_key", mSelectedSubjectRDN);
		mBlockerParam.setBlockerResult(RESULT_OK, aIntent);
	}
	
	@Override
	public void finish()
	{
		// Each close path, including the top button and the error-screen redirect, releases the
		// shared object before the activity itself finishes.
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		try{
			// If rebuilding the bottom bar fails, the error is shown in a dialog and logged, and
			// the list stays open.
			mBottomBar.menuChangeButtonBar();
		} catch (Exception e) {
			
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다." , e);
			e.printStackTrace();
		}
	}

}
