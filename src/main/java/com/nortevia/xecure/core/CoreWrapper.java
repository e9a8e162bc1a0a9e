/*
 * Bridges Java to the native signing and certificate libraries and lets native work pause for a
 * PIN typed into a screen. load() must run first, because the native methods can only be called
 * after the two libraries are loaded, and it then runs native init. pkcs11LoginCallBack opens the
 * PKCS11Password activity with a key into the shared ActivityData.parameters map, then blocks on a
 * StringBuffer until another thread notifies it. It returns the buffer's text and then removes the
 * map entry. The static callBackContext must be set before that callback runs.
 */
package com.nortevia.xecure.core;

import android.content.Context;
import android.content.Intent;

import com.nortevia.xecure.ui.crypto.ActivityData;
import com.nortevia.xecure.ui.crypto.PKCS11Password;

import java.util.Random;

public class CoreWrapper {
	/**
	 * Shared by every caller and used to start the password activity, so it must hold a non-null
	 * Context before pkcs11LoginCallBack runs, or starting the activity fails.
	 */
	public static Context callBackContext = null;
	
//callBack function - Java
	public static String pkcs11LoginCallBack(){
		// The buffer both carries the result back and acts as the monitor the calling thread waits
		// on, so the other side must append to and notify this same object.
		StringBuffer result = new StringBuffer();
		// The map key is the decimal text of a random int; for example, nextInt() returning -42
		// gives the key "-42".
		String parameter = String.valueOf((new Random()).nextInt());
		// Registered before the activity starts, so the entry already exists whenever the activity
		// looks up its key.
		ActivityData.parameters.put(parameter, result);
		
		Intent intent = new Intent(callBackContext, PKCS11Password.class);
		// The activity receives only the key under the extra name "param1", not the buffer itself.
		intent.putExtra("param1", parameter);
		// startActivity returns at once, so the method must block next; the activity's work has to
		// finish on another thread for the wait to end.
		callBackContext.startActivity(intent);
		
		// wait until the password activity fills in the PIN and notifies
		synchronized(result){
			try {
				// wait() releases the lock on result until a notify on that same object. If the
				// wait is interrupted, the exception is dropped and the method returns whatever
				// the buffer holds at that moment.
				result.wait();
			} catch (InterruptedException e) {
			}
		}
		// If nothing was appended, this is the empty string.
		String ret = result.toString();

		// Removed only after the text is read, so the map does not keep the buffer once the call
		// is over.
		ActivityData.parameters.remove(parameter);
		
		return ret;
	}
	
	/**
	 * Order matters: init is itself native, so calling it before both loadLibrary calls would fail
	 * with UnsatisfiedLinkError.
	 */
	public static void load(String homePath, String resourcePath){
		System.loadLibrary("mysign_android_vm");
		System.loadLibrary("XWClientSM_jni");
		init(homePath, resourcePath);
	}
	
	/**
	 * load() passes homePath as the first argument and resourcePath as the second.
	 */
	public static native void 		init(String xecure_path, String pkcs11_lib);
	public static native void 		destroy();
	/**
	 * setError, resetError, lastErrCode and lastErrMsg act on error state kept inside the native
	 * library.
	 */
	public static native void 		setError(int err);
	public static native void 		resetError();
	public static native int 		lastErrCode();
	public static native String 	lastErrMsg();
	public static native int 		getLocation();
	public static native int 		setLocation(int location);
	public static native int 		setLanguage(String language);
	public static native int 		getDefaultStorage(int mediaType);
	public static native String 	getVidInfo();
	public static native String 	getHWInfo(int storage);
	public static native int 	    deleteCertificate(int mediaType, int storage, String path);
	public static native int 	    putCACert(int mediaType, String path, String base64Cert);
	public static native int 	    putCertificate(int mediaType, String path, String base64Cert, int useBase64);
	public static native String 	getMediaList(int mediaTypes, int storages, int bindedType);
	/**
	 * The PIN is passed as a plain String alongside the certificate filters, and the tree comes
	 * back as one String.
	 */
	public static native String     getCertTree(int mediaTypes, int storage, int sortType, int useBase64, String base64Cert, String PIN);
	public static native int 		isEncryptedTypeCert(int mediaType);
	public static native int 		changeCertPassword(int mediaType, String path, String PIN, String newPIN);
	public static native int 		verifyPassword(int mediaType, int storage, String path, String PIN);
	public static native int 		saveCert(String path, String cert,int mediaType, int storage, int PEM, int bindedType);
	public static native int 		revokeCertificate(int mediaType, String path, String PIN, int storage, int bindedType, int resultType, int useBase64, String base64Cert);
	public static native int 	    renewCertificate(int mediaType, String path, String PIN, int storage, int bindedType, String newPIN, String newPath, int makeBackup);
	public static native int 	    requestCertificate(int mediaType, String path, int storage, String RA, String subjectDN, int RACertType, String RACert, int notAfter, String EMAIL, String TelNum);
	public static native int 	    exportCert(int mediaType, String path, String PIN, String exportPath, String PIN2);
	public static native int 	    importCert(int mediaType, String path, String path2, String PIN, String newPath, String newPIN, String exportPIN,String newPIN2);
	public static native int 	    verifyCert(int mediaType, int storage, String base64Cert, int useOCSP);
	public static native int 	    verifyCertOwner(int mediaType, int storage, String PIN, String base64Cert, String idns);
	/**
	 * The long lp argument here and in the signing and block-encryption calls is passed through to
	 * native code unchanged.
	 */
	public static native void    setAttribute(long lp,String arg1,String arg2);
	public static native String    getAttribute(long lp,String arg1);
	
