package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

public class CertMgr {
	
	/**
	 * Volatile is required for the double-checked locking in getInstance to publish a fully built
	 * instance.
	 */
	private volatile static CertMgr mUniqueCertMgrInstance = null; 
	
	private CertMgr(){}
	
	public static CertMgr getInstance() {
        // Unlocked first check keeps later calls free of synchronization; the locked second check
        // prevents a duplicate instance.
        if(mUniqueCertMgrInstance == null){
            synchronized(CertMgr.class) {
                if(mUniqueCertMgrInstance == null){
                	mUniqueCertMgrInstance = new CertMgr();
                }
            }
        }
        return mUniqueCertMgrInstance;
    }
	
	/**
	 * aContentLevel selects the tree shape (0 flat, 1 dn, 2 o, 3 ou, 4 cn), as the inline comment
	 * lists.
	 */
	public String getCertTree(int aMediaID, int aCertType /*signcert, kmcert, nonrepudiation etc*/, int aMediaType, int aContentLevel /*flat:0/dn:1/o:2/ou:3/cn:4*/, 
			String aSearchValue, String aSearchSerial){
		
		return CoreWrapper.getCertTree(aMediaID, aCertType, aMediaType, aContentLevel, aSearchValue, aSearchSerial);
	}

	public int verifyCert(int aMediaId, int aCertType, String aSubjectDN, int aVerifyOption /* future use*/){
		return CoreWrapper.verifyCert(aMediaId, aCertType, aSubjectDN, aVerifyOption);
	}
	
	public int deleteCertificate(int aMediaID, int aCertType, String aSubjectDN){
		return CoreWrapper.deleteCertificate(aMediaID, aCertType, aSubjectDN);
	}
	
	
	/***
	 * verify password : Certificate Related Convenience Function. 2 aParamType(password string 및 password PEM file path)
	 * 1.	Currently unsupported; see JNI definition.
	 * 2.	Currently unsupported; see JNI definition.
	 * 3.	Valid if the password of kickout list has already been kicked out.
	 * 4.	Valid if the password of kickout list has already been kicked out.
	 * <before call>
	 * int MediaID: ex) 101:File, 111:PKCS#11 Token
	 * int ParamType: 1: PasswordString,  2:Password PEM path, 3: cert serial number(KickOut list check), 4: subjectNmae(KickOut list Check)
	 * char* Param : Password string or Password PEM file path or Cert Serial Number or SubjectName
	 * char* Password: Password Variable
	 * 
	 * <return>	int
	 * 1. Success : 0,  
	 * 2. Fail : error code value
	 * 3.~4. Success: 1, Fail : 0 
	 */
	public int verifyCertOwner(int aMediaID, int aSearchCondition, String aSubjectDN, String aPassword, String aIDNum)
	//PASSWORD_SUCCESS	0	// Password Verified Successfully
	//PASSWORD_ERROR	-1200	//Password error
	//MAX_RETRIED_COUNT_OVER	-5132	// Maximum Count Tried for Trial Certificate
	{
		// The meaning of the return value depends on the parameter type: 0 or an error code for
		// password checks, but 1 or 0 for kickout-list checks, so 0 does not always mean failure.
		return CoreWrapper.verifyCertOwner(aMediaID, aSearchCondition, aSubjectDN, aPassword, aIDNum);
	}
	
	/**
	 * 
	 * @param aMediaID
	 * @param aSubjectDN
	 * @param aOldPassword
	 * @param aNewPassword
	 * @return 
	 * 1) XCSP_SUCCESS (0)
	 * 2) XCSP_ERR_PW (-5102)
	 */
	public int changePassword(int aMediaID, String aSubjectDN, String aOldPassword, String aNewPassword){
		return CoreWrapper.changeCertPassword(aMediaID, aSubjectDN, aOldPassword, aNewPassword);
	}
	
	
	public int importCert(int aMediaID, String aPassword, String aPFXPassword, String aPFXPath, String aSignCertPath, 
						String aSignKeyPath, String aKMCertPath, String aKMKeyPath){
		
		return CoreWrapper.importCert(aMediaID, aPassword, aPFXPassword, aPFXPath, aSignCertPath, aSignKeyPath, aKMCertPath, aKMKeyPath);
	}
	
