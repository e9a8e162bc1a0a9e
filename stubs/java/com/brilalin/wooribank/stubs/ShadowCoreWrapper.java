// Stand-in for the native crypto library (mysign_android_vm, XWClientSM_jni) behind
// com.nortevia.xecure.core.CoreWrapper, written for this project: a Robolectric shadow that
// answers CoreWrapper's native methods in Java, from their inputs, a store kept under the home
// path init is given (its settings, the CA certificates it trusts), the user certificates of the
// SD card (CertStore), its signatures and envelopes (CmsData), its secure sessions
// (SecureSessions) and the block encryption of those sessions (BlockChannel).
package com.brilalin.wooribank.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.bouncycastle.util.encoders.Hex;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;

@Implements(className = "com.nortevia.xecure.core.CoreWrapper", isInAndroidSdk = false)
public class ShadowCoreWrapper {
	static File home;
	static int lastError;
	static final Map<String, String> attributes = new HashMap<>();

	/** Hash algorithms of hashData (1 SHA-1, 2 SHA-256) and the error of another one. */
	static final int HASH_SHA1 = 1, HASH_SHA256 = 2, ERR_HASH = -5089;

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
		ERROR_TEXT.put(CertStore.ERR_FILE_WRITE, "파일을 저장할 수 없습니다.");
		ERROR_TEXT.put(CertStore.ERR_PASSWORD_FORMAT, "비밀번호는 영문과 숫자를 섞어 8자 이상이어야 합니다.");
		ERROR_TEXT.put(CertStore.ERR_NO_ISSUER, "인증서를 발급한 기관의 인증서가 없습니다.");
		ERROR_TEXT.put(CertStore.ERR_SIGNATURE, "인증서의 서명이 올바르지 않습니다.");
		ERROR_TEXT.put(CertStore.ERR_EXPIRED, "인증서의 유효기간이 지났습니다.");
		ERROR_TEXT.put(CertStore.ERR_NO_VID, "인증서에 본인확인 정보가 없습니다.");
		ERROR_TEXT.put(CertStore.ERR_VID, "인증서 소유자의 주민등록번호가 아닙니다.");
		ERROR_TEXT.put(SecureSessions.ERR_NO_SESSION, "연결된 세션이 없습니다.");
		ERROR_TEXT.put(CertStore.ERR_REVOKED, "폐지된 인증서입니다.");
		ERROR_TEXT.put(CertStore.ERR_PEM_TEXT, "인증서 내용이 올바르지 않습니다.");
		ERROR_TEXT.put(CertStore.ERR_PEM_NAME, "파일 이름이 올바르지 않습니다.");
		ERROR_TEXT.put(CertStore.ERR_CMP_AUTH, "참조번호 또는 인가코드가 올바르지 않습니다.");
		ERROR_TEXT.put(CertStore.ERR_CMP_REFUSED, "인증기관이 요청을 거부하였습니다.");
		ERROR_TEXT.put(CmsData.ERR_FORMAT, "메시지 형식이 올바르지 않습니다.");
		ERROR_TEXT.put(CmsData.ERR_RECIPIENT, "이 인증서로 열 수 없는 전자봉투입니다.");
		ERROR_TEXT.put(CmsData.ERR_SIGNED, "전자서명 검증에 실패하였습니다.");
		ERROR_TEXT.put(CmsData.ERR_VID_ENVELOPE, "본인확인 정보가 없습니다.");
		ERROR_TEXT.put(BlockChannel.ERR_CONNECT, "보안 서버에 연결할 수 없습니다.");
		ERROR_TEXT.put(BlockChannel.ERR_CANCELED, "사용자가 보안 접속을 취소하였습니다.");
		ERROR_TEXT.put(BlockChannel.ERR_MESSAGE, "암호문이 올바르지 않습니다.");
		ERROR_TEXT.put(ERR_HASH, "지원하지 않는 해시 알고리즘입니다.");
	}


	@Implementation
	public static synchronized void init(String xecurePath, String resourcePath) {
		home = new File(xecurePath);
		home.mkdirs();
		lastError = 0;
		CertStore.installTrustStore();
		// a core started afresh holds no sessions and nothing cached yet
		SecureSessions.clear();
		CertStore.clearCached("");
		CmsData.setIdNum("");
	}

	/** A setting kept in the home folder (xecure.properties). */
	static synchronized int config(String name, int defaultValue) {
		Properties p = new Properties();
		File f = new File(home, "xecure.properties");
		if (home != null && f.exists()) {
			try (FileInputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				// the defaults then
			}
		}
		return Integer.parseInt(p.getProperty(name, String.valueOf(defaultValue)));
	}

	static synchronized int setConfig(String name, int value) {
		Properties p = new Properties();
		File f = new File(home, "xecure.properties");
		try {
			if (f.exists()) {
				try (FileInputStream in = new FileInputStream(f)) {
					p.load(in);
				}
			}
			p.setProperty(name, String.valueOf(value));
			try (FileOutputStream out = new FileOutputStream(f)) {
				p.store(out, null);
			}
			return 0;
		} catch (IOException e) {
			lastError = CertStore.ERR_FILE_WRITE;
			return lastError;
		}
	}

	/** Checking certificates for revocation (1 on, the default; 0 off). */
	@Implementation
	public static int getValidChkMode() {
		return config("valid_chk_mode", 1);
	}

	@Implementation
	public static int setValidChkMode(int mode) {
		return setConfig("valid_chk_mode", mode);
	}

	/** Connecting through the device's proxy (1 on; 0 off, the default). */
	@Implementation
	public static int getProxyUsage() {
		return config("proxy_usage", 0);
	}

	@Implementation
	public static int setProxyUsage(int usage) {
		return setConfig("proxy_usage", usage);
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

	/** A failure's code becomes the last error and the result. */
	private static synchronized int failed(CertStore.Failure e) {
		lastError = e.code;
		return e.code;
	}

	/** (media id, certificate type, subject, option): 0 valid, 2 revoked, else an error code. */
	@Implementation
	public static int verifyCert(int mediaType, int storage, String base64Cert, int useOCSP) {
		try {
			return CertStore.verifyCert(mediaType, base64Cert);
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/** (media id, certificate type, subject): 0 when deleted. */
	@Implementation
	public static int deleteCertificate(int mediaType, int storage, String path) {
		try {
			CertStore.delete(mediaType, path);
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/** (media id, search condition, subject, password, resident number): 0 when the number is the owner's. */
	@Implementation
	public static int verifyCertOwner(int mediaType, int storage, String PIN, String base64Cert, String idns) {
		try {
			CertStore.verifyOwner(mediaType, PIN, base64Cert, idns);
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/** (media id, subject, old password, new password): 0 when changed. */
	@Implementation
	public static int changeCertPassword(int mediaType, String path, String PIN, String newPIN) {
		try {
			CertStore.changePassword(mediaType, path, PIN, newPIN);
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/**
	 * (media id, password, PFX password, PFX path, certificate file, key file, KM certificate,
	 * KM key): the signing certificate and key files onto the media; 0, or -1 when it fails.
	 */
	@Implementation
	public static int importCert(int mediaType, String path, String path2, String PIN, String newPath, String newPIN, String exportPIN, String newPIN2) {
		try {
			CertStore.importCert(mediaType, newPath, newPIN);
			return 0;
		} catch (CertStore.Failure e) {
			failed(e);
			return -1;
		}
	}

	/** (media id, subject, password, export password, file path): a PKCS#12 file; 0 when written. */
	@Implementation
	public static int exportCert(int mediaType, String path, String PIN, String exportPath, String PIN2) {
		try {
			CertStore.exportCert(mediaType, path, PIN, exportPath, PIN2);
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	@Implementation
	public static String getSessionList() {
		return SecureSessions.list();
	}

	@Implementation
	public static String getSessionDetail(String sessionId) {
		return SecureSessions.detail(sessionId);
	}

	@Implementation
	public static String getSessionServerCert(String sessionId) {
		return SecureSessions.serverCert(sessionId);
	}

	/** (gateway address): 0 when its session was closed. */
	@Implementation
	public static synchronized int deleteSession(String sessionId) {
		int result = SecureSessions.delete(sessionId);
		if (result != 0) lastError = result;
		return result;
	}

	/** (gateway address): the media of the user's certificate the session signed in with; 0 anonymous. */
	@Implementation
	public static synchronized int getSessionClientMedia(String sessionId) {
		String subject = SecureSessions.clientSubject(sessionId);
		if (subject == null) lastError = SecureSessions.ERR_NO_SESSION;
		return subject == null ? SecureSessions.ERR_NO_SESSION : subject.isEmpty() ? 0 : CertStore.MEDIA_SDCARD;
	}

	/** (gateway address): the subject of the user's certificate of the session; "" anonymous or none. */
	@Implementation
	public static String getSessionClientRDN(String sessionId) {
		String subject = SecureSessions.clientSubject(sessionId);
		return subject == null ? "" : subject;
	}

	/** (gateway address): the record of the user's certificate of the session; "" anonymous or none. */
	@Implementation
	public static String getSessionClientCert(String sessionId) {
		String subject = SecureSessions.clientSubject(sessionId);
		if (subject == null || subject.isEmpty()) return "";
		try {
			return CertStore.record(CertStore.cert(CertStore.MEDIA_SDCARD, subject));
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	/** (signed data, out plain, out certificates): the content and the signers' certificate records; 0. */
	@Implementation
	public static int getPlainData(String encryptedData, String[] plainData, String[] extraData) {
		try {
			String[] plain = CmsData.plainData(encryptedData);
			plainData[0] = plain[0];
			extraData[0] = plain[1];
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/** As signDataCMS, with one more signer on the signature given as the message. */
	@Implementation
	public static int signDataAdd(long lp, String base64Cert, int encoding, String PIN, String nonce, String message,
			String[] signedData, int isDetached, int bindedMode) {
		try {
			signedData[0] = CertStore.signAdd(lp, base64Cert, encoding, PIN, nonce, message);
			return 0;
		} catch (CertStore.Failure e) {
			signedData[0] = "";
			return failed(e);
		}
	}

	/** (signed data, option, directory): the signed content when the signature holds, else "". */
	@Implementation
	public static String verifySignedData(String signedMessage, int isDetached, String contents) {
		try {
			return CmsData.verify(signedMessage);
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	/** The identity number (resident or business number) for the next envelopIdNum; always 0. */
	@Implementation
	public static int setIdNum(String IdNum) {
		CmsData.setIdNum(IdNum);
		return 0;
	}

	/** (media id, subject, password, search condition, server's PEM): 0, or -1000 when it cannot. */
	@Implementation
	public static int envelopIdNum(int useBase64, String message_out, String pwd, int algorithm, String IdNum) {
		try {
			CmsData.envelopIdNum(useBase64, message_out, pwd, IdNum);
			return 0;
		} catch (CertStore.Failure e) {
			failed(e);
			return CmsData.ERR_VID_ENVELOPE;
		}
	}

	@Implementation
	public static String getVidInfo() {
		return CmsData.vidInfo();
	}

	/** (text, option, password): an envelope the password opens; "" when it fails. */
	@Implementation
	public static String envelopeDataWithPasswd(String message, int algorithmFlag, String passwd) {
		try {
			return CmsData.envelopePassword(message, passwd);
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	/** (text, option, PEM certificates): an envelope for them. */
	@Implementation
	public static String envelopeDataWithPEM(String message, int isBase64Cert, String pemCert) {
		try {
			return CmsData.envelopePem(message, pemCert);
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	/** (text, option, media ids, subjects; "\t\n" between entries): an envelope for those certificates. */
	@Implementation
	public static String envelopeDataWithCert(String message, int bindedMode, String certFile, String keyFile) {
		try {
			return CmsData.envelopeCerts(message, certFile, keyFile);
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	/** (envelope, out type, out serial): 1 and the serial for certificates, 3 for a password; 0. */
	@Implementation
	public static int getEnvelopeTypeAndCertSerial(String message, int[] crypto, String[] serial) {
		try {
			Object[] t = CmsData.typeAndSerial(message);
			crypto[0] = (Integer) t[0];
			serial[0] = (String) t[1];
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/** (envelope, media id, subject, password): its text; "" when it fails. */
	@Implementation
	public static String deEnvelopeDataWithCert(String message, int bindedMode, String certFile, String keyFile) {
		try {
			return CmsData.openWithCert(message, bindedMode, certFile, keyFile);
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	@Implementation
	public static String deEnvelopeDataWithPasswd(String message, String passwd) {
		try {
			return CmsData.openWithPassword(message, passwd);
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	/**
	 * (CA port, CA address, media id, reference number, authorization code, CA type, password,
	 * option, CA name, RA name): the CA issues a certificate onto the media; 0 or an error code.
	 */
	@Implementation
	public static int requestCertificate(int mediaType, String path, int storage, String RA, String subjectDN, int RACertType,
			String RACert, int notAfter, String EMAIL, String TelNum) {
		try {
			CertStore.request(storage, RA, subjectDN, RACert);
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/** (CA port, CA address, subject, media id, CA type, password, new password, option): 0 when renewed. */
	@Implementation
	public static int renewCertificate(int mediaType, String path, String PIN, int storage, int bindedType, String newPIN,
			String newPath, int makeBackup) {
		try {
			CertStore.renew(storage, PIN, newPIN, newPath);
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/** (CA port, CA address, subject, media id, job, reason, CA type, password): the request number, or an error code. */
	@Implementation
	public static int revokeCertificate(int mediaType, String path, String PIN, int storage, int bindedType, int resultType,
			int useBase64, String base64Cert) {
		try {
			return CertStore.revoke(storage, PIN, base64Cert);
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/**
	 * (session, gateway address, path, text, method, CA names for the user's certificate, calling
	 * screen): the text as a message of the secure session with the gateway (see BlockChannel).
	 */
	@Implementation
	public static String blockEncEx(long lp, String base64Cert, String PIN, String IdNum, String message, String VID, Context context) {
		try {
			return BlockChannel.encrypt(lp, base64Cert, IdNum, VID, context);
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	/** (gateway address, message, charset): the text the gateway sent; "" when it fails. */
	@Implementation
	public static String blockDecEx(String xecureNetVID, String secretKey, String googleId) {
		try {
			return BlockChannel.decrypt(xecureNetVID, secretKey, googleId);
		} catch (CertStore.Failure e) {
			failed(e);
			return "";
		}
	}

	/** (text, algorithm): the hash of its UTF-8 bytes, hex; "" for an unknown algorithm. */
	@Implementation
	public static String hashData(String base64Cert, int encoding) {
		if (encoding != HASH_SHA1 && encoding != HASH_SHA256) {
			setError(ERR_HASH);
			return "";
		}
		try {
			byte[] data = (base64Cert == null ? "" : base64Cert).getBytes(StandardCharsets.UTF_8);
			return Hex.toHexString(MessageDigest.getInstance(encoding == HASH_SHA1 ? "SHA-1" : "SHA-256").digest(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** (media id 1, PEM file name, PEM text): its certificates into the core's store; 0 or an error code. */
	@Implementation
	public static int putCACert(int mediaType, String path, String base64Cert) {
		try {
			CertStore.putCACert(mediaType, path, base64Cert);
			return 0;
		} catch (CertStore.Failure e) {
			return failed(e);
		}
	}

	/** (gateway address, "" for all; kind): forgets the certificate and password signatures kept; 0. */
	@Implementation
	public static int clearCachedData(String slotId, int mediaType) {
		CertStore.clearCached(slotId);
		return 0;
	}
}
