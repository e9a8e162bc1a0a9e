package com.brilalin.wooribank.common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;

import com.brilalin.wooribank.biz.main.Main_Intro;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.biz.util.BizTx;
import com.brilalin.wooribank.nortevia.XecureSmart;
import com.brilalin.wooribank.nortevia.util.XCoreWrapperAsyncCaller;
import com.brilalin.wooribank.nortevia.util.XCoreWrapperAsyncParam;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;

/**
 * What every screen shares: the transactions with the bank's server, the certificate
 * signature, the secure keypad and the web page address.
 *
 * A transaction is posted as the form field JSONData = {"_tran_cd":..,"_tran_req_data":[req]}
 * and answered with {"_tran_res_data":[blocks]}. The answer goes back to the activity this was
 * built with, on the UI thread: msgTrRecv(tranCd, JSONArray), or, when block 0 carries an
 * _error_cd, msgTrNotFound (the "no data" answer) or the server's message and then msgTrError.
 */
public class CommonUtil {
	private static final String LOG_TAG = "CommonUtil";

	/** The bank's server; the setting "bank.server.url" points it elsewhere. */
	public static final String SERVER_URL = System.getProperty("bank.server.url", "http://mobile.bank.example");
	private static final String TRAN_PATH = "/smart/gateway/trsend.jsp";
	/** The host's code for "nothing to show", carried at the end of _error_cd. */
	public static final String ERROR_CD_NOT_FOUND = "1210178";

	/** The session with the server: its cookie store is the login. null starts a new one. */
	public static DefaultHttpClient httpclient;
	/** The session cookies after the last transaction, for the web pages. */
	public static List<Cookie> cookies;
	/** Session length in ms, and the time left of it; each transaction starts it again. */
	public static int _severTimeout = 10 * 60 * 1000;
	public static int _lastTimeout = _severTimeout;
	/** Screen opened when the certificate password is wrong too often; "" keeps the caller. */
	public static String _certErrUrl = "";
	private static String mCaName = "";
	/**
	 * Transactions go out one at a time over the one shared client, in the order their threads
	 * take this lock.
	 */
	private static final Object mSendLock = new Object();

	private final Activity mActivity;
	/**
	 * Set per instance just before the signing thread starts; a second sign request on the same
	 * instance replaces them.
	 */
	private String mSignData;
	private String mSignSerial;

	public CommonUtil(Activity act) {
		mActivity = act;
	}

	public static void setCaName(String caName) {
		mCaName = caName == null ? "" : caName;
	}

	public static String getUserAgent() {
		return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; ko-kr; " + Build.MODEL
				+ ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1 SmartBankingApp";
	}

	/** Whether one of this application's screens is in front. */
	public static boolean IsApplicationActive(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// The list can be null when no process is reported.
		if (list == null) return false;
		for (ActivityManager.RunningAppProcessInfo info : list) {
			if (info.processName.equals(context.getApplicationInfo().processName)) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/** The phone's own number, or null when the device does not tell it. */
	public String getPhoneNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
			// Either an exception or the device can leave this null or empty.
			return tm.getLine1Number();
		} catch (Exception e) {
			Log.w(LOG_TAG, "no phone number", e);
			return null;
		}
	}

	/** Ends the application: the intro screen comes back on top and closes everything. */
	public void applicationKill() {
		Intent intent = new Intent(mActivity, Main_Intro.class);
		intent.putExtra("KILLAPP", "Y");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mActivity.startActivity(intent);
		// The current screen closes too, in case the intro is not below it.
		mActivity.finish();
	}

	public Boolean msgTrSend(String tranCd, HashMap<String, Object> reqMsg) {
		return msgTrSend(tranCd, reqMsg, true, true);
	}

	/**
	 * @param progress false: the screen shows its own progress, or none
	 */
	public Boolean msgTrSend(String tranCd, HashMap<String, Object> reqMsg, Boolean progress) {
		return msgTrSend(tranCd, reqMsg, progress, true);
	}

