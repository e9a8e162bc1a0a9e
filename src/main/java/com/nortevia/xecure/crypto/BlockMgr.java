package com.nortevia.xecure.crypto;

import android.content.Context;

import com.nortevia.xecure.core.CoreWrapper;

/**
 * Class to encapsulate JNI method.
 *
 */
public class BlockMgr {

	/**
	 * Volatile is what makes the double-checked locking in getInstance valid: without it another
	 * thread could see a non-null reference to a not yet fully constructed object.
	 */
	private volatile static BlockMgr mUniqueBlockMgrInstance = null;
	/**
	 * Shared by every caller of the singleton, so the last value set wins for all later blockEncEx
	 * calls on any thread.
	 */
	private Context mCallersContext = null;
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private BlockMgr(){}
	
	public static BlockMgr getInstance(){
        // First check runs without the lock so the common path, after creation, never
        // synchronizes.
        if(mUniqueBlockMgrInstance == null){
            synchronized(BlockMgr.class) {
                // Second check under the lock stops two threads that both passed the first check
                // from each creating an instance.
                if(mUniqueBlockMgrInstance == null){
                	mUniqueBlockMgrInstance = new BlockMgr();
                }
            }
        }
        return mUniqueBlockMgrInstance;
	}
	
	/**
	 * Block-encrypts using the context set by setMCallersContext
	 */
	public String blockEncEx(long sessionID, String xaddr, String RDN, String plain, String xecure_hash_url, String xecure_block_url) {
		// Unlike blockEnc, the context is not a parameter here; it is whatever setMCallersContext
		// last stored, and null if it was never set.
		return CoreWrapper.blockEncEx(sessionID, xaddr, RDN, plain, xecure_hash_url, xecure_block_url, this.getMCallersContext());
	}
	
	public String blockDecEx(String xaddr, String cipher_msg, String charset) {
		return CoreWrapper.blockDecEx(xaddr, cipher_msg, charset);
	}
	
	/**
	 * Hash data
	 * @param aData
	 * @param aHashAlg : CryptoConst.XC_HASH_SHA256
	 * @return hashed Data
	 */
	public String hashData(String aData, int aHashAlg){
		return CoreWrapper.hashData(aData, aHashAlg);
	}
	
	/**
	 * to block-encrypt simple message
	 * @param sessionID xcsp session id
	 * @param xaddr Xgate address
	 * @param RDN Xgate subject DN
	 * @param plain Plain text
	 * @param xgate_url Xgate URL for BlockEnc
	 * @param aCtx caller's context
	 * @return  block encrypted string
	 */
	public String blockEnc(long sessionID, String xaddr, String RDN, String plain, String xgate_url, Context aCtx) {
		return CoreWrapper.blockEnc(sessionID, xaddr, RDN, plain, xgate_url, aCtx);
	}
	
	public String blockEncAsync(long sessionID, String xaddr, String RDN, String plain, String xgate_url, String xgateHash_url, Context aCtx) {
		return CoreWrapper.blockEncAsync(sessionID, xaddr, RDN, plain, xgate_url, xgateHash_url, aCtx);
	}
	
	public String blockEncSwab(long sessionID, String xaddr, String RDN, String plain, String xgate_url, String xgateHash_url, int aSwapMode, Context aCtx) {
		return CoreWrapper.blockEncSwab(sessionID, xaddr, RDN, plain, xgate_url, xgateHash_url, aSwapMode, aCtx);
	}
	
	/**
	 * to block-encrypt binary data
	 * @param sessionID xcsp session id
	 * @param xaddr Xgate address
	 * @param RDN Xgate subject DN
	 * @param bin binary data
	 * @param binLength binary data length
	 * @param xgate_url Xgate URL for BlockEnc
	 * @param xgateHash_url Xgate URL for Hash
	 * @return  block encrypted string
	 */
	public String blockEncBin(long sessionID, String xaddr, String RDN, String bin, int binLength, String xgate_url, String xgateHash_url, Context aCtx) {
		return CoreWrapper.blockEncBin(sessionID, xaddr, RDN, bin, binLength, xgate_url, xgateHash_url, aCtx);
	}
	
	public String blockEncBinAsync(long sessionID, String xaddr, String RDN, String bin, int binLength, String xgate_url, String xgateHash_url, Context aCtx) {
		return CoreWrapper.blockEncBinAsync(sessionID, xaddr, RDN, bin, binLength, xgate_url, xgateHash_url, aCtx);
	}
	
	public String blockEncBinSwab(long sessionID, String xaddr, String RDN, String bin, int binLength, String xgate_url, String xgateHash_url, int aSwapMode, Context aCtx) {
		return CoreWrapper.blockEncBinSwab(sessionID, xaddr, RDN, bin, binLength, xgate_url, xgateHash_url, aSwapMode, aCtx);
	}
	
	public String blockEncConstant(String aPlain) {
		return CoreWrapper.blockEncConstant(aPlain);
	}
	
	public String blockDecConstant(String aCipher, String aCharset) {
		return CoreWrapper.blockDecConstant(aCipher, aCharset);
	}

	public Context getMCallersContext() {
		return mCallersContext;
	}

	/**
	 * 해당 함수를 호출하는 Context 정보를 set한다. 
	 * Caller에서 Context 정보가 없는 경우 null을 세팅해 주어도 된다.
	 * @param mCallersContext
	 */
	public void setMCallersContext(Context mCallersContext) {
		// Null is an accepted value; it is passed on unchanged to blockEncEx.
		this.mCallersContext = mCallersContext;
		// the core's other callback (the token PIN prompt) starts its window from the same screen
		CoreWrapper.callBackContext = mCallersContext;
	}
	
	
}
