/*
 * Reports a certificate verification error, showing the certificate's subject and issuer, and asks
 * the user to continue or stop. onCreate sets up the window icon and views, parses the certificate
 * string from the intent and keeps the first parsed entry. Continue writes RESULT_OK with result
 * value 0 into the shared BlockerActivityResult, and Stop writes RESULT_CANCELED with -1. Both
 * then finish, which passes the object to BlockerActivityUtil.finishBlockerActivity, while the
 * details button only opens another screen and keeps this one open.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.util.BlockerActivityResult;
import com.brilalin.wooribank.nortevia.util.BlockerActivityUtil;

public class VerifyErrorWindow extends Activity
{
	public static final String mErrorMsgKey = "error_msg_key";
	public static final String mCertInfoKey = "cert_info_key";
	public static final String mResultValueKey = "result_value_key";
	
	public static final int mVerifyErrorWindowID = 70000;

	// Intent 로 부터 값을 획득하기 위한 멤버 변수, 기타 변수
	private String mCertInfo;
	private String mErrorMsg;
	private BlockerActivityResult mBlockerParam;
	
    private XDetailData mXDetailData;

	// 아래 변수들은 GUI Component 멤버변수
	private Button mSeeServerInfoBtn;
	private Button mContinueBtn;
	private Button mStopBtn;
	
	private TextView mCertNameTxtV;
	private TextView mIssuerNameTxtV;
	private TextView mErrMsgTxtV;

    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    // Window features must be requested before setContentView, and the left icon can be set
	    // only once the content exists.
	    requestWindowFeature(Window.FEATURE_LEFT_ICON);
	    
	    setContentView(R.layout.verify_error_window);
	    setFeatureDrawable(Window.FEATURE_LEFT_ICON, getResources().getDrawable(R.drawable.cert_verify_error));
	    
	    // The views are looked up here because the text filled in below uses these fields.
	    initializeGUIComponent();

	    Intent receivedIntent = getIntent();
	    mCertInfo = receivedIntent.getStringExtra(mCertInfoKey);
	    mErrorMsg = receivedIntent.getStringExtra(mErrorMsgKey);
	    
    	// Only the first parsed certificate is shown, so the string must parse to at least one
    	// entry or get(0) throws.
    	mXDetailData = XDetailDataParser.parse(mCertInfo, XDetailData.TYPE_CERT).get(0);

  	    mBlockerParam = BlockerActivityUtil.mBlockerParamTable.get(receivedIntent.getStringExtra("activity_data_param_key") );
	    
	    // Index 7 holds the subject and index 4 the issuer; both are shown in full rather than as
	    // a CN.
	    mCertNameTxtV.setText(mXDetailData.getValue(7));
	    mIssuerNameTxtV.setText(mXDetailData.getValue(4));
	    mErrMsgTxtV.setText(mErrorMsg);
	}
	
	private void initializeGUIComponent()
	{
	    // Window 상단의 View Component 초기화
		mSeeServerInfoBtn = (Button)findViewById(R.id.verify_error_window_see_server_btn);
		mContinueBtn = (Button)findViewById(R.id.verify_error_window_continue_btn);
		mStopBtn = (Button)findViewById(R.id.verify_error_window_stop_btn);
		
		mCertNameTxtV = (TextView)findViewById(R.id.verify_error_window_cert_name_txtv);
		mIssuerNameTxtV = (TextView)findViewById(R.id.verify_error_window_issuer_name_txtv);
		mErrMsgTxtV = (TextView)findViewById(R.id.verify_error_window_err_msg_txtv);

		mSeeServerInfoBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onSeeServerBtnClick(v);
			}		
		});
		
		mContinueBtn.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v)
			{
				onContinueBtnClick(v);
				finish();
			}
		});
		
		mStopBtn.setOnClickListener(new View.OnClickListener() 
		{	
			public void onClick(View v)
			{
				onStopBtnClick(v);
				finish();
			}
		});
	}
	
	private void onSeeServerBtnClick(View v)
	{
		Intent aIntent = new Intent(this, XecureSmartCertDetailInfo.class);
		// The detail screen gets the fields that are already parsed, not the raw certificate
		// string.
		aIntent.putExtra("parsed_xdetail_data_key", mXDetailData.getValueArray());
		startActivity(aIntent);
	}
	
	private void onContinueBtnClick(View v)
	{
		Intent aResultIntent = new Intent();
		// The value 0 here and -1 in onStopBtnClick let the caller tell the choice apart from this
		// extra as well as from the result code.
		aResultIntent.putExtra(mResultValueKey, 0);
		mBlockerParam.setBlockerResult(RESULT_OK, aResultIntent);
	}
	
	private void onStopBtnClick(View v)
	{
		Intent aResultIntent = new Intent();
		aResultIntent.putExtra(mResultValueKey, -1);
		mBlockerParam.setBlockerResult(RESULT_CANCELED, aResultIntent);
	}
	
	@Override
	public void finish()
	{
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
}
