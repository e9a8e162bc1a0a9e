package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the security token's PIN and hands it to the core's waiting login callback through
 * the buffer that ActivityData keeps under the "param1" key. Back hands over an empty PIN.
 */
public class PKCS11Password extends Activity {
	private StringBuffer mResult;
	private EditText mPinEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("보안토큰 PIN 입력");
		// The extra is the map key, not the buffer. An unknown key leaves mResult null, and the
		// PIN then goes nowhere.
		mResult = ActivityData.parameters.get(getIntent().getStringExtra("param1"));

		LinearLayout aLayout = new LinearLayout(this);
		aLayout.setOrientation(LinearLayout.VERTICAL);
		TextView aLabel = new TextView(this);
		aLabel.setText("보안토큰 비밀번호(PIN)를 입력하세요.");
		mPinEdit = new EditText(this);
		mPinEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button aOKButton = new Button(this);
		aOKButton.setText(android.R.string.ok);
		aOKButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Appended before finish() notifies, so the waiter finds the PIN when it wakes.
				if (mResult != null) mResult.append(mPinEdit.getText().toString());
				finish();
			}
		});
		aLayout.addView(aLabel);
		aLayout.addView(mPinEdit);
		aLayout.addView(aOKButton);
		setContentView(aLayout);
	}

	@Override
	public void finish() {
		// Runs for OK and Back alike. With Back the buffer gets nothing appended, so the waiter
		// wakes to it unchanged.
		if (mResult != null) {
			synchronized (mResult) {
				mResult.notify();
			}
			// Cleared so a second finish() neither notifies again nor touches the buffer.
			mResult = null;
		}
		super.finish();
	}
}
