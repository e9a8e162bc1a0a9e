/*
 * Callback that receives each pressed key from the keypad.
 */
package com.quarira.transkey;

public interface IKeypadActionListener
{
	public abstract void onKey(Key aKey);
}
