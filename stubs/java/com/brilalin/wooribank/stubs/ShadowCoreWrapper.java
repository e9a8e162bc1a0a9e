// Stand-in for the native crypto library (mysign_android_vm, XWClientSM_jni) behind
// com.nortevia.xecure.core.CoreWrapper, written for this project: a Robolectric shadow that
// answers CoreWrapper's native methods in Java, from their inputs, a store kept under the home
// path init is given and the user certificates of the SD card (CertStore).
package com.brilalin.wooribank.stubs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.nortevia.xecure.core.CoreWrapper", isInAndroidSdk = false)
public class ShadowCoreWrapper {
	static File home;
	static int lastError;
	static final Map<String, String> attributes = new HashMap<>();

	/** Messages for the error codes the Java side sets or reads. */
	static final Map<Integer, String> ERROR_TEXT = new HashMap<>();
	static {
		ERROR_TEXT.put(0, "");
		ERROR_TEXT.put(10000006, "전자서명이 취소되었습니다.");
		ERROR_TEXT.put(10000007, "인증서 갱신/폐지가 취소되었습니다.");
		ERROR_TEXT.put(10000010, "인증서 발급 요청이 취소되었습니다.");
		ERROR_TEXT.put(10000011, "암호화/복호화가 취소되었습니다.");
		ERROR_TEXT.put(10000013, "인증서 비밀번호 입력 횟수를 초과하였습니다.");
		ERROR_TEXT.put(CertStore.ERR_PARAM, "입력값이 올바르지 않습니다.");
		ERROR_TEXT.put(CertStore.ERR_PASSWORD, "인증서 비밀번호가 올바르지 않습니다.");
		ERROR_TEXT.put(CertStore.ERR_NO_CERT, "인증서를 찾을 수 없습니다.");
	}

	@Implementation
	public static synchronized void init(String xecurePath, String resourcePath) {
		home = new File(xecurePath);
		home.mkdirs();
		lastError = 0;
	}

	@Implementation
	public static synchronized void destroy() {
		attributes.clear();
		lastError = 0;
	}

	@Implementation
	public static synchronized void setError(int err) {
		lastError = err;
	}

	@Implementation
	public static synchronized void resetError() {
		lastError = 0;
	}

	@Implementation
	public static synchronized int lastErrCode() {
		return lastError;
	}

	@Implementation
	public static synchronized String lastErrMsg() {
		String text = ERROR_TEXT.get(lastError);
		return text != null ? text : "오류가 발생하였습니다. (" + lastError + ")";
	}

	/** Attributes are kept per session id, as given; none of them is checked. */
	@Implementation
	public static synchronized void setAttribute(long sessionId, String name, String value) {
		attributes.put(sessionId + "/" + name, value);
	}

	@Implementation
	public static synchronized String getAttribute(long sessionId, String name) {
		String value = attributes.get(sessionId + "/" + name);
		return value != null ? value : "";
	}

	/**
	 * Certificates of a media as records (see CertStore). The names of the native arguments say
	 * little; the callers pass media id, certificate type, search type, tree level (flat), the
	 * search value and a serial (hex) to match.
	 */
	@Implementation
	public static String getCertTree(int mediaTypes, int storage, int sortType, int useBase64, String base64Cert, String PIN) {
		return CertStore.certTree(mediaTypes, storage, sortType, base64Cert, PIN);
	}

	/** (media id, search condition, subject, password): 0 when the password opens the key. */
	@Implementation
	public static synchronized int verifyPassword(int mediaType, int storage, String path, String PIN) {
		try {
			CertStore.verifyPassword(mediaType, path, PIN);
			return 0;
		} catch (CertStore.Failure e) {
			lastError = e.code;
			return e.code;
		}
	}

	/**
	 * (session, gateway address, media id, subject, password, message, out, search condition,
	 * option): the Base64 CMS signature in signedData[0], 0 on success.
	 */
	@Implementation
	public static int signDataCMS(long lp, String base64Cert, int encoding, String PIN, String nonce, String message,
			String[] signedData, int signMode, int bindedMode) {
		try {
			signedData[0] = CertStore.sign(lp, base64Cert, encoding, PIN, nonce, message);
			return 0;
		} catch (CertStore.Failure e) {
			setError(e.code);
			signedData[0] = "";
			return e.code;
		}
	}

	/** (gateway address, session): 1 when a signature there kept its certificate and password. */
	@Implementation
	public static int hasCachedData(String pkcs12Path, long lp) {
		return CertStore.hasCachedData(pkcs12Path, lp);
	}
}
