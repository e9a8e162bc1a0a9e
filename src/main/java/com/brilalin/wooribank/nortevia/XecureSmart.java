/*
 * Wraps a set of crypto managers behind one process-wide instance that a page calls for
 * secure-channel encryption, hashing, CMS signing, envelopes, certificate issue, revoke and renew,
 * hardware info and attribute storage. Operations that need the user open a blocking window
 * through BlockerActivityUtil against the most recently supplied Activity. The window's result is
 * kept in a shared field, and its extras supply the media id, subject RDN and password that are
 * passed on to the manager call. Interactive operations clear the error state first; when a window
 * is cancelled or fails, they set an error code on the shared XCoreUtil and return "" or -1, so
 * callers read LastErrCode or LastErrMsg afterwards. getInstance(Activity) must run before the
 * no-argument getInstance, which otherwise returns null.
 */
package com.brilalin.wooribank.nortevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nortevia.xecure.crypto.BlockMgr;
import com.nortevia.xecure.crypto.CMPMgr;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.SessionMgr;
import com.nortevia.xecure.crypto.SignEnvelopMgr;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XUtil;
import com.brilalin.wooribank.nortevia.ui.crypto.EnvelopInputPassword;
import com.brilalin.wooribank.nortevia.ui.crypto.RequestCertificate;
import com.brilalin.wooribank.nortevia.ui.crypto.SignCertPasswordWindow;
import com.brilalin.wooribank.nortevia.ui.crypto.SignCertSelectWindow;
import com.brilalin.wooribank.nortevia.ui.crypto.SignMessageConfirm;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartInputVID;
import com.brilalin.wooribank.nortevia.util.BlockerActivityResult;
import com.brilalin.wooribank.nortevia.util.BlockerActivityUtil;

public class XecureSmart {
    /**
     * Starting media id for the sign, envelope, decryption, revoke and renew selections; the
     * selection window's result replaces it.
     */
    public static final int mDefaultMediaID = 101;

    /**
     * Extra key under which the VID input window returns the entered value, read after that window
     * returns RESULT_OK.
     */
    public static final String mVidKey = "vid_key"; // VID

    /**
     * Declared volatile because getInstance reads it outside the lock; this lets a thread that
     * sees a non-null value also see a fully constructed object.
     */
    private static volatile XecureSmart mUniqueXecureSmartInstance = null;

	private BlockMgr mBlockMgr = null;

	private CMPMgr mCMPMgr = null;

	private CertMgr mCertMgr = null;

	private SignEnvelopMgr mSignEnvelopMgr = null;
	private SessionMgr mSessionMgr = null;
	private XCoreUtil mCoreUtil = null;
	
	/**
	 * Replaced on every getInstance(Activity) call, so windows and GetHWInfo always use the
	 * Activity passed most recently.
	 */
	private Activity mXBrowserContext;	// 전자서명 콘솔에서 사용을 위한 페이지의 aContext

	/**
	 * The string properties from here down to mLimitPinNum are only stored and returned by the
	 * getters and setters at the end; none of the crypto methods read them, and they are separate
	 * from the attribute store behind GetAttribute and SetAttribute.
	 */
	private String mLanguage;
	private String mSecContext;

	private String mCertLocation;
	private String mSecOption;
	private String mSecDesc;
	private String mSecKeyStroke;
	private String mFuncLicense;
	private String mCSPProviders;
	private String mP11Providers;
	private String mLimitPinNum;

	/**
	 * Result of the latest blocking window. Each launch overwrites it, so a method must read the
	 * result code and extras before it opens the next window.
	 */
	private BlockerActivityResult mBlockerActivityResult;
	
	/**
	 * The instance's hashCode, passed as the session id to block encryption, signing and the
	 * attribute store; with a single instance it stays the same for the life of the process.
	 */
	private long mSessionID;
	
	/**
	 * Managers obtained through getInstance are shared process-wide, while CMPMgr, SignEnvelopMgr
	 * and XCoreUtil are created here; because only one XecureSmart exists, there is one of each.
	 */
	private XecureSmart(Activity aContext) {
		mSessionID = hashCode();
		mBlockMgr = BlockMgr.getInstance();
		mCMPMgr = new CMPMgr();
		mCertMgr = CertMgr.getInstance();
		mSignEnvelopMgr = new SignEnvelopMgr();
		mSessionMgr = SessionMgr.getInstance();
		mCoreUtil = new XCoreUtil();
		mXBrowserContext = aContext;
	}

