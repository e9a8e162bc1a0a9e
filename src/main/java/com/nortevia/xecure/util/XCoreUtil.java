package com.nortevia.xecure.util;

import com.nortevia.xecure.core.CoreWrapper;

/**
 * Error state, attributes and sessions of the core, for the Java side.
 */
public class XCoreUtil {

	/**
	 * The error state lives in CoreWrapper, not in this object, so every XCoreUtil sees the same
	 * error.
	 */
	public int lastErrCode() {
		return CoreWrapper.lastErrCode();
	}

	public String lastErrMsg() {
		return CoreWrapper.lastErrMsg();
	}

	public void resetError() {
		CoreWrapper.resetError();
	}

	public void setError(int err) {
		CoreWrapper.setError(err);
	}

	public String getAttribute(long sessionID, String name) {
		return CoreWrapper.getAttribute(sessionID, name);
	}

	public void setAttribute(long sessionID, String name, String value) {
		CoreWrapper.setAttribute(sessionID, name, value);
	}

	/** Ends the secure session with the gateway; 0 when it was closed. */
	public int endSession(String xaddr) {
		return CoreWrapper.deleteSession(xaddr);
	}
}
