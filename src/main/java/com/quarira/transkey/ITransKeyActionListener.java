package com.quarira.transkey;

import android.content.Intent;

public interface ITransKeyActionListener
{
	/**
	 * Called once with the result. An Intent carrying ck_error counts as a failure.
	 */
	public abstract void done(Intent returnData);
}
