/*
 * Gathers user-facing error messages as string constants, grouped by the code prefixes listed
 * below; most coded messages share one generic Korean text, so the bracketed code such as [B101]
 * is what tells them apart on screen, and the newline puts the code on its own line above the
 * text.
 */
package com.brilalin.wooribank.biz.util;

public class BizError {
	
	// Exception Error
	// B1xx : TR Method & Exception Error
	// B2xx : Exception ~
	// B3xx : Exception ~	
	// B4xx : Exception ~
	public final static String Exp_ExceptionTrSend = "[B101]\n처리중 오류가 발생하였습니다.";	
	/**
	 * Same text as B101; only the code separates receive failures from send failures.
	 */
	public final static String Exp_ExceptionTrRecv = "[B102]\n처리중 오류가 발생하였습니다.";
	
	public final static String Exp_JSONExceptionTrRev = "[B202]\n처리중 오류가 발생하였습니다.";		
	public final static String Exp_JSONException = "[B299]\n처리중 오류가 발생하였습니다.";
	
	// B21x : Single Sign On Error Message.
	public final static String Exp_JSONExceptionSsAcct = "[B211]\n처리중 오류가 발생하였습니다.";	
	public final static String Exp_JSONExceptionSsBank = "[B212]\n처리중 오류가 발생하였습니다.";	
	public final static String Exp_JSONExceptionSsMenu = "[B213]\n처리중 오류가 발생하였습니다.";	
	
	// B9xx : Api Error Message.
	public final static String Err_InvalidTrCode = "[B921]\n처리중 오류가 발생하였습니다.";	
	public final static String Err_InvalidMenuId = "[B922]\n처리중 오류가 발생하였습니다.";	
	public final static String Err_InvalidMenuType = "[B923]\n처리중 오류가 발생하였습니다.";
	public final static String Err_InvalidRequestCode = "[B924]\n처리중 오류가 발생하였습니다.";
	
	public final static String Err_NotFoundImage = "[B911]\n처리중 오류가 발생하였습니다.";	
	
	/**
	 * Messages from here on carry no bracketed code and state the specific problem to the user
	 * instead.
	 */
	public final static String Err_NotFoundVersion = "프로그램 버젼 정보가 존재하지 않습니다.";
	public final static String Err_NotFoundCert = "현재 공인인증서가 없습니다. 인증서 가져오기를 하신 후 사용 하여 주십시오.";
	public final static String Err_NotFoundAccount = "해당 계좌가 없습니다.";
	
	// B3xx, B999 : Activity & Exception Error
	public final static String Exp_ActivityNotFound = "[B301]\n처리중 오류가 발생하였습니다.";	
	public final static String Exp_Exception = "[B999]\n처리중 오류가 발생하였습니다.";
	
	// Not Found Message
	public final static String Err_NotFoundPwd = "비밀번호를 입력해주세요.";
	public final static String Err_NotFoundNewPwd = "신규 비밀번호를 입력해주세요.";
	
	// InValid Message
	public final static String Err_InvalidLockPasswd = "비밀번호가 일치하지 않습니다. 다시 시도해주세요";
	public final static String Err_InvalidLockNewPwd = "신규 비밀번호가 일치하지 않습니다. 다시 시도해주세요";
	public final static String Err_InvalidLockOldPwd = "기존 비밀번호가 일치하지 않습니다. 다시 시도해주세요";
	
}
