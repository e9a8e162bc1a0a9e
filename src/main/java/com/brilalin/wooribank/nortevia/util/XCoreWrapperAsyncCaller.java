package com.brilalin.wooribank.nortevia.util;

import android.util.Log;

/**
 * Runs each given method on its own worker thread, so the crypto calls inside it may block on
 * the certificate windows while the UI thread stays free. The methods may be private.
 */
public class XCoreWrapperAsyncCaller {

	public void execute(XCoreWrapperAsyncParam... params) {
		for (final XCoreWrapperAsyncParam aParam : params) {
			new Thread(new Runnable() {
				public void run() {
					try {
						// setAccessible lets private methods such as CommonUtil's signData run.
						aParam.mMethod.setAccessible(true);
						// Called with no arguments. Any failure, including one thrown inside the
						// method, is only logged, and the caller hears nothing.
						aParam.mMethod.invoke(aParam.mTarget);
					} catch (Exception e) {
						Log.e("XCoreWrapperAsyncCaller", aParam.mMethod.getName(), e);
					}
				}
			}, "XCoreWrapperAsyncCaller").start();
		}
	}
}
