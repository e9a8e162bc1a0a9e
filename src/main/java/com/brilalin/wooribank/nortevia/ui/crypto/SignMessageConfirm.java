/*
 * Shows a plain message before signing and reports the user's confirmation through the shared
 * BlockerActivityResult found under the "activity_data_param_key" extra. The top-right button
 * writes RESULT_OK into that object and finishes. The overridden finish passes the object to
 * BlockerActivityUtil.finishBlockerActivity, so a close by any other route leaves no result set by
 * this class.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.util.BlockerActivityResult;
import com.brilalin.wooribank.nortevia.util.BlockerActivityUtil;

public class SignMessageConfirm extends Activity
{
	public static final String mPlainMessageKey = "sign_message_confirm_plain_message_key";
	
	public static final int mSignMessageConfirmID = 70520;
	
	private BlockerActivityResult mBlockerParam;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_message_confirm_window);
		TextView aTextView = (TextView)findViewById(R.id.SignMsgTextView);
		aTextView.setText(getIntent().getStringExtra(mPlainMessageKey));
		Intent receivedIntent = getIntent();
		mBlockerParam = BlockerActivityUtil.mBlockerParamTable.get(receivedIntent.getStringExtra("activity_data_param_key") );
		
		setTopButtonListner();
	}
	private void setTopButtonListner()
	{
		Button aOKButton = (Button)findViewById(R.id.top_right_button);
		aOKButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				onClickTopButton();
			}
		});	
	}
	private void onClickTopButton()
	{
		// The result carries no data; RESULT_OK alone means the user accepted the message.
		mBlockerParam.setBlockerResult(RESULT_OK);
		finish();
	}
	@Override
	public void finish()
	{
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
}
