package com.brilalin.wooribank.biz.util;

import java.util.HashMap;

public class BizSession {
	
	/**
	 * One process-wide map keyed by Keys constants, not by their string names. It is created
	 * lazily by each accessor and has no synchronization.
	 */
	static private HashMap Info;
	
	static public enum Keys {	
		// 공통 사용시
		BANK_LIST("BANK_CODE"),
		ACCT_LIST("OUT_ACCT"),
		
		/** 키패드 키 */
		KEYPAD_KEY("KEYPAD_KEY"),
		
		// 인증서 로그인 시
		/** 인증서 고유일련번호(16진수) */
		CERT_SERIAL_HEX("CERT_SERIAL_HEX"),
		
		/** 서버시간 */
		SERVER_TIME("SERVER_TIME"),
		
		/** 세션타임 */
		SESSION_TIMEOUT("SESSION_TIMEOUT"),
		
		/** 전계좌 목록 */
		ALL_ACCT_LIST("ALL_ACCT_LIST"),
		
		/** 일반로그인/인증서로그인 구분처리 */
		LOGIN_TYPE("LOGIN_TYPE"),
		
		/** 기업일반로그인/기업인증서로그인 구분처리 */
		COM_LOGIN_TYPE("COM_LOGIN_TYPE"),
		
		/** 사용자 명 */
		USER_NAME("USER_NAME"),
		
		/** Server OID */
		SERVER_OID("SERVER_OID");
		private String Key;
		/**
		 * Leaves Key null, so toString would return null. Every constant listed above passes a
		 * name.
		 */
		Keys() {}
		Keys(String key){
			this.Key = key;
		}
		
		/**
		 * Returns the wire name, for example "OUT_ACCT" for ACCT_LIST. The map itself is keyed by
		 * the enum constant, not by this string.
		 */
		public String toString(){
			return this.Key;
		}
	};
	
	static public void putUserName(String val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.USER_NAME, val);
	}
	
	static public String getUserName() {
		if(Info == null) Info = new HashMap();
		return (String) Info.get(Keys.USER_NAME);
	}
	
	static public void put(BizSession.Keys key, Object value){
		if(Info == null) Info = new HashMap();
		Info.put(key, value);
	}
	
	static public Object get(BizSession.Keys key){
		if(Info == null) Info = new HashMap();
		return Info.get(key);
	}
	
	static public void putKeypadKey(String val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.KEYPAD_KEY, val);
	}
	
	static public String getKeypadKey(){
		if(Info == null) Info = new HashMap();
		return (String) Info.get(Keys.KEYPAD_KEY);
	}
	
	static public void putCertSerialHex(String val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.CERT_SERIAL_HEX, val);
	}
	
	static public String getCertSerialHex(){
		if(Info == null) Info = new HashMap();
		return (String) Info.get(Keys.CERT_SERIAL_HEX);
	}
	
	static public void putServerTime(String val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.SERVER_TIME, val);
	}
	
	static public String getServerTime(){
		if(Info == null) Info = new HashMap();
		return (String) Info.get(Keys.SERVER_TIME);
	}
	
	static public void putSessionTimeout(int val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.SESSION_TIMEOUT, val);
	}
	
	static public int getSessionTimeout(){
		if(Info == null) Info = new HashMap();
		// A stored Integer is required here. If any other type was put under SESSION_TIMEOUT
		// through put(), this cast throws ClassCastException.
		return (Integer) Info.get(Keys.SESSION_TIMEOUT);
	}
	
	static public void putOutAcctNo(Object val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.ACCT_LIST, val);
	}
	
	static public Object getOutAcctNo(){
		if(Info == null) Info = new HashMap();
		return Info.get(Keys.ACCT_LIST);
	}
	
	static public void putAllAcctNo(Object val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.ALL_ACCT_LIST, val);
	}
	
	static public Object getAllAcctNo(){
		if(Info == null) Info = new HashMap();
		return Info.get(Keys.ALL_ACCT_LIST);
	}
	
	static public void putBankCode(Object val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.BANK_LIST, val);
	}
	
	static public Object getBankCode(){
		if(Info == null) Info = new HashMap();
		return Info.get(Keys.BANK_LIST);
	}
	
	static public void putServerOid(Object val){
		if(Info == null) Info = new HashMap();
		Info.put(Keys.SERVER_OID, val);
	}
	
	static public Object getServerOid(){
		if(Info == null) Info = new HashMap();
		return Info.get(Keys.SERVER_OID);
	}
	
	// 개인
	static public void putIdLogin() {
		if(Info == null) Info = new HashMap();
		Info.put(Keys.LOGIN_TYPE, "ID");
	}
	
	static public void putCertLogin() {
		if(Info == null) Info = new HashMap();
		Info.put(Keys.LOGIN_TYPE, "CERT");
	}
	
	static public Boolean isIdLogin() {
		if(Info == null) Info = new HashMap();
		// A missing LOGIN_TYPE (no login or logout put yet) counts as not logged in.
		return "ID".equals(Info.get(Keys.LOGIN_TYPE));
	}
	static public Boolean isCertLogin() {
		if(Info == null) Info = new HashMap();
		return "CERT".equals(Info.get(Keys.LOGIN_TYPE));
	}
	
	static public void putLogout() {
		if(Info == null) Info = new HashMap();
		Info.put(Keys.LOGIN_TYPE, "Logout");
	}
	
	// 기업
	static public void putComIdLogin() {
		if(Info == null) Info = new HashMap();
		Info.put(Keys.COM_LOGIN_TYPE, "ID");
	}
	
	static public void putComCertLogin() {
		if(Info == null) Info = new HashMap();
		Info.put(Keys.COM_LOGIN_TYPE, "CERT");
	}
	
	static public Boolean isComIdLogin() {
		if(Info == null) Info = new HashMap();
		// A missing COM_LOGIN_TYPE (no putCom* yet) counts as not logged in.
		return "ID".equals(Info.get(Keys.COM_LOGIN_TYPE));
	}
	static public Boolean isComCertLogin() {
		if(Info == null) Info = new HashMap();
		return "CERT".equals(Info.get(Keys.COM_LOGIN_TYPE));
	}
	
	static public void putComLogout() {
		if(Info == null) Info = new HashMap();
		Info.put(Keys.COM_LOGIN_TYPE, "Logout");
	}
	
	// 로그인인지 판단 가능한 함수, 공인인증서인지 일반인지는 알 수 없지만 로그아웃인지 구분 가능
	static public Boolean isLoginStat() {
		if(Info == null) Info = new HashMap();
		// Only "ID" and "CERT" count as logged in, so "Logout", any other value or none (before
		// any login or logout was put) returns false.
		if("ID".equals(Info.get(Keys.LOGIN_TYPE)) == false &&
				"CERT".equals(Info.get(Keys.LOGIN_TYPE)) == false){
			return false;
		} else {
			return true;
		}
	}
	
	// 기업로그인인지 판단 가능한 함수, 공인인증서인지 일반인지는 알 수 없지만 로그아웃인지 구분 가능
	static public Boolean isComLoginStat() {
		if(Info == null) Info = new HashMap();
		// Works like isLoginStat but reads COM_LOGIN_TYPE.
		if("ID".equals(Info.get(Keys.COM_LOGIN_TYPE)) == false &&
				"CERT".equals(Info.get(Keys.COM_LOGIN_TYPE)) == false){
			return false;
		} else {
			return true;
		}
	}
}
