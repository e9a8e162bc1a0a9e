package com.brilalin.wooribank.biz.util;

import java.util.HashMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.brilalin.wooribank.biz.login.Login_010200;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.common.CommonUtil;

/**
 * Message boxes shared by every screen. Each one is modal with a single OK button (or OK and
 * cancel for the confirmations) and never throws, so callers can use it inside their own catch
 * blocks.
 */
public class BizDialog {
	private static final String LOG_TAG = "BizDialog";

	/**
	 * Error with the exception that caused it; the exception goes to the log only.
	 */
	public static void Error(Activity act, String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		Alert(act, msg, null);
	}

	/**
	 * Error with a detail text (a transaction code or a request code), shown under the message.
	 */
	public static void Error(Activity act, String msg, String detail) {
		Log.e(LOG_TAG, msg + " (" + detail + ")");
		// A null or empty detail shows the message alone; the log line still prints it, as
		// "(null)" or "()".
		Alert(act, (detail == null || detail.equals("")) ? msg : msg + "\n(" + detail + ")", null);
	}

	public static void Alert(Activity act, String msg) {
		Alert(act, msg, null);
	}

	/**
	 * The listener, when given, runs after OK is pressed.
	 */
	public static void Alert(Activity act, String msg, DialogInterface.OnClickListener listener) {
		// A box that cannot be shown is only logged, so callers never see an exception from here.
		try {
			// Not cancelable, so back does not close it; it ends through OK.
			new AlertDialog.Builder(act)
			.setTitle("알림")
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, listener)
			.show();
		} catch (Exception e) {
			Log.e(LOG_TAG, msg, e);
		}
	}

	/**
	 * Asks to end the company login. OK sends the company logout (CM0028), clears the company
	 * session and returns to the main menu; cancel leaves the screen as it is.
	 */
	public static void ComLogout(final Activity act) {
		confirm(act, "기업 로그아웃 하시겠습니까?", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Sent without progress and without waiting for an answer; a failure to send is
				// only logged.
				try {
					new CommonUtil(act).msgTrSend("CM0028", new HashMap<String, Object>(), false, false);
				} catch (Exception e) {
					Log.e(LOG_TAG, "CM0028", e);
				}
				// The local logout and the return to the main menu happen whether or not the
				// request went out.
				Login_010200.mIsComLogIn = false;
				BizSession.putComLogout();
				Intent intent = new Intent(act, Main_Menu.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				act.startActivity(intent);
			}
		});
	}

	/**
	 * Asks to end the application; OK ends it.
	 */
	public static void Exit(final Activity act) {
		confirm(act, "우리 스마트뱅킹을 종료하시겠습니까?", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new CommonUtil(act).applicationKill();
			}
		});
	}

	/**
	 * Cancelable, so back closes the box as cancel does, without calling ok.
	 */
	private static void confirm(Activity act, String msg, DialogInterface.OnClickListener ok) {
		try {
			new AlertDialog.Builder(act)
			.setTitle("알림")
			.setMessage(msg)
			.setPositiveButton(android.R.string.ok, ok)
			.setNegativeButton(android.R.string.cancel, null)
			.show();
		} catch (Exception e) {
			Log.e(LOG_TAG, msg, e);
		}
	}
}
