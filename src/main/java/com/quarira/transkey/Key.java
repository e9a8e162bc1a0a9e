package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageButton;

/**
 * One key of a KeypadView. keyCode >= 0 is the index of the key's character in the keypad's
 * STRING_TABLE row; a negative keyCode is one of KeypadView's KEY_CODE_* commands.
 */
public class Key extends ImageButton
{
	/**
	 * Package-private and read by KeypadView. The tests also read it by reflection under this
	 * name.
	 */
	int keyCode;

	public Key(Context context, int aKeyCode)
	{
		// No default style: the key's art is set as its background by KeypadView, so the key
		// measures to that art and carries no padding of a stock button background.
		super(context, null, 0);
		keyCode = aKeyCode;
	}
}
