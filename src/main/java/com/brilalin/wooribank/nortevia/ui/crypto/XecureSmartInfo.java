/*
 * Shows a static information layout and closes on the first touch-down on the activity, returning
 * RESULT_OK with no data.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.brilalin.wooribank.R;

public class XecureSmartInfo extends Activity {
	public static final int mXecureSmartInfoID = 70400;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crypto_xecure_smart_info);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			setResult(RESULT_OK, null);
			finish();
		}
		return super.onTouchEvent(event);
	}
}
