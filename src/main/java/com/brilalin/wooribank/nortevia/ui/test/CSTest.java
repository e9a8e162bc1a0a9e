package com.brilalin.wooribank.nortevia.ui.test;

import android.app.Activity;
import android.os.Bundle;

import com.brilalin.wooribank.R;

/**
 * The screen the splash screen leads to.
 */
public class CSTest extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the layout; nothing here reacts to input.
		setContentView(R.layout.test_cs);
	}
}
