package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.util.XCoreUtil;

public class CMPMgr {

	/**
	 * Created in the constructor but not read by any method in this class.
	 */
	private XCoreUtil mCoreUtil;
	
	public CMPMgr(){
		this.mCoreUtil = new XCoreUtil();
	}
	
	
	/**
	 * 
	 * @param aCAport
	 * @param aCAaddr
	 * @param aMediaID
	 * @param aRefNum
	 * @param aAuthCode
	 * @param aCaType
	 * @param aPassWord
	 * @param aRequestOption
	 * @param aCaName
	 * @param aRaName
	 * @return int : erro code
	 */
	public int requestCertificateEx(int aCAport, String aCAaddr, int aMediaID, 
															String aRefNum, String aAuthCode, 
															int aCaType , String aPassWord ,
															int aRequestOption ,String aCaName ,String aRaName){
		
		// The name differs from the method called: requestCertificateEx forwards to
		// CoreWrapper.requestCertificate with the arguments in the same order.
		return CoreWrapper.requestCertificate(aCAport, aCAaddr, aMediaID, aRefNum, aAuthCode, 
												aCaType, aPassWord, aRequestOption, aCaName, aRaName);
		
	}
	
	//renew
	/**
	 * 
	 * @param aCAport
	 * @param aCAaddr
	 * @param aSubjectDN
	 * @param aMediaID
	 * @param aCAType
	 * @param aOldPassWord
	 * @param aNewPassWord
	 * @param aRenewOption		reserved
	 * @return 
	 */
	public int renewCertificateEx(int aCAport, String aCAaddr, String aSubjectDN, int aMediaID, 
										int aCAType ,String aOldPassWord, String aNewPassWord, int aRenewOption){
		
		// aRenewOption is documented as reserved but is still passed through unchanged.
		return CoreWrapper.renewCertificate(aCAport, aCAaddr, aSubjectDN, aMediaID, 
											aCAType, aOldPassWord, aNewPassWord, aRenewOption);	
	}
	
	//revoke
	/**
	 * 
	 * @param aCAport
	 * @param aCAaddr
	 * @param aSubjectDN
	 * @param aMediaID
	 * @param aJobCode			0-request, 1-process, 2-all in one
	 * @param aRvkReason		reserved
	 * @param aCaType
	 * @param aPassWord
	 * @return non-negative on success. negative value on failure. erro code
	 *		1) positive value: Request Number
	 *		2) negative value: Erro Code	
	 */
	public int RevokeCertificate(int aCAport, String aCAaddr, String aSubjectDN, int aMediaID, 
										int aJobCode, int aRvkReason,
										int aCaType ,String aPassWord){
		
		// The result doubles as data: a non-negative value is a request number, a negative one an
		// error code, so callers must check the sign before using it.
		return CoreWrapper.revokeCertificate(aCAport, aCAaddr, aSubjectDN, aMediaID, aJobCode, 
											aRvkReason, aCaType, aPassWord);
	}
	
}
