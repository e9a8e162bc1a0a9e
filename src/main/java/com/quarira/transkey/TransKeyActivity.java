package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * Hosts the secure keypad. Extras in: ck_keypadType, ck_inputType, ck_label, ck_maxLength,
 * ck_cryptType, ck_secureKey. The result carries ck_cipherData, ck_dummyData and ck_secureKey;
 * RESULT_CANCELED when the keypad reports ck_error or the user presses Back.
 */
public class TransKeyActivity extends Activity implements ITransKeyActionListener
{
	private static final String STATE_VIEW_DATA = "transkey_view_data";
	private static final String STATE_CIPHER_DATA = "transkey_cipher_data";

	private TransKeyView transKeyView;
	private TransKeyCipher transKeyCipher;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which runs only at the end of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try
		{
			// Both parts must be present to restore. Anything partial starts a fresh keypad.
			if (savedInstanceState != null
					&& savedInstanceState.getSerializable(STATE_VIEW_DATA) != null
					&& savedInstanceState.getSerializable(STATE_CIPHER_DATA) != null)
			{
				// Same key, same shuffled key tables and the keys typed so far.
				transKeyCipher = new TransKeyCipher(
						savedInstanceState.getSerializable(STATE_CIPHER_DATA));
				transKeyView = TransKeyView.copyFromData(this, transKeyCipher,
						savedInstanceState.getSerializable(STATE_VIEW_DATA));
			}
			else
			{
				Intent intent = getIntent();

				transKeyCipher = new TransKeyCipher(TransKeyCipher.CIPHER_ALGORITHM_SEED);
				// A key passed in is used as is. Otherwise a new key is made.
				byte[] secureKey = intent.getByteArrayExtra("ck_secureKey");
				if (secureKey != null)
					transKeyCipher.setSecureKey(secureKey);
				else
					transKeyCipher.generateSecureKey();	// returned in ck_secureKey

				// Without ck_maxLength, the length has no practical limit.
				transKeyView = new TransKeyView(this, transKeyCipher,
						intent.getIntExtra("ck_keypadType", KeypadView.KEYPAD_TYPE_ENGLISH_LOWER),
						intent.getIntExtra("ck_inputType", 3),
						intent.getStringExtra("ck_label"),
						intent.getIntExtra("ck_maxLength", Integer.MAX_VALUE));
			}
		}
		catch (Exception e)
		{
			// Any setup failure ends the activity with ck_error, which done() turns into
			// RESULT_CANCELED. Returning here skips setting a content view.
			e.printStackTrace();
			Intent returnData = new Intent();
			returnData.putExtra("ck_error", 0);
			returnData.putExtra("ck_errorMessage", String.valueOf(e.getMessage()));
			done(returnData);
			return;
		}

		transKeyView.setTransKeyListener(this);
		setContentView(transKeyView);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Nothing is saved when onCreate failed. A restore then finds no state and starts fresh.
		if (transKeyView != null && transKeyCipher != null)
		{
			outState.putSerializable(STATE_VIEW_DATA, transKeyView.transKeyViewData);
			outState.putSerializable(STATE_CIPHER_DATA, transKeyCipher.transkeyCipherData);
		}
	}

	public void done(Intent returnData)
	{
		// A null returnData counts as success.
		if (returnData != null && returnData.hasExtra("ck_error"))
			setResult(RESULT_CANCELED, returnData);
		else
			setResult(RESULT_OK, returnData);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Back returns no data, so the caller gets neither ck_error nor any cipher data.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}
