/*
 * Validates form input for required values and maximum length, and builds Korean alert messages by
 * filling "&" placeholders with a field name and the grammatically matching particle. Callers use
 * the EditText or String overloads, which fill in default options and delegate to the full
 * checkValLen or checkValNum. checkValLen tests emptiness first and length second, then either
 * returns true or fills a template through msgCombine and getJOSA. It shows the message through
 * BizDialog only when asked to.
 */
package com.brilalin.wooribank.biz.util;

import android.app.Activity;
import android.widget.EditText;

public class BizValid{
	/**
	 * Selects the particle pair: YL gives 을 or 를, YN gives 은 or 는.
	 */
	private static enum JOSA{YL, YN}  // YL:을-를, YN:은-는
	private static final String regularExpr = "&"; // 자리에 다른 문자열 입력
	
	public enum NullYn{
		Yes, No;
	}
	
	public enum Oper{
		Nothing, LessThan, GreaterThan, Equal, LessThanEqual, GreaterThanEqual;
	}
	
	public enum MsgYn{
		Show, Hide;
	}
	
	public enum MsgType{		// 입력, 선택
		Insert, Select;
	}

	// 한글 음절의 받침 유무 (음절 시작 코드 0xAC00 기준 28 단위)
	public static boolean hasFinalConsonant(int codecharWord) {
		// Offsets from 0xAC00 divisible by 28 have no final consonant: 가 (0xAC00) gives 0, so
		// false, and 각 (0xAC01) gives 1, so true.
		return (codecharWord - 16) % 28 != 0; 
	}
	
	public static boolean hasFinalConsonant(char charWord) {
		return hasFinalConsonant((int)charWord);
	}
	
	public static String getJOSA(String str, JOSA josa){
		if(str==null) return "";
		// A blank string comes back unchanged rather than as a particle.
		if(str.trim().equals("")) return str;
		String josastr = "";
		
		if(josa.equals(JOSA.YL)) {
			// Only the last character of the trimmed string decides the particle.
			josastr = (hasFinalConsonant(str.trim().charAt(str.trim().length()-1))? "을" : "를");
		} else {
			josastr = (hasFinalConsonant(str.trim().charAt(str.trim().length()-1))? "은" : "는");
		}
		return josastr;
	}
	
	public static String msgCombine(String str, String... msgs){
        
        for (String msg : msgs) {
        	// Each argument replaces the first remaining "&", in order. Surplus "&" stay in the
        	// text, and "$" or "\" in an argument are read as regex replacement syntax.
        	str = str.replaceFirst(regularExpr, msg);
        }
		return str;
	}
	
	public static boolean checkValNum(EditText val, Integer len){
		return checkValNum(val.getText().toString(), len, Oper.LessThanEqual, NullYn.No, MsgYn.Hide, null);
	}
	
	public static boolean checkValNum(EditText val, Integer len, MsgYn msgyn, String fldnm) {
		return checkValNum(val.getText().toString(), len, Oper.LessThanEqual, NullYn.No, msgyn, fldnm);
	}
	
	public static boolean checkValNum(String val, Integer len, Oper oper, NullYn nl, MsgYn msgyn, String fldnm) {
		return true;
	}
	
	public static boolean checkValNN(EditText val, Activity atvt, String fldnm){
		// Oper.Nothing and length 0 mean only the empty check applies.
		return checkValLen(val.getText().toString(), 0, Oper.Nothing, NullYn.No, atvt, MsgYn.Show, fldnm, MsgType.Insert);
	}
	
	public static boolean checkValNN(EditText val, Activity atvt, String fldnm, MsgType msgtype){
		return checkValLen(val.getText().toString(), 0, Oper.Nothing, NullYn.No, atvt, MsgYn.Show, fldnm, msgtype);
	}
	
	public static boolean checkValNN(String val, Activity atvt, String fldnm){
		return checkValLen(val, 0, Oper.Nothing, NullYn.No, atvt, MsgYn.Show, fldnm, MsgType.Insert);
	}

	public static boolean checkValNN(String val, Activity atvt, String fldnm, MsgType msgtype){
		return checkValLen(val, 0, Oper.Nothing, NullYn.No, atvt, MsgYn.Show, fldnm, msgtype);
	}
	
	public static boolean checkValLen(EditText val, Integer len){
		return checkValLen(val.getText().toString(), len, Oper.LessThanEqual, NullYn.No, null, MsgYn.Hide, "", MsgType.Insert);
	}
	
	public static boolean checkValLen(EditText val, Integer len, Activity atvt, String fldnm){
		return checkValLen(val.getText().toString(), len, Oper.LessThanEqual, NullYn.No, atvt, MsgYn.Show, fldnm, MsgType.Insert);
	}
	
	public static boolean checkValLen(String val, Integer len, Oper oper, NullYn nl, Activity atvt, MsgYn msgyn, String fldnm, MsgType msgtype){
		String msg = "";

		// Length is measured after trimming, so whitespace-only input counts as empty.
		Integer vlen = val.trim().length();
		
		if(nl.equals(NullYn.No) && vlen == 0){
			msg = (msgtype.equals(MsgType.Insert)? "&& 입력하세요." : "&& 선택하세요.");
			// For fldnm "이름": "&& 입력하세요." becomes "이름을 입력하세요.", since 름 ends in a consonant.
			msg = msgCombine(msg, fldnm, getJOSA(fldnm, JOSA.YL));
		}else if(oper.equals(Oper.LessThanEqual) && (len<vlen)){
			// With fldnm "이름", len 10 and 12 characters, this gives "이름은 10자리를 초과할 수 없습니다."
			msg = msgCombine("&& &자리를 초과할 수 없습니다.", fldnm, getJOSA(fldnm, JOSA.YN), len.toString()) ;
		}else{
			return true;
		}
		
		// The result is false whether or not the alert is shown.
		if(msgyn.equals(MsgYn.Show)) BizDialog.Alert(atvt, msg);
		return false;
	}
}