	public int exportCert(int aMediaID, String aSubjectDN, String aMediaPw, String aExportPw, String aFolderPath){
//		1) XCSP_SUCCESS (0)
//		2) XCSP_ERR_INVALID_PARAM (-5088)
//		3) XCSP_ERR_ACCESS_CERT (-5567)
//		4) XCSP_ERR_CREATE_FILE (-5557)
//		5) XCSP_ERR_DELETE_FILE (-5559)
//		6) XCSP_ERR_USER_CANCELED (-5521)
//		7) XCSP_ERR_FILE_WRITE (-5555)
//		8) XCSP_ERR_PW (-5102)
		return CoreWrapper.exportCert(aMediaID, aSubjectDN, aMediaPw, aExportPw, aFolderPath);
	}
	
	/**
	 * ROOT CA Verify.
	 * @param aMediaID			In Android OS, file system only
	 * @param aSearchCondition	EXACT_DN | SIMILAR_DN
	 * @param aSubjectDN
	 * @return SUCCEEsucess : ROOTCAList with Alias(server) Separted by ("\r\n") (기존 포맷, ex) CN=yessign CA - G2, OU=Public Certification Authority, O=yessign, C=kr))
	 * 					실패:  error code
	 */
	public String verifyRootCaCert(int aMediaID, int aSearchCondition, String aSubjectDN){
		// Success and failure both come back as a String, so callers must tell a root CA list
		// apart from an error code by its content.
		return CoreWrapper.verifyRootCaCert(aMediaID, aSearchCondition, aSubjectDN);
	}
	
	public int verifyPassword(int aMediaID, int aSearchCondition , String aSubjectDN, String aPassword){
//		One of XECURE_ERROR_NUMBER when error | 0 when success
		return CoreWrapper.verifyPassword(aMediaID, aSearchCondition, aSubjectDN, aPassword);
	}
	
	public int hasCachedData(long aSessionID, String aXgateAddr){
		// The argument order is swapped here: this method takes the session ID first, while
		// CoreWrapper.hasCachedData takes the address first.
		return CoreWrapper.hasCachedData(aXgateAddr, aSessionID);
	}
	
	/**
	 * Clear session or file cache. Specific code is refered to clearCachedData at js API.
	 * @param aXgateAddrOrPath
	 * @param aCaChedType
	 * @return 
	 */
	public int clearCachedData(String aXgateAddrOrPath, int aCaChedType){
		return CoreWrapper.clearCachedData(aXgateAddrOrPath, aCaChedType);
	}
	
	/**
	 * Default PEM Path
	:/mnt/sdcard/xecure/certificate/PEM/xsignrootcertlist.pem
	:/mnt/sdcard/xecure/certificate/PEM/government_xsignrootcertlist_old.pem
	:/mnt/sdcard/xecure/certificate/PEM/xenvrootcert.pem

	:/mnt/sdcard/xecure/certificate/PEM/government_xsignsubcertlist.pem

	:/mnt/sdcard/xecure/certificate/PEM/certbundle.pem
	:/mnt/sdcard/xecure/certificate/PEM/xgate.pem
	:/mnt/sdcard/xecure/certificate/PEM/CACertREbundle.pem
	 */
	public int putCACert(int mediaID, String name, String url){
		return CoreWrapper.putCACert(mediaID, name, url);	
		//1) File name is invalid Error. (-8602) 2) Text Contents is invalid Error. (-8601) 3) Cannot access file error. (-8065) 4) Not supported file error(-8068) 5) No certificate in Xgate error(-8603).
		
	}
	
	/**<aFullRDN is optional(xsignMedia = 14)>****************************************************
	 * Searches known certificates (cert type 2) on media 101.
	 * @param aFullRDN		full RDN of the certificate; null or empty searches all
	 * @return true if a certificate was found
	 */
	
	public boolean hasCertificate(final String aFullRDN){
		
		// Used both as the comparison value and as the search value when no RDN is given, so an
		// empty input searches all entries.
		final String NULLSTR = ""; 
		int aMediaType = 0;
		String fullRDN = null;
		// An RDN that is null or empty selects media type 0, which searches all entries; any other
		// value selects 14 and searches by that RDN.
		if(aFullRDN!=null && !NULLSTR.equals(aFullRDN)){
			aMediaType = 14;
			fullRDN =  aFullRDN;
		}else{
			aMediaType = 0;
			fullRDN =  NULLSTR;
		}
		// Fixed arguments: media 101, cert type 2 and content level 0 (flat). The trim applies
		// only to the search value, so an RDN of only spaces still selects type 14 but searches
		// with an empty string.
		String aCertTree = this.getCertTree(101, 2, aMediaType, 0, fullRDN.trim(), null);
		// Any non-empty tree counts as found, so an error string returned by getCertTree would
		// also yield true.
		if(aCertTree==null || "".equals(aCertTree)){		
		return false;
		}else{
			return true;
		}
		
	}
	
	
	
}
