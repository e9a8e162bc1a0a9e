package com.brilalin.wooribank.biz.util;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * All print methods have empty bodies, so calling them has no effect and costs nothing.
 */
public class BizDebug {

	private static final String LOG_PROMPT = "BRILALIN";
	/**
	 * Both fields are unused.
	 */
	private static final boolean mIsNotPrint = true ;

	/**
	 * request(Req) message print (output disabled)
	 */
	public static void printReqMsg(String trCd, HashMap<String, Object> msg) {
	}


	/**
	 * response(Res) message print (output disabled)
	 */
	public static void printResMsg(String trCd, Object msg) {
	}


	/**
	 * Intent message print (output disabled)
	 */
	public static void printIntent(Activity parent, Intent intent) {
	}


	public static void printException(Activity activity, String msg, Exception e) {
	}


	public static void printException(Exception e) {
	}

}
