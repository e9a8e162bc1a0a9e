package com.nortevia.xecure.crypto;

import android.content.Context;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.util.XCoreUtil;

/**
 * about signature
 *
 */

public class SignEnvelopMgr {
	/**
	 * Never assigned or read in this class; it stays null.
	 */
	private XCoreUtil mCoreUtil;
	/**
	 * Stored by setMCallersContext but not read by any method in this class.
	 */
	private Context mCallersContext = null;
	
	/**
	 * 해당 함수를 호출하는 Context 정보를 set한다. 
	 * Caller에서 Context 정보가 없는 경우 null을 세팅해 주어도 된다.
	 * @param aContext
	 */
	public void setMCallersContext(Context aContext){
		this.mCallersContext = aContext;
	}
	
	/**
	 * signDataCMS
	 * @param aSessionID
	 * @param aXaddr
	 * @param aMediaID
	 * @param aSubjectDN
	 * @param aPassword
	 * @param aData
	 * @param aSearchCondition			RFU(for future using)
	 * @param aDigestOption				RFU(for future using)
	 * @return
	 */
	public String signDataCMS(long aSessionID, String aXaddr, int aMediaID, String aSubjectDN, 
								String aPassword, String aData, int aSearchCondition /*DN search 조건, EXACT_DN | SIMILAR_DN*/, int aDigestOption /*일단 미사용*/){
		// A one-element array serves as an output parameter filled by the native call. If signing
		// fails it may stay null, because the call's int result is dropped.
		String[] aSignedData = new String[1];
		CoreWrapper.signDataCMS(aSessionID, aXaddr, aMediaID,aSubjectDN , aPassword, aData, aSignedData, aSearchCondition, aDigestOption);
		return aSignedData[0];
	}

	
	/**
	 *     Descriptions :Add signature to the Signed Data of signData function
Parameters :aSessionID
aXgateAddr
aMediaID
aSubjectDN
aPassword
aData      - Signed Data of signData function
aSearchCondition - RFU(for future using)
aDigestOption  - RFU(for future using)
Return values: addSign Signed Data
	 * @param aSessionID
	 * @param aXaddr
	 * @param aMediaID
	 * @param aSubjectDN
	 * @param aPassword
	 * @param aData
	 * @param aSearchCondition			RFU(for future using)
	 * @param aDigestOption				RFU(for future using)
	 * @return
	 */
	public String signDataAdd(long aSessionID, String aXaddr, int aMediaID, String aSubjectDN, 
								String aPassword, String aData, int aSearchCondition /*DN search 조건, EXACT_DN | SIMILAR_DN*/, int aDigestOption /*일단 미사용*/){
		// Same output-array pattern as signDataCMS; the call's return code is dropped, so failure
		// can only show as a null or empty element.
		String[] aSignedData = new String[1];
		CoreWrapper.signDataAdd(aSessionID, aXaddr, aMediaID, aSubjectDN, aPassword, aData, aSignedData, aSearchCondition, aDigestOption);
		return aSignedData[0];
	}
	
	/**
	 * 	Descriptions : Extract original data for signatures
	Parameters : aSignedData - Signed Data of signData Function
	aPlainData - Extracted original data
	aCertList - Extracted signature certificate list
	Return Values : Success: original data length, Fail: error code
	 * @param aSignedData
	 * @param aPlainData
	 * @param aCertList
	 * @return
	 */
	public int getPlainData(String aSignedData, String[] aPlainData, String[] aCertList){
		// aPlainData and aCertList are output arrays the caller must allocate, with at least one
		// element each. The return value is the data length on success and an error code on
		// failure.
		return CoreWrapper.getPlainData(aSignedData, aPlainData, aCertList);
	}
	
	/**
	 * VerifySignedData 
	 * @param aSignedData: an identified signature data
	 * @param aVerifyOption: {1: dataonly 2:data+viddata 3: viddata only }
	 * @param aDirserver
	 * @return error code
	 */
	public String verifySignedData(String aSignedData, int aVerifyOption, String aDirserver){
		// Although the Javadoc calls the result an error code, it is returned as a String.
		return CoreWrapper.verifySignedData(aSignedData, aVerifyOption, aDirserver);
	}
	