	/**
	 * @param progress false: the screen shows its own progress, or none
	 * @param answer false: sent without waiting for the answer (logout), nothing is called back
	 */
	public Boolean msgTrSend(final String tranCd, HashMap<String, Object> reqMsg, Boolean progress, final Boolean answer) {
		// The session timer restarts on every send, even one that then fails to build.
		_lastTimeout = _severTimeout;
		JSONObject req = new JSONObject();
		try {
			req.put("_tran_cd", tranCd);
			req.put("_tran_req_data", new JSONArray().put(toJson(reqMsg)));
		} catch (Exception e) {
			BizDialog.Error(mActivity, "[B101]\n처리중 오류가 발생하였습니다.", e);
			return false;
		}
		final String body = req.toString();
		// ProgressDialog.show needs a looper thread, so with progress on, this must be called from
		// the UI thread.
		final ProgressDialog dialog = progress ? ProgressDialog.show(mActivity, "", "처리중입니다. 잠시만 기다려 주십시오.", true) : null;
		// Returns at once; true means only that the request was handed to a thread.
		new Thread(new Runnable() {
			public void run() {
				JSONArray res = null;
				Exception failure = null;
				try {
					res = post(body);
				} catch (Exception e) {
					failure = e;
				}
				final JSONArray result = res;
				final Exception error = failure;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// The spinner goes before any callback, so the screen's own boxes are not
						// covered.
						if (dialog != null && dialog.isShowing()) dialog.dismiss();
						// With answer false, a failure is neither shown nor logged.
						if (answer) deliver(tranCd, result, error);
					}
				});
			}
		}, "msgTrSend " + tranCd).start();
		return true;
	}

	private static JSONObject toJson(Map<?, ?> map) throws Exception {
		JSONObject obj = new JSONObject();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			obj.put(String.valueOf(e.getKey()), toJsonValue(e.getValue()));
		}
		return obj;
	}

	private static Object toJsonValue(Object value) throws Exception {
		// org.json's put drops a key given null, so JSON null keeps the key present.
		if (value == null) return JSONObject.NULL;
		if (value instanceof Map) return toJson((Map<?, ?>) value);
		if (value instanceof List) {
			JSONArray arr = new JSONArray();
			for (Object o : (List<?>) value) arr.put(toJsonValue(o));
			return arr;
		}
		// Strings, numbers and booleans go in as they are. A NaN or infinite number makes put
		// throw, which ends in B101.
		return value;
	}

	private static JSONArray post(String body) throws Exception {
		synchronized (mSendLock) {
			if (httpclient == null) httpclient = new DefaultHttpClient();
			DefaultHttpClient client = httpclient;
			// SERVER_URL is read once when the class loads; setting the property later changes
			// nothing.
			HttpPost post = new HttpPost(SERVER_URL + TRAN_PATH);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("JSONData", body));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// BasicResponseHandler throws for any status of 300 or more, which is delivered as
			// B102.
			String response = client.execute(post, new BasicResponseHandler());
			// Copied after every answer, so cookies set by this response are included.
			cookies = new ArrayList<Cookie>(client.getCookieStore().getCookies());
			// An answer that is not JSON or lacks _tran_res_data throws a JSONException and is
			// shown as B202.
			return new JSONObject(response.trim()).getJSONArray("_tran_res_data");
		}
	}

	private void deliver(String tranCd, JSONArray res, Exception error) {
		if (error != null) {
			Log.e(LOG_TAG, tranCd, error);
			// B202 means an unreadable answer, B102 a failed exchange; msgTrError then gets a null
			// res.
			showError(tranCd, null, error instanceof org.json.JSONException
					? "[B202]\n처리중 오류가 발생하였습니다." : "[B102]\n처리중 오류가 발생하였습니다.", 0);
			return;
		}
		String errCd = BizTx.ERROR.Res.Pri.getErrCd(res);
		if (errCd == null || errCd.equals("")) {
			callBack("msgTrRecv", tranCd, res);
		} else if (errCd.endsWith(ERROR_CD_NOT_FOUND)) {
			callBack("msgTrNotFound", tranCd, res);
		} else {
			showError(tranCd, res, BizTx.ERROR.Res.Pri.getErrMsg(res), BizTx.ERROR.Res.Pri.getErrAction(res));
		}
	}

	/** The message first; msgTrError once it is acknowledged, and the exit the server asked for. */
	private void showError(final String tranCd, final JSONArray res, String msg, final int action) {
		BizDialog.Alert(mActivity, msg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				callBack("msgTrError", tranCd, res);
				// The exit comes only after OK, and after msgTrError has run.
				if (action == BizTx.ERROR.Res.Pri.V_ACTION_EXIT) applicationKill();
			}
		});
	}

	/** The screens answer by name; not every one of them is a BizInterface. */
	private void callBack(String name, Object... args) {
		// getMethod matches exact parameter types. The screen's method must be public with a
		// String first and Object for the rest; a narrower type such as JSONArray is not found.
		Class<?>[] types = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) types[i] = i == 0 ? String.class : Object.class;
		try {
			Method m = mActivity.getClass().getMethod(name, types);
			m.invoke(mActivity, args);
		} catch (NoSuchMethodException e) {
			// Only logged; the screen gets no answer at all.
			Log.w(LOG_TAG, mActivity.getClass().getName() + " has no " + name);
		} catch (Exception e) {
			// This also catches an exception thrown inside the screen's method, wrapped by invoke.
			BizDialog.Error(mActivity, "[B102]\n처리중 오류가 발생하였습니다.", e);
		}
	}

	/** Whether a certificate of the given subject ("" any) is on the device. */
	public boolean hasCertificate(String rdn) {
		return XecureSmart.getInstance(mActivity).HasCertificate(rdn);
	}

	/**
	 * Signs data with a certificate the user picks, off the UI thread, and hands the signature
	 * ("" when cancelled or failed) to the screen's recvSignData(String) on the UI thread.
	 * @param errClass screen to open when the certificate password fails too often
	 */
	public void asyncSignData(String data, String errClass) {
		asyncSignData(data, "", errClass);
	}

	/** As above, with the certificate of the given serial only. */
	public void asyncSignData(String data, String certSerialHex, String errClass) {
		// Static, so each sign request replaces the setting for every screen.
		_certErrUrl = errClass == null ? "" : errClass;
		mSignData = data;
		mSignSerial = certSerialHex == null ? "" : certSerialHex;
		try {
			// Found by name; renaming signData makes this throw and show B101.
			Method method = CommonUtil.class.getDeclaredMethod("signData");
			new XCoreWrapperAsyncCaller().execute(new XCoreWrapperAsyncParam(method, this));
		} catch (Exception e) {
			BizDialog.Error(mActivity, "[B101]\n처리중 오류가 발생하였습니다.", e);
		}
	}

	private void signData() {
		String signed = XecureSmart.getInstance(mActivity).SignDataCMSWithSerial(Uri.parse(SERVER_URL).getHost(),
				mCaName, mSignSerial, 1, mSignData, 0, "", 3);
		// Cancel and failure reach the screen as the same "".
		final String result = signed == null ? "" : signed;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				callBack("recvSignData", result);
			}
		});
	}

	/** The full address of a bank page (a path is taken on the bank's server), to recvWebParamEnc. */
	public void makeWebParamCall(String url) {
		// null gives the server root, and "http" also matches "https". A path without a leading
		// slash gets one: "a.jsp" becomes SERVER_URL + "/a.jsp".
		final String full = url == null ? SERVER_URL : url.startsWith("http") ? url
				: SERVER_URL + (url.startsWith("/") ? "" : "/") + url;
		// Called on the UI thread, runOnUiThread runs at once, so the callback can come before
		// this returns.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				callBack("recvWebParamEnc", full);
			}
		});
	}

	/** Opens the secure number keypad for a result, with the session's keypad key. */
	public void intentTransKeyActivity(int requestCode, String label, int maxLength) {
		Intent intent = new Intent(mActivity, TransKeyActivity.class);
		intent.putExtra("ck_keypadType", 1);
		intent.putExtra("ck_inputType", 3);
		intent.putExtra("ck_label", label);
		intent.putExtra("ck_maxLength", maxLength);
		intent.putExtra("ck_cryptType", 1);
		intent.putExtra("ck_secureKey", BizSession.getKeypadKey().getBytes());
		mActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The keys typed on the keypad. The field shows the keypad's dummy text, masked as a password
	 * field does, so it shows only how many keys were typed.
	 */
	public String getTransKeyDecrypt(EditText field, Intent data) {
		String cipherData = data.getStringExtra("ck_cipherData");
		try {
			TransKeyCipher tkc = new TransKeyCipher(TransKeyCipher.CIPHER_ALGORITHM_SEED);
			tkc.setSecureKey(data.getByteArrayExtra("ck_secureKey"));
			// Decrypted before the field changes; on failure the field is emptied and "" is
			// returned.
			String plain = tkc.getDecryptCipherData(cipherData);
			field.setTransformationMethod(PasswordTransformationMethod.getInstance());
			field.setText(data.getStringExtra("ck_dummyData"));
			return plain;
		} catch (Exception e) {
			BizDialog.Error(mActivity, "[B999]\n처리중 오류가 발생하였습니다.", e);
			field.setText("");
			return "";
		}
	}
}
