// Stand-in for the device's part around the app, written for this project: Robolectric only
// records the activities an app starts, so this follows them as a phone would (builds the
// started activity, hands results back to the one that asked), lets background work and the
// UI thread run, and reads what a screen shows.
package com.brilalin.wooribank.stubs;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

public class Device {
	public static final long TIMEOUT_MS = 15000;

	/** Runs what is posted to the UI thread, until the condition holds (or fails after a while). */
	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, TIMEOUT_MS, condition);
	}

	/** As above, for things that take longer (the app's own timers). */
	public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the UI thread and background work settle for a moment. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent());
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		intent.setClassName("com.brilalin.wooribank", cls.getName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity `from` started last, or null. */
	public static Intent started(Activity from) {
		return shadowOf(from).peekNextStartedActivity();
	}

	/** Waits until `from` starts an activity and opens it as the phone would. */
	public static Activity next(Activity from) {
		waitFor("an activity started by " + from.getLocalClassName(), () -> started(from) != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return open(intent);
	}

	/** Opens the activity an intent names, with that intent. */
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// This always builds a new instance, whatever the intent's flags say. A phone would
			// honour CLEAR_TOP, SINGLE_TOP and launch modes, and could reuse an activity that is
			// already open.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(intent.toString(), e);
		}
	}

	/**
	 * Brings back `existing` with the intent `from` started last, as CLEAR_TOP does for a
	 * single-top activity below: `from` closes, `existing` gets the intent (see bringBack).
	 */
	public static void backTo(Activity existing, Activity from) {
		waitFor("an activity started by " + from.getLocalClassName(), () -> started(from) != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(existing.getClass().getName())) {
			throw new AssertionError("expected " + existing.getLocalClassName() + ", started " + intent);
		}
		// Only `from` is finished here. On a phone, CLEAR_TOP finishes every activity above
		// `existing`.
		if (from != existing) from.finish();
		bringBack(existing, intent);
	}

	/** A single-top activity gets a new intent: it pauses, takes it in onNewIntent and resumes. */
	public static void bringBack(Activity existing, Intent intent) {
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(existing);
		instrumentation.callActivityOnNewIntent(existing, intent);
		instrumentation.callActivityOnResume(existing);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result `child` finished with back to `parent`, for the request it was started with. */
	public static void returnResult(Activity parent, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
		int requestCode = request == null ? -1 : request.requestCode;
		shadowOf(parent).receiveResult(request == null ? new Intent() : request.intent, shadow.getResultCode(), shadow.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		if (requestCode < 0) throw new AssertionError("no request pending from " + parent.getLocalClassName());
	}

	/** The dialog showing now, if any. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The message of the alert showing now, or null. */
	public static String alertMessage() {
		Dialog d = dialog();
		if (!(d instanceof AlertDialog)) return null;
		TextView msg = d.findViewById(android.R.id.message);
		return msg == null ? null : msg.getText().toString();
	}

	/** Presses a button of the alert showing now (AlertDialog.BUTTON_POSITIVE, ...). */
	public static void press(int which) {
		AlertDialog d = (AlertDialog) dialog();
		if (d == null) throw new AssertionError("no dialog showing");
		d.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every text the screen shows, one per line, in layout order. */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) sb.append(t).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	/** Saves what the screen shows as a PNG (needs Robolectric's native graphics mode). */
	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