	/**
	 * signedData is a String[] passed by reference, so the native side can write its output into
	 * the array's elements for the caller to read after the call.
	 */
	public static native int     signDataCMS(long lp,String base64Cert, int encoding, String PIN,String nonce, String message, String[] signedData,int signMode,int bindedMode);	
	public static native int     signDataAdd(long lp,String base64Cert, int encoding, String PIN,String nonce, String message, String[] signedData,int isDetached,int bindedMode);	
	public static native String 	verifyAndGetVID(String parameter1, int isDetached, String parameter2, String nonce, int bindedMode, String idn, String message);
	public static native String     verifySignedData(String signedMessage, int isDetached, String contents);
	/**
	 * Both String[] arguments follow the same pattern: the caller supplies arrays and reads
	 * plainData and extraData back from them after the int result.
	 */
	public static native int        getPlainData(String encryptedData, String[] plainData, String[] extraData);
	public static native String     envelopeDataWithPasswd(String message,int algorithmFlag,String passwd);
	public static native String     envelopeDataWithPEM(String message, int isBase64Cert,String pemCert);
	public static native String     deEnvelopeDataWithPasswd(String message,String passwd);
	/**
	 * The block-encryption variants also take an Android Context, which is handed to native code
	 * along with the other arguments.
	 */
	public static native String     blockEnc(long lp,String base64Cert, String PIN, String message, String VID, Context context);	
	public static native String     blockDecConstant(String base64Cert, String PIN);
	public static native String     blockEncConstant(String blockEncData);
	
	public static native void       putBigBannerUrl(String pString,String pUrl);
	public static native String    getBigBannerUrl(String pString,int pType);
	
	public static native String    deEnvelopeDataWithCert(String message, int bindedMode, String certFile, String keyFile);
	public static native String    envelopeDataWithCert(String message, int bindedMode, String certFile, String keyFile);
	
	public static native String      getCertInfo(String base64Cert, String options);
	
	public static native int       envelopIdNum(int useBase64, String message_out, String pwd,int algorithm, String IdNum);
	public static native String    blockDecEx(String xecureNetVID,String secretKey, String googleId);
	public static native String    blockEncEx(long lp,String base64Cert, String PIN,String IdNum, String message, String VID, Context context);
	/**
	 * The Async variants take the same arguments as their counterparts above and return a String
	 * in the same way; the Java side adds no threading.
	 */
	public static native String    blockEncAsync(long lp,String base64Cert, String PIN,String IdNum, String message, String VID, Context context);
	public static native String    blockEncBin(long lp,String base64Cert, String PIN,String nonce,int length, String message, String VID, Context context);
	public static native String    blockEncBinAsync(long lp,String base64Cert, String PIN,String nonce, int length,String message, String VID, Context context);
	public static native String    hashDataEx(String base64Cert, int encoding, int useBase64);
	public static native String    hashData(String base64Cert, int encoding);
	public static native int       setPolicyConvertTable(String IdNum,String IdNum2,String IdNum3, int IdNum4);
	public static native int       setIssuerConvertTable(String IdNum,String IdNum2,String IdNum3, int IdNum4);
	public static native int       setProxyUsage(int usage);
	public static native int       getProxyUsage();
	public static native int       setIdNum(String IdNum);
	public static native int       setValidChkMode(int mode);
	public static native int       getValidChkMode();
	public static native int       getPKCS11DefaultProvider(int IdNum);
	public static native int       clearCachedData(String slotId,int mediaType);
	
	public static native String    getUserHWInfo(int IdNum,String mediaPath);
	public static native int       insertCert(int IdNum,int IdNum2,int mediaType,String mediaPath,String base64Cert);
	/**
	 * The session methods identify a session only by the sessionId String that getSessionList or
	 * getSessionID supply.
	 */
	public static native int       deleteSession(String sessionId);
	public static native String    getSessionList();
	public static native String    getSessionDetail(String sessionId);
	public static native String    getSessionServerCert(String sessionId);
	public static native String    getSessionClientCert(String sessionId);
	public static native int       getSessionClientMedia(String sessionId);
	public static native String    getSessionClientRDN(String sessionId);
	public static native int       getStorage(int IdNum2);
	/**
	 * The two int[] arguments are filled by native code in the same way as the String[] outputs
	 * elsewhere.
	 */
	public static native int       getSessionCipherID(String sessionId,int enc,int[] x,int[]y);
	public static native String    getSessionID(String message);
	public static native int       checkPFXPwd(String pfxString,String pwdString);
	public static native int       installCertificate(int pkcs11KeyIdx, int installFlag, String UserCert, String Password);

	/**
	 * Returns an int, with the crypto type and serial written into the caller's arrays.
	 */
	public static native int       getEnvelopeTypeAndCertSerial(String message,int[] crypto,String[] serial);
	public static native String    verifyRootCaCert(int idx,int useStorage, String certData);
	
	/**
	 * The Swab variants add an int useSwapFile flag to the matching block-encryption calls.
	 */
	public static native String    blockEncSwab(long lp,String base64Cert, String PIN,String nonce, String message, String VID,int useSwapFile, Context context);
	public static native String    blockEncBinSwab(long lp,String base64Cert, String PIN,String nonce,int length, String message, String VID,int useSwapFile, Context context);
	
	public static native int       hasCachedData(String pkcs12Path, long lp);
	
	
}