	/**
	 * Double-checked locking creates the instance once, even when several threads call this at the
	 * same time.
	 */
	public static XecureSmart getInstance(Activity aContext) {
		if (mUniqueXecureSmartInstance == null) {
			synchronized (XecureSmart.class) {
				if (mUniqueXecureSmartInstance == null) {
					mUniqueXecureSmartInstance = new XecureSmart(aContext);
				}
			}
		}
		// Runs outside the lock on every call, so an existing instance is rebound to the caller's
		// Activity before it is returned.
		mUniqueXecureSmartInstance.mXBrowserContext = aContext;
		return mUniqueXecureSmartInstance;
	}

	public static XecureSmart getInstance() {
	    return mUniqueXecureSmartInstance;
	}

	public void setBlockMgrCallersContext( Context cContext ){
	    mBlockMgr.setMCallersContext( cContext );
	}

	/* 공개암호 방식으로 암화화된 메시지를 생성한다. (보안채널) */
	public String BlockEnc(String xaddr, String aCaName, String aPlainMsg,
			String aEncAlg) {
		// Delegates with an empty encoding string.
		return BlockEncEx(xaddr, aCaName, aPlainMsg, aEncAlg, "");
	}

	/* 공개암호 방식으로 암화화된 메시지를 생성한다. (보안채널) */
	public String BlockEncEx(String xaddr, String aCaName, String aPlainMsg,
			String aEncAlg, String aEncoding) {
	    String lResult = "";
	    // Passes this instance's session id together with the server address and CA name to the
	    // block manager.
	    lResult = mBlockMgr.blockEncEx( mSessionID, xaddr, aCaName, aPlainMsg, aEncAlg, aEncoding );
		return lResult;
	}

	/* 공개암호 방식으로 암화화된 메시지를 복호화한다. (보안채널) */
	public String BlockDec(String xaddr, String aEncMsg) {
		// Decryption always uses "euc-kr" and passes no session id, unlike the encrypt path.
		return mBlockMgr.blockDecEx( xaddr, aEncMsg, "euc-kr");
	}

	/* 해시 */
	public String HashData(String aData, int aHashAlg) {
		return mBlockMgr.hashData( aData, aHashAlg );
	}
	

	/*Sign*/
	private boolean isShowSelectCertWindow(long aSessionID, String aXgateAddr) {
		// Defaults to showing the window; it is skipped only when the sec_option code has bit
		// 0x200 set and the certificate manager reports cached data for this address.
		boolean aResult = true;
		// Reads from the same attribute store that SetAttribute writes, so
		// SetAttribute("sec_option", ...) decides whether later sign calls prompt the user.
		String aSecOptionStr = mCoreUtil.getAttribute(mSessionID, "sec_option");
		if(aSecOptionStr != null && !"".equals(aSecOptionStr)) {
			// The sec_option attribute is read as a decimal code in front of the first ':'
			// character, or the whole value without one; for example "512:..." gives 512, which has
			// bit 0x200 set.
			String aSecOptionCode = aSecOptionStr.split(":")[0];
			try {
				// 0x200 with a cached certificate skips the selection window
				if ((aSecOptionCode.length() != 0)
				   && ((Integer.valueOf(aSecOptionCode) & 0x200) != 0)
				   && (mCertMgr.hasCachedData(mSessionID, aXgateAddr) == 1)) {
						aResult = false;
				}
			} catch(NumberFormatException e) {
				// not a number: keep showing the window
			}
		}
		return aResult;
	}

