package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

/**
 * manages session that comes from the outside
 *
 */
public class SessionMgr {
	
	/**
	 * Volatile makes the double-checked locking in getInstance safe across threads.
	 */
	private volatile static SessionMgr mUniqueSessionMgrInstance = null;
	
	private SessionMgr(){}
	
	public static SessionMgr getInstance(){
        // Unlocked first check for the fast path; the locked second check ensures only one
        // instance is created.
        if(mUniqueSessionMgrInstance == null){
            synchronized(SessionMgr.class) {
                if(mUniqueSessionMgrInstance == null){
                	mUniqueSessionMgrInstance = new SessionMgr();
                }
            }
        }
        return mUniqueSessionMgrInstance;
	}
	
	/**
	 * get all sessions created by Xgate from the outside
	 * @return
	 */
	public String getSessionList() {
		return CoreWrapper.getSessionList();
	}
	
	/**
	 * get the detail information about the session
	 * @param aXgateAddr		Xgate address
	 * @return
	 */
	public String getSessionDetail(String aXgateAddr) {
		return CoreWrapper.getSessionDetail(aXgateAddr);
	}
	
	/**
	 * delete session from the outside
	 * @param aXgateAddr			Xgate address
	 * @return						Success on 0 | ERROR CODE on negative number
	 */
	public int deleteSession(String aXgateAddr) {
		// 0 means success; a negative number is an error code.
		return CoreWrapper.deleteSession(aXgateAddr);
	}
	
	/**
	 * get serverCertificate using session
	 * @param aXgateAddr Xgate address
	 * @return string form of (json)xgateECCert
	 */
	public String getSessionServerCert(String aXgateAddr) {
		return CoreWrapper.getSessionServerCert(aXgateAddr);
	}
	
	/**
	 * 
	 * @param aXgateAddr Xgate address
	 * @return String form of (json)client certicate using session
	 */
	public String getSesisonClientCert(String aXgateAddr) {
		// The misspelt public name is part of the API; it forwards to getSessionClientCert.
		return CoreWrapper.getSessionClientCert(aXgateAddr);
	}
	
	/**
	 * 
	 * @param aXgateAddr Xgate address
	 * @return integer value indicating client's media type(file / PKCS#11
	 */
	public int getSessionClientMedia(String aXgateAddr) {
		return CoreWrapper.getSessionClientMedia(aXgateAddr);
	}
	
	/**
	 * get Client's RDN (Relative Distinguished Name) using session
	 * @param aXgateAddr Xgate address
	 * @return Client's RDN(ex. CN = Test, OU = Security, O = Example, C = kr)
	 */
	public String getSessionClientRDN(String aXgateAddr) {
		return CoreWrapper.getSessionClientRDN(aXgateAddr);
	}	
	
}
