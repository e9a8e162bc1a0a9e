package com.brilalin.wooribank.nortevia.util;

import java.lang.reflect.Method;

/**
 * A method and the object to call it on, for XCoreWrapperAsyncCaller.
 */
public class XCoreWrapperAsyncParam {
	Method mMethod;
	Object mTarget;

	/**
	 * Both are kept as given, for a later reflective call. Neither is checked for null here.
	 */
	public XCoreWrapperAsyncParam(Method method, Object target) {
		mMethod = method;
		mTarget = target;
	}
}