	private void showCertSelectWindow(String aCallMode, long aSessionID, String aXaddr,
			int aMediaID, int aCertType, int aMediaType,
			String aSearchValue, String aCertSerial, int aPasswdTryLimit) {
		// Packs every selection parameter into extras; the window's outcome is left in
		// mBlockerActivityResult instead of being returned.
		Intent aIntent = new Intent(mXBrowserContext, SignCertSelectWindow.class);
		aIntent.putExtra("plugin_session_id_key", aSessionID);
		aIntent.putExtra("xaddr_key", aXaddr);
		aIntent.putExtra("media_id_key", aMediaID);
		aIntent.putExtra("cert_type_key", aCertType);
		aIntent.putExtra("media_type_key", aMediaType);
		aIntent.putExtra("search_value_key", aSearchValue);
		aIntent.putExtra("search_serial_key", aCertSerial);
		aIntent.putExtra("password_try_limit_key", aPasswdTryLimit);
		aIntent.putExtra("call_mode_key", aCallMode);
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, aIntent);
	}

	/* 서명 */
	public String SignDataCMS(String aXaddr, String aCaName, String aData, int aOption,
			String aDesc, int aPasswdTryLimit) {
		// Delegates to the serial variant with an empty serial and location 1, so the selection is
		// not narrowed by serial.
		return SignDataCMSWithSerial(aXaddr, aCaName, "", 1, aData, aOption, aDesc, aPasswdTryLimit);
	}

	/* VID 정보 요청 */
	public String GetVidInfo() {
		return mSignEnvelopMgr.getVidInfo();
	}

	/* 서명 */
	public String SignDataWithVID(String aXaddr, String aAcceptCert, String aData,
			String aCert, int aOption, String aDesc, int aPasswdTryLimit) {
		// Defaults: media type 20, with the caller's accepted-certificate string as the search
		// value; search condition 14 is sent to every signDataCMS call in this method.
		int  aMediaID      = mDefaultMediaID;
		int  aMediaType    = 20;
		String aSearchValue  = aAcceptCert;
		int  aSearchCondition = 14;
		String aPassword     = "";
		String aSubjectDN    = "";
		// Clears any earlier error so that a code seen after this call belongs to this call.
		mCoreUtil.resetError();
		// Bit 1 shows the data for confirmation; only RESULT_CANCELED aborts, and any other result
		// continues.
		if( ( aOption & 1 ) != 0 ){
			
        	Intent aIntent = new Intent(mXBrowserContext, SignMessageConfirm.class);
        	aIntent.putExtra("sign_message_confirm_plain_message_key", aData);
        	mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, aIntent);
        	if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
        		mCoreUtil.setError(10000006);
        		return "";
        	}
		}
		
		// Bit 2 switches to the media and subject RDN stored for this server's session and uses
		// media type 14.
		if((aOption & 2) != 0) {
			aMediaID = mSessionMgr.getSessionClientMedia(aXaddr);
			aMediaType = 14;
			aSearchValue = mSessionMgr.getSessionClientRDN(aXaddr);
		}
		
		if(isShowSelectCertWindow(mSessionID, aXaddr)) {
			showCertSelectWindow("call_mode_sign", mSessionID, aXaddr,
					aMediaID, 2, aMediaType,
					aSearchValue, "", aPasswdTryLimit);
			
			// Cancel and password failure set different codes: 10000006 and 10000013.
			if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
				mCoreUtil.setError(10000006);
				return "";
			} else if(mBlockerActivityResult.getResultCode() == SignCertPasswordWindow.RESULT_PASSWD_FAIL) {
				mCoreUtil.setError(10000013);
				return "";
			}
			// Falls back to media id 1 if the window omits the extra; the subject RDN and password
			// read below identify the key for signing.
			aMediaID = mBlockerActivityResult.getData().
					getIntExtra("media_id_key", 1);
			mBlockerActivityResult.getData().
					getStringExtra("password_key");
			aSubjectDN = mBlockerActivityResult.getData().
					getStringExtra("subject_rdn_key");
			aPassword = mBlockerActivityResult.getData().
					getStringExtra("password_key");
		}
		
		// ask for the VID unless bit 2 or bit 8 is set; bit 8 clears the VID instead
		if( ( ( aOption & 0xa ) == 0 ) &&
			( ( aOption & 8 ) == 0) ){
        	Intent aIntent = new Intent(mXBrowserContext, XecureSmartInputVID.class);
        	aIntent.putExtra( "xecure_smart_input_vid_key" , aData );
        	mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, aIntent);
        	// Any result other than RESULT_OK, cancel included, aborts with 10000006.
        	if(mBlockerActivityResult.getResultCode() != Activity.RESULT_OK) {
        		mCoreUtil.setError(10000006);
        		return "";
        	} else {
        		String aVid = mBlockerActivityResult.getData().
        				getStringExtra(XecureSmart.mVidKey);
        		int aResultCode;
        		// A nonzero result from setIdNum aborts with "", and this method sets no error
        		// code for it.
        		aResultCode = mSignEnvelopMgr.setIdNum(aVid);
        		if(aResultCode != 0) {
        			return "";
        		}
        	}	
		}else if( ( aOption & 8 ) != 0 ){
			int lResultCode = mSignEnvelopMgr.setIdNum("");
			if( lResultCode != 0 ){
				return "";
			}
		}

		String aStrResult;
		// Signs with whatever media, subject and password the steps above left; if no window was
		// shown, that is the default media and empty subject and password.
		aStrResult = mSignEnvelopMgr.signDataCMS(mSessionID, aXaddr, aMediaID, aSubjectDN, 
				aPassword, aData, aSearchCondition, aOption);
		
		// Bit 4 also envelopes the VID for the caller's certificate using the same key selection.
		// That call's return value is not used, and the signature is returned either way.
		if((aOption & 4) != 0) {
			mSignEnvelopMgr.envelopIdNum(aMediaID, aSubjectDN, aPassword, aSearchCondition, aCert);
		}
		
		return aStrResult;
	}

	/* 서명 */
	public String SignDataCMSWithSerial(String aXaddr, String aCaName,
			String aCertSerial, int aCertLocation,
			String aData, int aOption, String aDesc, int aPasswdTryLimit) {
		// Same flow as the VID variant without the VID steps; the serial is forwarded to the
		// selection window.
		int  aMediaID      = mDefaultMediaID;
		int  aMediaType    = 20;
		String aSearchValue  = aCaName;
		int  aSearchCondition = 14;
		String aPassword     = "";
		String aSubjectDN    = "";

		mCoreUtil.resetError();
		if((aOption & 1 ) != 0 ) {
			Intent aIntent = new Intent(mXBrowserContext, SignMessageConfirm.class);
			aIntent.putExtra("sign_message_confirm_plain_message_key", aData);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, aIntent);
	    	if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
				mCoreUtil.setError(10000006);
				return "";
			}
		}

		if((aOption & 2) != 0) {
			aMediaID = mSessionMgr.getSessionClientMedia(aXaddr);
			aMediaType = 14;
			aSearchValue = mSessionMgr.getSessionClientRDN(aXaddr);
		}
		// Sign, SignAdd, Envelope Into Select Cert Code
		if(isShowSelectCertWindow(mSessionID, aXaddr)) {
			showCertSelectWindow("call_mode_sign", mSessionID, aXaddr,
					aMediaID, 2, aMediaType,
					aSearchValue, aCertSerial, aPasswdTryLimit);
			if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
				mCoreUtil.setError(10000006);
				return "";
			} else if(mBlockerActivityResult.getResultCode() == SignCertPasswordWindow.RESULT_PASSWD_FAIL) {
				mCoreUtil.setError(10000013);
				return "";
			}			aMediaID = mBlockerActivityResult.getData().
					getIntExtra("media_id_key", 1);
			mBlockerActivityResult.getData().
					getStringExtra("password_key");
			aSubjectDN = mBlockerActivityResult.getData().
					getStringExtra("subject_rdn_key");
			aPassword = mBlockerActivityResult.getData().
					getStringExtra("password_key");
		}
		String aStrResult;
		// Returns the manager's output directly; on window failure the method has already returned
		// "".
		aStrResult = mSignEnvelopMgr.signDataCMS(mSessionID,aXaddr, aMediaID, aSubjectDN, 
				aPassword, aData, aSearchCondition, aOption);
		return aStrResult;
	}

	
	/**
	 * Adds a signature to existing signed data, following the same confirm, select and sign
	 * sequence as the other sign methods.
	 */
	public String SignDataAdd(String aXaddr, String aCaName, String aData,
			int aOption, String aDesc, int aPasswdTryLimit) {
		int  aMediaID      = mDefaultMediaID;
		int  aMediaType    = 20;
		String aSearchValue  = aCaName;
		int  aSearchCondition = 14;
		String aPassword     = "";
		String aSubjectDN    = "";

		mCoreUtil.resetError();
		if((aOption & 1 ) != 0 ) {
			// One-element arrays act as out-parameters for getPlainData, which extracts the
			// original message and certificate from the signed data.
			String aPlainMsg[] = new String[1];
			String aCert[] = new String[1];
			// A failed extraction aborts with the same code as a cancelled confirmation.
			if(mSignEnvelopMgr.getPlainData(aData, aPlainMsg, aCert) != 0) {
				mCoreUtil.setError( 10000006 );
				return "";
			}
			
        	Intent aIntent = new Intent(mXBrowserContext, SignMessageConfirm.class);
        	// The extracted plain message is shown, not the signed input.
        	aIntent.putExtra("sign_message_confirm_plain_message_key", aPlainMsg[0]);
        	mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, aIntent);
        	if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
        		mCoreUtil.setError(10000006);
        		return "";
        	}
		}
		
		// Unlike the other sign methods, bit 2 here keeps media type 20 and changes only the media
		// id and search value.
		if((aOption & 2) != 0) {
			aMediaID = mSessionMgr.getSessionClientMedia(aXaddr);
			aSearchValue = mSessionMgr.getSessionClientRDN(aXaddr);
		}
		if(isShowSelectCertWindow(mSessionID, aXaddr)) {
			showCertSelectWindow("call_mode_sign", mSessionID, aXaddr,
					aMediaID, 2, aMediaType,
					aSearchValue, "", aPasswdTryLimit);
			if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
				mCoreUtil.setError(10000006);
				return "";
			} else if(mBlockerActivityResult.getResultCode() == SignCertPasswordWindow.RESULT_PASSWD_FAIL) {
				mCoreUtil.setError(10000013);
				return "";
			}
			aMediaID = mBlockerActivityResult.getData().
					getIntExtra("media_id_key", 1);
			mBlockerActivityResult.getData().
					getStringExtra("password_key");
			aSubjectDN = mBlockerActivityResult.getData().
					getStringExtra("subject_rdn_key");
			aPassword = mBlockerActivityResult.getData().
					getStringExtra("password_key");
		}
		String aStrResult;
		// signDataAdd receives the original signed data together with the chosen key.
		aStrResult = mSignEnvelopMgr.signDataAdd(mSessionID, aXaddr, aMediaID, aSubjectDN, 
				aPassword, aData, aSearchCondition, aOption);
		return aStrResult;
	}


	/* 서명검증 */
	public String VerifySignedData(String aData, int aChkOption, String aLdap) {

		// Passes straight through; the check option and directory string are interpreted by the
		// manager.
		return mSignEnvelopMgr.verifySignedData(aData, aChkOption, aLdap);
	}

	
	/* 전자봉투 생성 */
	public String EnvelopData(String aXgateAddr, String aCaName, String aData,
			int aEnvOption, String aPassword, String aCertPem, String aCertSerial,
			int aCertLocation, String aDesc, int aPasswordTryLimit) {
		// The mode is chosen in aEnvType: 0 uses chosen certificates, 1 uses the caller's PEM, and
		// 2 uses a password.
		int  aMediaID      = mDefaultMediaID;
		int aMediaType    = 20;

		String aMediaIDList;
		String aSubjectDNList;
		String aEnvData;

		int aEnvType;
		int aIsLoop;

		aMediaIDList = "";
		aSubjectDNList = "";
		String aSearchValue  = aCaName;

		mCoreUtil.resetError();

		// An option of 0 becomes 2; with bit 1 clear this selects password mode.
		if(aEnvOption == 0) { 
			aEnvOption |= 2;
		}
		if((aEnvOption & 1) != 0) {
			aEnvType = 0;
			// A non-empty PEM takes priority over bit 4 and over the selection window.
			if(aCertPem.length() > 0) {
				aEnvType = 1;
			} else if((aEnvOption & 4) != 0) {
				// collect certificates until the confirmation is cancelled
				for(aIsLoop = 1;aIsLoop == 1;aIsLoop = 1) {
					// Each pass opens the window with media id 1, media type 0 and try limit 3,
					// and ignores the caller's CA name and serial.
					showCertSelectWindow("call_mode_envelop", mSessionID, aXgateAddr, 
							1, 2, 0,
							"", "", 3);
					if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
						mCoreUtil.setError(10000011);
						return "";
					} else if(mBlockerActivityResult.getResultCode() == SignCertPasswordWindow.RESULT_PASSWD_FAIL) {
						mCoreUtil.setError(10000011);
						return "";
					}
					// A missing media extra is appended as "-1".
					aMediaIDList = aMediaIDList + 
									String.valueOf( mBlockerActivityResult.getData().
									getIntExtra("media_id_key", -1) );
					aSubjectDNList = aSubjectDNList + 
									mBlockerActivityResult.getData().
									getStringExtra("subject_rdn_key");
					
					// After each pick the data is shown again; cancelling ends the loop and keeps
					// the certificates chosen so far. Example: OK on the first confirmation and
					// cancel on the second gives "M1\t\nM2", with no trailing separator.
					Intent aIntent = new Intent(mXBrowserContext, SignMessageConfirm.class);
		        	aIntent.putExtra("sign_message_confirm_plain_message_key", aData);
		        	mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, aIntent);
		        	if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
		        		break;
		        	}
		        	
					aMediaIDList = aMediaIDList + "\t\n";
					aSubjectDNList = aSubjectDNList + "\t\n";
				}
			} else {
				
				// Bit 0x100 selects the session's client media and RDN, just as bit 2 does in the
				// sign methods.
				if((aEnvOption & 0x100) != 0) {
					aMediaID = mSessionMgr.getSessionClientMedia(aXgateAddr);
					aMediaType = 14;
					aSearchValue = mSessionMgr.getSessionClientRDN(aXgateAddr);
				}
				// Single selection with try limit 0; the caller's serial narrows the search.
				showCertSelectWindow("call_mode_envelop", mSessionID, aXgateAddr, 
						aMediaID, 2,aMediaType,
						aSearchValue, aCertSerial, 0);
				if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
					mCoreUtil.setError(10000011);
					return "";
				} else if(mBlockerActivityResult.getResultCode() == SignCertPasswordWindow.RESULT_PASSWD_FAIL) {
					mCoreUtil.setError(10000011);
					return "";
				}
				// A single certificate gives lists without any separator.
				aMediaIDList   = String.valueOf(mBlockerActivityResult.getData().
                                        getIntExtra("media_id_key", -1));
				aSubjectDNList = mBlockerActivityResult.getData().
                                        getStringExtra("subject_rdn_key");
			}
		} else { 
			// Password mode; when the caller passes an empty password, the user is asked for one.
			aEnvType = 2;
			if(aPassword.length() == 0) {
				Intent aIntent = new Intent(mXBrowserContext, EnvelopInputPassword.class);
				mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, aIntent);
            	// Any result other than RESULT_OK aborts, not just a cancel.
            	if(mBlockerActivityResult.getResultCode() != android.app.Activity.RESULT_OK) {
            		mCoreUtil.setError(10000011);
            		return "";
            	} 
            	aPassword = mBlockerActivityResult.getData().
			        getStringExtra("input_password_password_key");
	    		}
		}
	
		// The default label falls into case 0, so an unknown type uses the certificate lists.
		switch(aEnvType)
		{
		case 2:
			aEnvData = mSignEnvelopMgr.envelopeDataWithPasswd(aData, aEnvOption, aPassword);
			break;
		case 1:
				aEnvData = mSignEnvelopMgr.envelopeDataWithPEM(aData, aEnvOption, aCertPem);
			break;
		default:
		case 0:
				aEnvData = mSignEnvelopMgr.envelopeDataWithCert(aData, aEnvOption, 
	        		aMediaIDList, aSubjectDNList);
			break;
		}
		
		return aEnvData;
	}

	/* 전자봉투 해제 */
	public String DeEnvelopData(String aXgateAddr, String aCaName, String aEnvData,
			int aDeEnvOption, String aPassword, String aDesc,
			int aPasswordTryLimit) {
		// One-element arrays receive the envelope type and recipient serial from the manager.
		int aEnvType[] = new int[1];
		String aEnvCertSerial[] = new String[1];
		
		mCoreUtil.resetError();
		
		// The return value is not checked; the path is chosen from aEnvType[0] alone.
		mSignEnvelopMgr.getEnvelopeTypeAndCertSerial(aEnvData, aEnvType,
				                                    aEnvCertSerial );
		String aEnvelopResult;

		// Type 1 opens the window with the serial read from the envelope; any other type is opened
		// with a password.
		if(aEnvType[0] == 1) {
			showCertSelectWindow("call_mode_decryption", mSessionID, aXgateAddr, 
					mDefaultMediaID, 2, 20,
					aCaName, aEnvCertSerial[0], 3);
			
			if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
				mCoreUtil.setError(10000011);
				return "";
			} else if(mBlockerActivityResult.getResultCode() == SignCertPasswordWindow.RESULT_PASSWD_FAIL) {
				// Password failure sets 10000013 here, while a cancel sets 10000011.
				mCoreUtil.setError(10000013);
				return "";
			} else {

				int aMediaID = mBlockerActivityResult.getData().
						getIntExtra("media_id_key", -1);
				String aSubjectDN = mBlockerActivityResult.getData().
						getStringExtra("subject_rdn_key");

				String aMediaPW = mBlockerActivityResult.getData().
						getStringExtra("password_key");
		    	aEnvelopResult = mSignEnvelopMgr.deEnvelopeDataWithCert(
		    			aEnvData, aMediaID, aSubjectDN, aMediaPW);
			}
		} else {
			if(aPassword.length() == 0) {
				Intent aIntent = new Intent(mXBrowserContext, EnvelopInputPassword.class);
				mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, aIntent);
				if(mBlockerActivityResult.getResultCode() != android.app.Activity.RESULT_OK) {
            		mCoreUtil.setError(10000011);
            		return "";
            	} else {
            		aPassword = mBlockerActivityResult.getData().
    					getStringExtra("input_password_password_key");
            	}
			} 

	    	// Uses the caller's password, or the one typed in the window when the caller passed
	    	// "".
	    	aEnvelopResult = mSignEnvelopMgr.deEnvelopeDataWithPasswd(aEnvData, aPassword);
		}
		return aEnvelopResult;
	}


	/* 인증서 발급 */
	public int RequestCertificate(int cmpPort, String addr, String aRefNum, String aAuthCode,
			int aCaType) {
		// Defaults: request option 0 with empty CA and RA names.
		return RequestCertificateEx(cmpPort, addr, aRefNum, aAuthCode,
				aCaType, 0, "", "");
	}
	
	/* 인증서 발급 */
	public int RequestCertificateEx(int cmpPort, String addr, String aRefNum, String aAuthCode,
			int aCaType, int aReqOption, String aCaName, String aRaName) {
		mCoreUtil.resetError();
		int lResult = -1;
		// The window supplies the media id and password for the new certificate before the CMP
		// request.
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mXBrowserContext, new Intent(mXBrowserContext, RequestCertificate.class));
		// When the window is not completed, the method returns the initial -1 and sets 10000010.
		if(mBlockerActivityResult.getResultCode() == Activity.RESULT_OK){
			int  aMediaID = mBlockerActivityResult.getData().getIntExtra("request_cert_window_mediaid_key", -1);
			String aPassword = mBlockerActivityResult.getData().getStringExtra("request_cert_window_password_key");
			// The manager's result is returned as-is; -1 is returned only when the window does not
			// finish with RESULT_OK.
			lResult = mCMPMgr.requestCertificateEx(cmpPort, addr, aMediaID, aRefNum, aAuthCode, aCaType, aPassword, aReqOption, aCaName, aRaName);
		}else{
			mCoreUtil.setError(10000010);
		}
		return lResult;
	}
	
	/* 인증서 폐지 */
	public int RevokeCertificate(int aCmpPort, String aIp1, int aJobCode, int aReasonCode,
			int aCaType, int aPasswdTryLimitCount) {
		int aMediaID = mDefaultMediaID;
		int aMediaType = 0;
		mCoreUtil.resetError();
		
		// CA type 101 uses media type 50; all other types use 0. The address and search value are
		// left empty.
		if(aCaType == 101){
			aMediaType = 50;
		}

		showCertSelectWindow("call_mode_revoke", mSessionID, "", aMediaID,
				2, aMediaType,
				"", "", aPasswdTryLimitCount);
		
		// 패스워드 입력 등의 창에서 메시지 유무 검사
		if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
			// Cancel sets 10000007 here, not the 10000006 used by signing.
			mCoreUtil.setError(10000007);
			return -1;
		} else if(mBlockerActivityResult.getResultCode() == SignCertPasswordWindow.RESULT_PASSWD_FAIL) {
			mCoreUtil.setError(10000013);
			return -1;
		}
		
		aMediaID = mBlockerActivityResult.getData().
				getIntExtra("media_id_key", -1);
		String aSubjectDN = mBlockerActivityResult.getData().
				getStringExtra("subject_rdn_key");
		String aMediaPW = mBlockerActivityResult.getData().
				getStringExtra("password_key");
		// Revokes the selected certificate with the caller's job and reason codes, using the
		// password entered in the window.
		int lResult = mCMPMgr.RevokeCertificate(
				aCmpPort, aIp1, aSubjectDN, aMediaID, aJobCode, aReasonCode, aCaType, aMediaPW );
		return lResult;
	}
	
	
	/* 인증서 갱신*/
	public int RenewCertificate(int cmpPort, String aIp1, int aCaType,
			int aPasswdTryLimitCount) {
		// Delegates with renew option 0.
		return RenewCertificateEx(cmpPort, aIp1, 
				0, aCaType, aPasswdTryLimitCount);
	}

	public int RenewCertificateEx(int cmpPort, String aIp1, int aRenewOption,
			int aCaType, int aPasswdTryLimitCount) {
		int  aMediaID      = mDefaultMediaID;
		int  aMediaType    = 0;
		// Stays "" and is passed as the new password to renewCertificateEx.
		String aNewPassword = "";
		mCoreUtil.resetError();
		
		if(aCaType == 101){
			aMediaType = 50;
		}
		// Uses the same selection setup as RevokeCertificate, including media type 50 for CA type
		// 101.
		showCertSelectWindow("call_mode_renew", mSessionID, "", aMediaID,
				2, aMediaType,
				"", "", aPasswdTryLimitCount);
		// 패스워드 입력 등의 창에서 메시지 유무 검사
		if(mBlockerActivityResult.getResultCode() == android.app.Activity.RESULT_CANCELED) {
			mCoreUtil.setError(10000007);
			return -1;
		} else if(mBlockerActivityResult.getResultCode() == SignCertPasswordWindow.RESULT_PASSWD_FAIL) {
			mCoreUtil.setError(10000013);
			return -1;
		}

		aMediaID = mBlockerActivityResult.getData().
				getIntExtra("media_id_key", -1);
		String aSubjectDN = mBlockerActivityResult.getData().
				getStringExtra("subject_rdn_key");
		String aMediaPW = mBlockerActivityResult.getData().
				getStringExtra("password_key");
		// The subject, media and password all come from the selection window.
		int lResult = mCMPMgr.renewCertificateEx(
				cmpPort, aIp1, aSubjectDN, aMediaID, aCaType, 
				aMediaPW, aNewPassword, aRenewOption);
		return lResult;
	}
	
	
	/* Hardware info */
	public String GetHWInfo(int aOption) {
		// Collected through the Activity supplied most recently to getInstance.
		return XUtil.getHWInfo(mXBrowserContext, aOption);
	}
	
	/* Hardware info extension */
	public String GetUserHWInfo(int aOption, String aCert) {
		String aHWInfo = GetHWInfo(aOption);
		// Envelopes the hardware info for the caller's PEM certificate with option 1, which
		// matches EnvelopData's PEM mode.
		String aResult = mSignEnvelopMgr.envelopeDataWithPEM(aHWInfo, 1, aCert);
		return aResult;
	}

	/* CA 정보 등록 */
	public int PutCACert(String caList, String aKeyPage) {
		// Always registers with the first argument fixed at 1.
		return mCertMgr.putCACert(1, caList, aKeyPage );
	}

	 /* 캐쉬된 정보 삭제 */
    public int ClearCachedData(String xaddr, int aCleanOption)
    {
        return mCertMgr.clearCachedData(xaddr, aCleanOption);
    }

	/* 서버인증서 존재 여부 검사 (보안채널) */
	public boolean HasCertificate(String xaddr) {
		return mCertMgr.hasCertificate(xaddr);
	}

	/* 마지막 오류 코드 조회 */
	public int LastErrCode() {
		// Reports the code set by the most recent setError or resetError on the shared XCoreUtil.
		return mCoreUtil.lastErrCode();
	}

	/* 마지막 오류 메시지 조회 */
	public String LastErrMsg() {
		return mCoreUtil.lastErrMsg();
	}

	/* 보안채널 세션 정리 또는 제거 */
	public int EndSession( String xaddr )
	{
		// Delegates to the core utility using the server address only.
		return mCoreUtil.endSession( xaddr );
	}

	/* 플러그인 내부 속성값 조회 */
	public String GetAttribute(String attr) {
		// Keyed by mSessionID; this is the store isShowSelectCertWindow reads sec_option from.
		return mCoreUtil.getAttribute(mSessionID, attr);
	}

	/* 플러그인 내부 속성값 설정 */
	public void SetAttribute(String attr, String value) {
		mCoreUtil.setAttribute(mSessionID, attr, value);
	}

	/* 내부 속성 */
	public String getLanguage() {
		return mLanguage;
	}

	public void setLanguage(String aLanguage) {
		this.mLanguage = aLanguage;
	}

	public String getSecContext() {
		return mSecContext;
	}

	/* 내부 속성 */
	public void setSecContext(String aSecContext) {
		this.mSecContext = aSecContext;
	}

	public String getCertLocation() {
		return mCertLocation;
	}

	/* 내부 속성 */
	public void setCertLocation(String aCertLocation) {
		this.mCertLocation = aCertLocation;
	}

	public String getSecOption() {
		return mSecOption;
	}

	/* 내부 속성 */
	public void setSecOption(String aSecOption) {
		this.mSecOption = aSecOption;
	}

	public String getSecDesc() {
		return mSecDesc;
	}

	/* 내부 속성 */
	public void setSecDesc(String mSecDesc) {
		this.mSecDesc = mSecDesc;
	}

	public String getSecKeyStroke() {
		return mSecKeyStroke;
	}

	/* 내부 속성 */
	public void setSecKeyStroke(String mSecKeyStroke) {
		this.mSecKeyStroke = mSecKeyStroke;
	}

	public String getFuncLicense() {
		return mFuncLicense;
	}

	/* 내부 속성 */
	public void setFuncLicense(String mFuncLicense) {
		this.mFuncLicense = mFuncLicense;
	}

	public String getCSPProviders() {
		return mCSPProviders;
	}

	/* 내부 속성 */
	public void setCSPProviders(String mCSPProviders) {
		this.mCSPProviders = mCSPProviders;
	}

	public String getP11Providers() {
		return mP11Providers;
	}

	/* 내부 속성 */
	public void setP11Providers(String mP11Providers) {
		this.mP11Providers = mP11Providers;
	}

	public String getLimitPinNum() {
		return mLimitPinNum;
	}

	public void setLimitPinNum(String mLimitPinNum) {
		this.mLimitPinNum = mLimitPinNum;
	}
}
