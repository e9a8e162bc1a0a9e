/*
 * Forwards proxy-usage and validity-check-mode reads and writes to CoreWrapper's static methods,
 * returning the core's int results unchanged.
 */
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

public class ConfigMgr {

	/**
	 * get ProxyUsage value. 
	 * @return
	 */
	public int getProxyUsage(){
		return CoreWrapper.getProxyUsage();
	}
	
	/**
	 * 
	 * @param aUsage
	 * @return
	 */
	public int setProxyUsage(int aUsage) {
		// No range check happens here, so the core's returned int is the only status the caller
		// gets.
		return CoreWrapper.setProxyUsage(aUsage);
	
		}
	
	public int getValidChkMode() {
		return CoreWrapper.getValidChkMode();
	}
	
	public int setValidChkMode(int aMode) {
		return CoreWrapper.setValidChkMode(aMode);
	}
	
}
