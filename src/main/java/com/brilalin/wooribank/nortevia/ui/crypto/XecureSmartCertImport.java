/*
 * Activity that only runs the base onCreate; it sets no layout and does nothing else.
 */
package com.brilalin.wooribank.nortevia.ui.crypto;

import android.app.Activity;
import android.os.Bundle;

public class XecureSmartCertImport extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
