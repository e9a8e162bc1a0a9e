package com.brilalin.wooribank.nortevia.util;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Opens a window and waits for it like a modal dialog: the calling thread (the page's
 * JavaScript thread or a worker, never the UI thread) blocks until the window passes its
 * result to finishBlockerActivity.
 */
public class BlockerActivityUtil {
	/**
	 * The window finds its result here by the key in the extra "activity_data_param_key".
	 */
	public static Map<String, BlockerActivityResult> mBlockerParamTable = new Hashtable<String, BlockerActivityResult>();
	private static final AtomicLong mNextKey = new AtomicLong();

	public static BlockerActivityResult startBlockerActivity(Context context, final Intent intent) {
		final BlockerActivityResult aResult = new BlockerActivityResult();
		// Unique within the process, so two windows open at once never share a result.
		final String aKey = "blocker_" + mNextKey.incrementAndGet();
		mBlockerParamTable.put(aKey, aResult);
		intent.putExtra("activity_data_param_key", aKey);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final Context aContext = context;
		// Always started from the UI thread, whatever thread calls this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				aContext.startActivity(intent);
			}
		});
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// The window can only open once the UI thread is free, so it cannot be waited for here.
			Log.w("BlockerActivityUtil", "started on the UI thread, not waiting: " + intent.getComponent());
			// The entry stays in the table, so the window can still set this result.
			return aResult;
		}
		synchronized (aResult) {
			// The flag is set under the same lock, so a finish before the wait is not missed, and
			// spurious wakeups loop back.
			while (!aResult.mFinished) {
				try {
					aResult.wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait early; the result may still be RESULT_CANCELED
					// with no data.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}
		// After this, a lookup by the key finds nothing.
		mBlockerParamTable.remove(aKey);
		return aResult;
	}

	public static void finishBlockerActivity(BlockerActivityResult result) {
		if (result == null) return;
		synchronized (result) {
			result.mFinished = true;
			result.notifyAll();
		}
	}
}
