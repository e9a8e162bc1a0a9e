package com.brilalin.wooribank.nortevia.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Result of a window started with BlockerActivityUtil.startBlockerActivity. It stays
 * RESULT_CANCELED with no data unless the window sets it before it finishes.
 */
public class BlockerActivityResult {
	private int mResultCode = Activity.RESULT_CANCELED;
	private Intent mData;
	/**
	 * Set only by finishBlockerActivity, under this object's lock, which the waiting loop also
	 * holds.
	 */
	boolean mFinished;

	public int getResultCode() {
		return mResultCode;
	}

	public Intent getData() {
		return mData;
	}

	public void setBlockerResult(int resultCode) {
		setBlockerResult(resultCode, null);
	}

	/**
	 * This does not wake the waiting caller; finishBlockerActivity has to follow.
	 */
	public void setBlockerResult(int resultCode, Intent data) {
		mResultCode = resultCode;
		mData = data;
	}
}
