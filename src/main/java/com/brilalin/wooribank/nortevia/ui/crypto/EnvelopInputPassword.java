/*
 * A password prompt that runs as a blocker activity. It finds its BlockerActivityResult by the key
 * passed in the intent, and OK with non-empty text stores RESULT_OK plus the password. Cancel
 * stores RESULT_CANCELED, and every path through finish releases the blocker.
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

public class EnvelopInputPassword extends Activity {
	public static final int mInputPasswordDialogID = 74000;
	
	public static final String mPasswordKey = "input_password_password_key";
	
	private BlockerActivityResult mBlockerParam;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.envelop_input_password);
		
		Intent receivedIntent = getIntent();
		// This is the shared slot the caller waits on. Both buttons and finish write to or release
		// it.
		mBlockerParam = BlockerActivityUtil.mBlockerParamTable.get(
			receivedIntent.getStringExtra("activity_data_param_key"));
		
		Button aOKButton = (Button)findViewById(R.id.input_password_ok_btn);
		Button aCancelButton = (Button)findViewById(R.id.input_password_cancel_btn);
		
		aOKButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOKButtonClick(v);
			}
		});
		
		aCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBlockerParam.setBlockerResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	private void onOKButtonClick(View v) {
		String aPassword = ((TextView)findViewById(R.id.input_password_edittext)).getText().toString();
		// An empty password is ignored and the dialog stays open.
		if( aPassword.length() > 0 ) {
			Intent aIntent = new Intent();
			aIntent.putExtra(mPasswordKey, aPassword);
			
			// The password comes back in the intent under mPasswordKey.
			mBlockerParam.setBlockerResult(RESULT_OK, aIntent);
			
			finish();
		}
	}
	
	@Override
	public void finish() {
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
}