	/**
	 *  EnvelopeDataWithPEM 
	 */
	public String envelopeDataWithPEM(String aPlainData, int aEnvOption, String aPemCert){
		return CoreWrapper.envelopeDataWithPEM(aPlainData, aEnvOption, aPemCert);
	}
	
	
	/**
	 * 
	 * @param aMediaIDList
	 * @param aSubjectDNList
	 * @param aPlainData
	 * @param aEnvOption
	 * @return A PKCS#7 envelopeData, return error code if failed. 
	 */
	public String envelopeDataWithCert(String aPlainData, int aEnvOption /*ENV_BASE64_NON_PRETTY and ESC_DEFUALT...*/, final String aMediaIDList, String aSubjectDNList){
		// aMediaIDList is a single String, not an array; it is passed unchanged alongside the DN
		// list.
		return CoreWrapper.envelopeDataWithCert(aPlainData, aEnvOption, aMediaIDList, aSubjectDNList);
	}
	
	
	/**
	 * Envelope original data with a password
	 * @param aPlainData
	 * @param aEnvOption: Start of output string: =ENC_RESULT_OPT_HEAD |  End of output string: 0x02 ENC_RESULT_OPT_TAIL | PKCS7 format =0 ,C2C format =0x01 << 8 | Envelop option  =0 ENV_BASE64_NON_PRETTY
	 * @param aPassword
	 * @return Envelope Text
	 */
	
	public String envelopeDataWithPasswd(String aPlainData, int aEnvOption, String aPassword){
		return CoreWrapper.envelopeDataWithPasswd(aPlainData, aEnvOption, aPassword);
	}
	
	
	/**
	 * Decrypt an enveloped data with a certificate
	 * @param aMediaID
	 * @param aSubjectDN
	 * @param aPassword
	 * @param aEnvData
	 * @return A decrypted original data, return error code if failed. 
	 */
	
	public String deEnvelopeDataWithCert(String aEnvData, int aMediaID, String aSubjectDN, String aPassword){
		// Success and failure share the String return: on failure it holds an error code, not
		// plain data.
		return CoreWrapper.deEnvelopeDataWithCert(aEnvData, aMediaID, aSubjectDN, aPassword);
	}
	
	
	/**
	 * Decrypt an enveloped data with a password
	 * @param aPassword
	 * @param aEnvData
	 * @return A decrypted original data, return EMPTY_STR if failed. 
	 */
	public String deEnvelopeDataWithPasswd(String aEnvData, String aPassword){
		// Unlike deEnvelopeDataWithCert, failure is documented as an empty string, not an error
		// code.
		return CoreWrapper.deEnvelopeDataWithPasswd(aEnvData, aPassword);
	}
	
	/**
	 * 
	 * @param envData : target envData.
	 * @param envType : envType return value.
	 * @param certSerial : cert serial
	 * @return Success : 0, Fail : fail code(minus)  
 		envType : If envelope type is 0(PKCS7), etEnvelopePKCS7 = 0, etEnvelopeC2C = 1, etEnvelopeAdth = 2, etEnvelopePassword = 3,
 		certSerial : cert serial
 		( You must be Leave this Parameter certSerial Blank when You want to get any envType)
	 */
	public int getEnvelopeTypeAndCertSerial(String envData, int[] envType, String[] certSerial){
		//0: Success, -8060: Envelope does not match recipient error, -8061: Envelope text length error, -8064: Envelope format error if failed. 

		return CoreWrapper.getEnvelopeTypeAndCertSerial(envData, envType, certSerial);
	}
	
	
	/**
	 * setIdNum
	 * @param id_num: ID number
	 * @return return code always 0x00;
	 */
	public int setIdNum(String id_num){
		// Documented to always return 0, so the result carries no error information.
		return CoreWrapper.setIdNum(id_num);
	}

	
	/**
	 * Envelope ID number using RSA_OAEP2048
	 * @param media_id
	 * @param subject_dn
	 * @param password
	 * @param search_condition
	 * @param cert_pem
	 * @return success : 0, fail : -1000 
	 */
	public int envelopIdNum(int media_id, String subject_dn, String password, int search_condition, String cert_pem){
		// Documented results are 0 on success and -1000 on failure.
		return CoreWrapper.envelopIdNum(media_id, subject_dn, password, search_condition, cert_pem);
	}
	
	
	
	
	/**
	 * 
	 * @return : Encrypted ID number with version information
	 */
	public String getVidInfo(){
		return CoreWrapper.getVidInfo();
	}
	
	
}
