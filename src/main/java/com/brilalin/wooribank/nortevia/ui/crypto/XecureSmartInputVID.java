/*
 * Collects an identification number for a caller that waits through a blocker entry, looked up by
 * the "activity_data_param_key" extra. OK accepts the text only when it is non-empty and contains
 * no hyphen or space, then returns it under "vid_key" both as the activity result and through the
 * blocker. The overridden finish ends the blocker entry through BlockerActivityUtil before the
 * activity closes, whether by OK or by back.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.XTopView;
import com.brilalin.wooribank.nortevia.util.BlockerActivityResult;
import com.brilalin.wooribank.nortevia.util.BlockerActivityUtil;

public class XecureSmartInputVID extends Activity {
	public static final int mXecureSmartInputVidID = 80000;
	public static final String mXecureSmartInputVidKey = "xecure_smart_input_vid_key";
	private BlockerActivityResult mBlockerParam;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_input_vid);
		// The blocker entry is fetched once here and used by both the OK handler and finish.
		mBlockerParam = BlockerActivityUtil.mBlockerParamTable.get(getIntent().getStringExtra("activity_data_param_key"));

		Button aOKButton = (Button) findViewById(R.id.top_right_button);
		aOKButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				onOKButtonClick(v);

			}
		});
	}

	private void onOKButtonClick(View v) {
		XTopView aTopView = (XTopView) findViewById(R.id.top_view);

		TextView aVidTextView = (TextView) findViewById(R.id.vid_edittext);
		
		String aVid = aVidTextView.getText().toString();

		// The rules are checked in order (empty, hyphen, space) and only the first failing one is
		// reported; for example, "12-3 4" gets the hyphen message.
		if (aVid.length() == 0) {
			aTopView.setDescription("주민등록(사업자등록) 번호를 입력하세요");
		} else if(aVid.contains("-")){
			aTopView.setDescription("-를 제외하고 입력하세요");
		} else if (aVid.contains(" ")) {
			aTopView.setDescription("공백을 제외하고 입력하세요");
		} else {
			// The intent only carries the entered number under "vid_key" back to the caller.
			Intent aIntent = new Intent(this, XecureSmartInputVID.class);
			aIntent.putExtra("vid_key", aVid);

			setResult(RESULT_OK, aIntent);
			// the signing caller waits on the blocker, not on this result
			mBlockerParam.setBlockerResult(RESULT_OK, aIntent);
			finish();
		}
	}

	@Override
	public void finish() {
		BlockerActivityUtil.finishBlockerActivity(mBlockerParam);
		super.finish();
	}
	
    @Override
    public void onBackPressed()
    {
    	// The superclass call already finishes the activity, so the result is set before it: it
    	// carries RESULT_CANCELED and an empty "vid_key" so callers can tell a back press from a
    	// valid entry.
    	Intent aIntent = new Intent(this, XecureSmartInputVID.class);
		aIntent.putExtra("vid_key", "");

		setResult(RESULT_CANCELED, aIntent);
    	super.onBackPressed();
    	
        finish(); 
    }
}
