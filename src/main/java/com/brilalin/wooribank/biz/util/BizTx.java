/*
 * Reads fields from server responses and names the keys used in requests, for a set of transaction
 * codes. A response is passed in as an Object that must be a JSONArray of JSONObjects. Element 0
 * holds the single-valued fields read by the Pri classes. Rec classes read a named array from
 * element 0 or a later element, depending on the transaction. All parsing happens in the static
 * helpers get1st, get1stInt, get1stString, get1stObject, get2nd, get2ndInt and get2ndString; each
 * nested per-transaction class only fixes an element index and a key and delegates to them. No
 * state is kept between calls, and every read helper catches its own exceptions, logs them through
 * BizDebug.printException and returns a fallback (null, -1 or an empty string) instead of
 * throwing.
 */
package com.brilalin.wooribank.biz.util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Description : 전문의 Query string
 *
 */
public class BizTx {

	/**
	 * Casts obj to JSONArray and returns the object at idx. Several inputs end in the catch block:
	 * a null obj, an obj that is not an array, an idx outside the array, or an element that is not
	 * a JSONObject. Each of these is logged and yields null. The helpers below depend on that
	 * null: it makes their next call throw a NullPointerException, which their own catch block
	 * then handles.
	 */
	public static JSONObject get1st(Object obj, int idx)
	{
		JSONObject json = null;
		try {
			JSONArray arr = (JSONArray) obj;
			json = arr.getJSONObject(idx);
		} catch (Exception e) {
			BizDebug.printException(e);
		}

		return json;
	}

	/**
	 * Returns -1 when anything fails, so a field that really holds -1 looks the same as a missing
	 * one. Example: obj has one element and idx is 1. get1st logs the bad index and returns null,
	 * then json.getInt throws a NullPointerException, which is logged a second time, and -1 comes
	 * back. A single bad call can therefore produce two log entries.
	 */
	public static int get1stInt(Object obj, int idx, String key)
	{
		int val = -1;
		try {
			JSONObject json = get1st(obj, idx);
			val = json.getInt(key);
		} catch (Exception e) {
			BizDebug.printException(e);
		}

		return val;
	}

	/**
	 * Follows the same flow as get1stInt, with an empty string as the fallback. A missing key
	 * makes getString throw a JSONException. Callers therefore get an empty string rather than
	 * null, and cannot tell an absent field from a blank one.
	 */
	public static String get1stString(Object obj, int idx, String key)
	{
		String val = "";
		try {
			JSONObject json = get1st(obj, idx);
			val = json.getString(key);
		} catch (Exception e) {
			BizDebug.printException(e);
		}

		return val;
	}

	/**
	 * Returns the raw value of any type (string, number, nested JSONObject or JSONArray) without
	 * converting it. A null result means the lookup failed, because org.json's get throws on a
	 * missing key rather than returning null.
	 */
	public static Object get1stObject(Object obj, int idx, String key)
	{
		Object val = null;
		try {
			JSONObject json = get1st(obj, idx);
			val = json.get(key);
		} catch (Exception e) {
			BizDebug.printException(e);
		}

		return val;
	}

	/**
	 * Returns the whole array stored under key in element idx, for the Rec classes to iterate. It
	 * returns null on any failure, including a key that is present but holds a value that is not
	 * an array.
	 */
	public static JSONArray get2nd(Object obj, int idx, String key)
	{
		JSONArray arr = null;
		try {
			JSONObject json = get1st(obj, idx);
			arr = json.getJSONArray(key);
		} catch (Exception e) {
			BizDebug.printException(e);
		}

		return arr;
	}

	/**
	 * Reads key2 from the first record of the nested array only, and ignores any later records. An
	 * empty array makes getJSONObject(0) throw, which gives -1, the same result as a missing key.
	 */
	public static int get2ndInt(Object obj, int idx, String key, String key2)
	{
		int val = -1;
		try {
			JSONObject json = get1st(obj, idx);
			JSONArray  rec  = json.getJSONArray(key);
			JSONObject first = rec.getJSONObject(0);
			val = first.getInt(key2);
		} catch (Exception e) {
			BizDebug.printException(e);
		}

		return val;
	}

	/**
	 * String counterpart of get2ndInt, with an empty string as the fallback. MG0001 uses it to
	 * read settings from the first entry of _menu_info.
	 */
	public static String get2ndString(Object obj, int idx, String key, String key2)
	{
		String val = "";
		try {
			JSONObject json = get1st(obj, idx);
			JSONArray  rec  = json.getJSONArray(key);
			JSONObject first = rec.getJSONObject(0);
			val = first.getString(key2);
		} catch (Exception e) {
			BizDebug.printException(e);
		}

		return val;
	}

	
	/**
	 * Each value is identical to its constant name, and none of them starts with the underscore
	 * used by the response keys below.
	 */
	public class EXTRAS {
		public static final String ACCT_DASH  	= "ACCT_DASH";
		public static final String ACCT       	= "ACCT";
		public static final String ACCT_IN      = "ACCT_IN";
		public static final String ACCT_OUT     = "ACCT_OUT";
		public static final String BANK_CD      = "BANK_CD";
		public static final String BANK_NM      = "BANK_NM";
		public static final String ACCT_NM      = "ACCT_NM";
	}
	
	/// 필드 표시명
	public class FLDNM {
		/**
		 * These values are Korean display text rather than JSON keys.
		 */
		public static final String ACCT      	= "계좌번호";
		public static final String ACCT_IN      = "입금계좌번호";
		public static final String ACCT_OUT     = "출금계좌번호";
		public static final String ACCT_PWD     = "계좌비밀번호";
		public static final String ACCT_NM     	= "계좌명";
		public static final String BANK_CD      = "은행코드";
		public static final String BANK_CD_IN   = "입금은행";
		public static final String BANK_CD_OUT  = "출금은행";
	}
	
	/**
	 * Transaction codes; each value equals its constant name. The nested classes below are named
	 * after these codes and describe the fields of each one.
	 */
	public class TxNo {
		public static final String CM0001 = "CM0001";
		public static final String CM0002 = "CM0002";
		public static final String CM0003 = "CM0003";
		public static final String CM0004 = "CM0004";
		public static final String CM0026 = "CM0026";
		public static final String CM0027 = "CM0027";
		public static final String CM0028 = "CM0028";
		public static final String CM0029 = "CM0029";
		public static final String MM0001 = "MM0001";
		public static final String MG0001 = "MG0001";
		public static final String AP0001 = "AP0001";
		public static final String AP0007 = "AP0007";		
		public static final String AP0011 = "AP0011";
		public static final String AP0012 = "AP0012";
		public static final String AP0025 = "AP0025";
		public static final String AP0030 = "AP0030";	// 계좌이체
		public static final String AP0031 = "AP0031";	// 계좌이체 확인쿼리
		public static final String AP0032 = "AP0032";	// 계좌이체 전자서명쿼리
		public static final String AP0033 = "AP0033";
	}

	/**
	 * Error fields are read from element 0 with fixed key names, so these getters can be applied
	 * to a response of any transaction.
	 */
	public static class ERROR {
		public static class Res {
			/**
			 * Error fields share element 0 with the ordinary single-valued fields of each
			 * transaction.
			 */
			private static final int mPriIdx = 0;

			public static class Pri {

				/**
				 * Action codes to compare with getErrAction. getErrAction returns -1 when
				 * _error_action is missing or unreadable, and -1 matches none of these.
				 */
				public static final int V_ACTION_STAY = 1000;				
				public static final int V_ACTION_FIRST = 1001;			
				public static final int V_ACTION_MENU = 1002;				
				public static final int V_ACTION_EXIT = 9999;						
				
				/**
				 * An empty result can mean either an empty _error_cd or a response where element 0
				 * or the key could not be read; both are logged only in the second case.
				 */
				public static String getErrCd(Object obj)
				{
					return get1stString(obj, mPriIdx, "_error_cd");
				}

				public static String getErrMsg(Object obj)
				{
					return get1stString(obj, mPriIdx, "_error_msg");
				}

				public static int getErrAction(Object obj)
				{
					return get1stInt(obj, mPriIdx, "_error_action");
				}
			}
		}
	}

	/**
	 * Request keys are given as plain names for the caller's map. The response is spread over four
	 * array elements.
	 */
	public static class CM0001 {
		public static class Req {

			public static final String USER_ID      = "_user_id";
			public static final String PWD      	= "_pwd";
			public static final String PSBZ_NO      = "_psbz_no";
			/**
			 * The two values defined for this key are in JUMIN_YN_VAL below.
			 */
			public static final String JUMIN_YN     = "_juminYN";

			public class JUMIN_YN_VAL {
				public static final String NO      = "N";
				public static final String YES     = "Y";
			}
		}

		public static class Res {
			/**
			 * Fixed element positions in the response array: 0 holds single fields, 1 the account
			 * list, 2 the bank list and 3 the holiday list. If the elements arrive in another
			 * order, these getters return the wrong array or null without throwing.
			 */
			private static final int mPriIdx = 0;
			private static final int mRecIdxAcct = 1;
			private static final int mRecIdxBank = 2;
			private static final int mRecIdxHoliDate = 3;

			public static class Pri {

				/**
				 * Three values defined for the _smart_yn field returned by getSmartYN.
				 */
				public class SMART_YN_VAL {
					public static final String NO       = "N";
					public static final String X        = "X";
					public static final String YES      = "Y";
				}

				/**
				 * These values are the strings 1 and 2, not Y and N, so compare them with getGubun
				 * as strings.
				 */
				public class GUBUN_YN_VAL {
					public static final String NO     = "1";
					public static final String YES    = "2";
				}

				public static String getUserId(Object obj)
				{
					return get1stString(obj, mPriIdx, "_user_id");
				}

				public static String getUserNm(Object obj)
				{
					return get1stString(obj, mPriIdx, "_user_nm");
				}

				public static String getPsbzNo(Object obj)
				{
					return get1stString(obj, mPriIdx, "_psbz_no");
				}

				public static String getSmartYN(Object obj)
				{
					return get1stString(obj, mPriIdx, "_smart_yn");
				}

				public static String getMovePage(Object obj)
				{
					return get1stString(obj, mPriIdx, "_move_page");
				}

				/**
				 * The key actually read is _board_pad.
				 */
				public static String getKeypadKey(Object obj)
				{
					return get1stString(obj, mPriIdx, "_board_pad");
				}

				public static String getRegUrl(Object obj)
				{
					return get1stString(obj, mPriIdx, "_reg_url");
				}

				public static String getGubun(Object obj)
				{
					return get1stString(obj, mPriIdx, "_gubun");
				}
			}

			public static class Rec {

				/**
				 * Each list getter pairs its own element index with its own key, and get2nd needs
				 * both to match. An _acctlist that arrived in element 2, for example, would read
				 * as null.
				 */
				public static JSONArray getAcctList(Object obj)
				{
					return get2nd(obj, mRecIdxAcct, "_acctlist");
				}

				public static JSONArray getBankList(Object obj)
				{
					return get2nd(obj, mRecIdxBank, "_bank_list");
				}
				public static JSONArray getHoliDateList(Object obj)
				{
					return get2nd(obj, mRecIdxHoliDate, "_holidate_list");
				}	

			}
		}
	}

	public static class CM0002 {
		public static class Req {
			/**
			 * Writes the signature into the caller's request map under _cert_sign and replaces any
			 * earlier value. reqMsg must not be null: put would throw, and nothing here catches
			 * it.
			 */
			public static void putCertSign(HashMap<String, Object> reqMsg, String sign) {
				reqMsg.put("_cert_sign", sign);
			}
		}

		public static class Res {
			/**
			 * Same element layout as CM0001: single fields in 0, then the account, bank and
			 * holiday lists in 1, 2 and 3.
			 */
			private static final int mPriIdx = 0;
			private static final int mRecIdxAcct = 1;
			private static final int mRecIdxBank = 2;
			private static final int mRecIdxHoliDate = 3;

			public static class Pri {

				public class SMART_YN_VAL {
					public static final String NO       = "N";
					public static final String X        = "X";
					public static final String YES      = "Y";
				}

				public static String getKeypadKey(Object obj)
				{
					return get1stString(obj, mPriIdx, "_board_pad");
				}

				/**
				 * _cert_serial and _cert_serial_hex are read as two separate fields; neither is
				 * derived from the other here.
				 */
				public static String getCertSerial(Object obj)
				{
					return get1stString(obj, mPriIdx, "_cert_serial");
				}

				public static String getCertSerialHex(Object obj)
				{
					return get1stString(obj, mPriIdx, "_cert_serial_hex");
				}

				public static String getSmartYN(Object obj)
				{
					return get1stString(obj, mPriIdx, "_smart_yn");
				}

				public static String getMovePage(Object obj)
				{
					return get1stString(obj, mPriIdx, "_move_page");
				}

				public static String getUserName(Object obj)
				{
					return get1stString(obj, mPriIdx, "_user_nm");
				}
			}

			public static class Rec {

				public static JSONArray getAcctList(Object obj)
				{
					return get2nd(obj, mRecIdxAcct, "_acctlist");
				}

				public static JSONArray getBankList(Object obj)
				{
					return get2nd(obj, mRecIdxBank, "_bank_list");
				}

				public static JSONArray getHoliDateList(Object obj)
				{
					return get2nd(obj, mRecIdxHoliDate, "_holidate_list");
				}
			}
		}
	}

	public static class CM0004 {
		public static class Req {
			public static void putCertSign(HashMap<String, Object> reqMsg, String sign) {
			}
		}

		public static class Res {
			private static final int mPriIdx = 0;

			public static class Pri {

				/**
				 * Returns -1 when _session_flag cannot be read, and that value is logged.
				 */
				public static int getSessionFlag(Object obj)
				{
					return get1stInt(obj, mPriIdx, "_session_flag");
				}

				public static String getServerTime(Object obj)
				{
					return get1stString(obj, mPriIdx, "_server_time");
				}
			}
		}
	}
	
	/**
	 * The request keys are the same strings as in CM0001.Req. Every response field is read from
	 * element 0.
	 */
	public static class CM0026 {
		public static class Req {

			public static final String USER_ID      = "_user_id";
			public static final String PWD      	= "_pwd";
			public static final String PSBZ_NO      = "_psbz_no";
			public static final String JUMIN_YN     = "_juminYN";

			public class JUMIN_YN_VAL {
				public static final String NO      = "N";
				public static final String YES     = "Y";
			}
		}

		public static class Res {
			private static final int mPriIdx = 0;

			public static class Pri {

				public static String getUserId(Object obj)
				{
					return get1stString(obj, mPriIdx, "_user_id");
				}

				public static String getUserNm(Object obj)
				{
					return get1stString(obj, mPriIdx, "_user_nm");
				}

				public static String getPsbzNo(Object obj)
				{
					return get1stString(obj, mPriIdx, "_psbz_no");
				}

				public static String getKeypadKey(Object obj)
				{
					return get1stString(obj, mPriIdx, "_board_pad");
				}
				
				public static String getMasterYn(Object obj)
				{
					return get1stString(obj, mPriIdx, "_master_yn");
				}
				
			}
		}
	}

	public static class CM0027 {
		public static class Req {
			/**
			 * Uses the same _cert_sign key as CM0002.Req.putCertSign, with the same rule that
			 * reqMsg must not be null.
			 */
			public static void putCertSign(HashMap<String, Object> reqMsg, String sign) {
				reqMsg.put("_cert_sign", sign);
			}
		}

		public static class Res {
			private static final int mPriIdx = 0;

			public static class Pri {

				public static String getUserId(Object obj)
				{
					return get1stString(obj, mPriIdx, "_user_id");
				}

				public static String getUserName(Object obj)
				{
					return get1stString(obj, mPriIdx, "_user_nm");
				}

				public static String getPsbzNo(Object obj)
				{
					return get1stString(obj, mPriIdx, "_psbz_no");
				}
				
				public static String getCertSerial(Object obj)
				{
					return get1stString(obj, mPriIdx, "_cert_serial");
				}

				public static String getCertSerialHex(Object obj)
				{
					return get1stString(obj, mPriIdx, "_cert_serial_hex");
				}

				public static String getKeypadKey(Object obj)
				{
					return get1stString(obj, mPriIdx, "_board_pad");
				}
				public static String getMasterYn(Object obj)
				{
					return get1stString(obj, mPriIdx, "_master_yn");
				}
				
			}
		}
	}

	/**
	 * Reads the same two fields, from the same element, as CM0004.Res.Pri.
	 */
	public static class CM0029 {
		public static class Res {
			private static final int mPriIdx = 0;

			public static class Pri {

				public static int getSessionFlag(Object obj)
				{
					return get1stInt(obj, mPriIdx, "_session_flag");
				}

				public static String getServerTime(Object obj)
				{
					return get1stString(obj, mPriIdx, "_server_time");
				}
			}
		}
	}
	
	public static class MM0001 {
		public static class Req {

			/**
			 * Both put methods write into the caller's map. Calling either one twice overwrites
			 * the earlier id.
			 */
			public static void putMasterId(HashMap<String, Object> reqMsg, String mstId) {
				reqMsg.put("_master_id", mstId);
			}

			public static void putMenuId(HashMap<String, Object> reqMsg, String menuId) {
				reqMsg.put("_menu_id", menuId);
			}
		}

		public static class Res {
			private static final int mPriIdx = 0;
			/**
			 * Both indices are 0, so _menu_info is read from the first response element, alongside
			 * any single fields.
			 */
			private static final int mRecIdxAcct = 0;

			public static class Pri {
			}

			public static class Rec {

				public static JSONArray getMenuInfo(Object obj)
				{
					return get2nd(obj, mRecIdxAcct, "_menu_info");
				}
			}
		}
	}	

	public static class MG0001 {
		public static class Req {

			public static void putMasterId(HashMap<String, Object> reqMsg, String mstId) {
				reqMsg.put("_master_id", mstId);
			}
		}

		public static class Res {
			private static final int mPriIdx = 0;
			/**
			 * Element 0 carries _menu_info, and its first entry supplies every Pri getter. Element
			 * 1 carries _acctlist for Rec1.get.
			 */
			private static final int mRecIdxAcct = 1;

			public static class Pri {

				public static int getSessionTime(Object obj)
				{
					// Reads c_session_time through get2ndInt, so -1 means the value could not be
					// read. The other getters here read strings from the same first entry of
					// _menu_info.
					return get2ndInt(obj, mPriIdx, "_menu_info", "c_session_time");
				}

				public static String getPrmVer(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "c_program_ver");
				}

				public static String getLastMod(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "_last_modified_date");
				}

				public static String getAvailableService(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "c_available_service");
				}

				public static String getAvailableNotice(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "c_available_notice");
				}

				public static String getAppStoreUrl(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "c_appstore_url");
				}

				public static String getStatApproval(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "c_stat_approval");
				}

				public static String getReason(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "c_reason");
				}

				public static String getAct(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "c_act");
				}
			}

			public static class Rec1 {

				/**
				 * Returns the _acctlist array from element 1, or null when it is absent.
				 */
				public static JSONArray get(Object obj)
				{
					return get2nd(obj, mRecIdxAcct, "_acctlist");
				}

				/**
				 * Although it sits in Rec1, this getter reads from the first entry of _menu_info
				 * in element 0, as the Pri getters do, not from the account list.
				 */
				public static String getServerOid(Object obj)
				{
					return get2ndString(obj, mPriIdx, "_menu_info", "c_server_oid");
				}
			}
		}
	}	
	
	/**
	 * AP 계열에 공통적으로 쓰는 필드명들.
	 *
	 */
	public class AP0001 {
		/**
		 * Keys of the four list arrays. The field names used inside each list's records are
		 * defined in the nested *_LIST_REC classes.
		 */
		public static final String FXD_LIST	= "_fxd_list";
		public static final String DEP_LIST	= "_dep_list";
		public static final String LON_LIST	= "_lon_list";
		public static final String FND_LIST	= "_fnd_list";

		// 예금 관련 필드
		public class DEP_LIST_REC {

			public static final String ACCT_NAME	= "_prd_nm";		// 계좌명
			public static final String ACCT_NICK	= "_act_ncm";		// 별칭
			public static final String ACCT_NO		= "_cus_use_acno";	// 계좌번호
			/**
			 * The record classes share key strings such as _prd_nm, _cus_use_acno and
			 * _cus_use_acno_dep, each defined separately. Changing one here leaves the same key in
			 * the other classes unchanged.
			 */
			public static final String ACCT_DASH	= "_cus_use_acno_dep";// 계좌번호(출금용)
			public static final String ACCT_REM		= "_act_bl";		// 잔액
			public static final String ACCT_OUTYN	= "_wdr_act_yn";	// 출금가능여부	Y: 출금가능
			public static final String ACCT_HIST	= "_history";		// 거래내역	Y: 거래내역이 있는 계좌 N: 거래내역 없는(신규)계좌
			public static final String ACCT_TR_URL	= "_tr_url";
			public static final String ACCT_GBN		= "_accgbn";
			public static final String ACCT_XPDT	= "_act_xpdt";
			public static final String ACCT_SVC_GBN	= "_svc_gbn";
			
			public class ACCT_OUTYN_VAL {
				public static final String YES	= "Y";	// 출금가능
				public static final String NO	= "N";	// 출금불가능
			}

			public class ACCT_HIST_VAL {
				public static final String YES	= "Y";	// 거래내역이 있음
				public static final String NO	= "N";	// 거래내역이 없음(신규계좌)
			}
		}

		// 적금 관련 필드
		public class FXD_LIST_REC {

			public static final String ACCT_NAME	= "_prd_nm";		// 계좌명
			public static final String ACCT_NO		= "_cus_use_acno";	// 계좌번호
			public static final String ACCT_DASH	= "_cus_use_acno_dep";// 계좌번호(출금용)
			public static final String ACCT_REM		= "_act_bl";		// 잔액
			public static final String ACCT_XPDT	= "_act_xpdt";		// 만기일자
			/**
			 * These two keys have no leading underscore, unlike the other field names in these
			 * records.
			 */
			public static final String HIST_URL		= "hisurl";	// 거래내역조회 url
			public static final String DET_URL		= "deturl";	// 거래내역상세 url
			public static final String ACCT_CURCD	= "_cur_cd";		// 통화코드

			public class ACCT_OUTYN_VAL {
				public static final String YES	= "Y";	// 출금가능
				public static final String NO	= "N";	// 출금불가능
			}

			public class ACCT_HIST_VAL {
				public static final String YES	= "Y";	// 거래내역이 있음
				public static final String NO	= "N";	// 거래내역이 없음(신규계좌)
			}
		}

		// 대출 관련 필드
		public class LON_LIST_REC {

			public static final String ACCT_NAME	= "_prd_nm";		// 계좌명
			public static final String ACCT_NICK	= "_act_ncm";		// 별칭
			public static final String ACCT_DASH	= "_cus_use_acno_dep";// 계좌번호(출금용)
			public static final String ACCT_NO		= "_cus_use_acno";	// 계좌번호
			public static final String ACCT_REM		= "_act_bl";		// 잔액
			public static final String ACCT_XPDT	= "_act_xpdt";		// 만기일자
			public static final String HIST_URL		= "hisurl";	// 거래내역조회 url
			public static final String DET_URL		= "deturl";	// 거래내역상세 url

			public class ACCT_OUTYN_VAL {
				public static final String YES	= "Y";	// 출금가능
				public static final String NO	= "N";	// 출금불가능
			}

			public class ACCT_HIST_VAL {
				public static final String YES	= "Y";	// 거래내역이 있음
				public static final String NO	= "N";	// 거래내역이 없음(신규계좌)
			}
		}

		// 펀드 관련 필드
		public class FND_LIST_REC {

			public static final String ACCT_NAME	= "_prd_nm";		// 계좌명
			public static final String ACCT_NICK	= "_act_ncm";		// 별칭
			public static final String ACCT_DASH	= "_cus_use_acno_dep";// 계좌번호(출금용)
			public static final String ACCT_NO		= "_cus_use_acno";	// 계좌번호
			public static final String ACCT_REM		= "_act_bl";		// 잔액
			public static final String HIST_URL		= "hisurl";	// 거래내역조회 url
			public static final String DET_URL		= "deturl";	// 거래내역상세 url

			public class ACCT_OUTYN_VAL {
				public static final String YES	= "Y";	// 출금가능
				public static final String NO	= "N";	// 출금불가능
			}

			public class ACCT_HIST_VAL {
				public static final String YES	= "Y";	// 거래내역이 있음
				public static final String NO	= "N";	// 거래내역이 없음(신규계좌)
			}
		}
	}

	public static class AP0007 {
		public static class Req {

			public static final String ACCT_NO	= "_acct_no";
		}

		public static class Res {
			private static final int mPriIdx = 0;

			public static class Pri {

				public static String getOneTsLmt(Object obj) { //잔액이 아닌 1회 이체금액
					return get1stString(obj, mPriIdx, "_one_ts_lmt");
				}

				/**
				 * Limits and balances come back as strings from getString, so the caller must
				 * parse them before doing any arithmetic. A failed read gives an empty string,
				 * which would fail numeric parsing.
				 */
				public static String getDayTsLmt(Object obj) {
					return get1stString(obj, mPriIdx, "_day_ts_lmt");

				}
				public static String getActBl(Object obj) {
					return get1stString(obj, mPriIdx, "_act_bl");
				}

				public static String getUseDayTsLmt(Object obj) {
					return get1stString(obj, mPriIdx, "_use_day_ts_lmt");
				}
				public static String getWdavlAmt(Object obj) {
					return get1stString(obj, mPriIdx, "_wdavl_amt");
				}
				public static String getRestDayTsLmt(Object obj) {
					return get1stString(obj, mPriIdx, "_rest_day_ts_lmt");
				}
			}
		}
	}	

	public static class AP0025 {
		public static class Req {
			public static final String MAP_X_PT	= "_map_x_pt";
			public static final String MAP_Y_PT	= "_map_y_pt";
			public static final String RANGE	= "_range";
		}

		public static class Res {

			public static class Rec {

				/**
				 * The list is taken from element 0, and this response has no Pri class.
				 */
				private static final int mRecInforList = 0;

				/**
				 * Reads the _info_list key, or returns null when it is absent.
				 */
				public static JSONArray getTransferRetList(Object obj)
				{
					return get2nd(obj, mRecInforList, "_info_list");
				}
			}
		}
	}

	public static class AP0033 {
		public static class Res {
			private static final int mPriIdx = 0;
			/**
			 * The ticker count and the ticker list both come from element 0.
			 */
			private static final int mTickerList = 0;

			public static class Pri {

				/**
				 * Returns the count as text. An empty string means it could not be read, not zero
				 * tickers.
				 */
				public static String getTickerCnt(Object obj)
				{
					return get1stString(obj, mPriIdx, "_ticker_cnt");
				}
			}

			public static class Rec {

				public static JSONArray getTickerList(Object obj)
				{
					return get2nd(obj, mTickerList, "_ticker_list");
				}
			}
		}
	}
	
	public static class AP0030 {
		public static class Req {
			/**
			 * Key names for the caller's request map. RSV_EXE_DAY is _rsvexedy_8 here, while the
			 * response getter getResvExeDay and AP0031.Req.RSV_EXE_DAY use _rsvexedy.
			 */
			public static final String ACCT_OUT	= "_wdractno";
			public static final String BANK_CODE= "_bkcd";
			public static final String RECV_ACNO= "_rcv_acno";
			public static final String ACCT_PWD = "_act_pwno";
			public static final String TRAN_AMT = "_trn_am";
			public static final String PTN_PBOK_PRT_TXT	= "_ptn_pbok_prt_txt";
			public static final String WDR_ACNO_TXT		= "_wdr_acno_text";
			public static final String CLMNY_NO	= "_clmny_no";
			public static final String TS_EXE_TM_DIS = "_ts_exe_tm_dis";
			public static final String E2E_FLAG	= "_e2e_flag";
			public static final String MEMBERS_INQ	= "_members_inq";
			public static final String TS_GUBUN	= "_ts_gubun";
			public static final String COST_CD	= "_cost_cd";
			public static final String TAX_CD	= "_tax_cd";
			public static final String RSV_EXE_DAY	= "_rsvexedy_8";
			public static final String DEC_YN	= "_dec_yn";

			public class SERT_YN_VAL {
				public static final String YES	= "Y";
				public static final String NO	= "N";
			}

		}

		public static class Res {
			/**
			 * Every field of this response is read from element 0 through get1stString, so each
			 * getter returns an empty string when its key is absent.
			 */
			private static final int mPriIdx = 0;

			public static class Pri {

				public static String getWdractNo(Object obj)
				{
					return get1stString(obj, mPriIdx, "_wdractno");
				}

				public static String getTsgubun(Object obj)
				{
					return get1stString(obj, mPriIdx, "_ts_gubun");
				}

				public static String getTsExeDt(Object obj)
				{
					return get1stString(obj, mPriIdx, "_ts_exe_dt");
				}

				public static String getTrnAmt(Object obj)
				{
					return get1stString(obj, mPriIdx, "_trn_am");
				}

				//전문최종확인용 출금계좌금액
				public static String getTranAmtDep(Object obj) {
					return get1stString(obj, mPriIdx, "_trn_am_dep");
				}
				public static String getBkCd(Object obj) {
					return get1stString(obj, mPriIdx, "_bkcd");
				}
				public static String getRcvAcno(Object obj) {
					return get1stString(obj, mPriIdx, "_rcv_acno");
				}

				public static String getRecvAcnoDep(Object obj) { //송금보기 diff 값
					return get1stString(obj, mPriIdx, "_rcv_acno_dep");
				}

				public static String getPtnPbokPrtTxt(Object obj) {
					return get1stString(obj, mPriIdx, "_ptn_pbok_prt_txt");
				}
				public static String getWdrAcnoTxt(Object obj) {
					return get1stString(obj, mPriIdx, "_wdr_acno_text");
				}
				public static String getClmnyNo(Object obj) {
					return get1stString(obj, mPriIdx, "_clmny_no");
				}
				public static String getBefActAmt(Object obj) {
					return get1stString(obj, mPriIdx, "_bef_act_am");
				}

				//전문최종확인용 상대방성명 (예금주명)
				public static String getRcpeNm(Object obj) {

					return get1stString(obj, mPriIdx, "_rcpe_nm");				}

				public static String getFeeYn(Object obj) {
					return get1stString(obj, mPriIdx, "_fee_yn");
				}

				public static String getFeeAmt(Object obj) {
					return get1stString(obj, mPriIdx, "_fee_amt");
				}
				public static String getBkNm(Object obj) {
					return get1stString(obj, mPriIdx, "_bknm");
				}

				public static String getWdractnoDep(Object obj) {
					return get1stString(obj, mPriIdx, "_wdractno_dep");
				}

				/**
				 * Its value can be compared with the constants in DUPLICATE_YN_VAL below; the
				 * message is read separately by getDuplicateMsg.
				 */
				public static String getDuplicateYn(Object obj) {
					return get1stString(obj, mPriIdx, "_duplicate_yn");
				}

				public static String getDuplicateMsg(Object obj) {
					return get1stString(obj, mPriIdx, "_duplicate_msg");
				}
				public static String getResvExeDay(Object obj) {
					return get1stString(obj, mPriIdx, "_rsvexedy");
				}

				public static String getTsExeTmDis(Object obj) {
					return get1stString(obj, mPriIdx, "_ts_exe_tm_dis");
				}

				public static String getPayDacBr(Object obj) {
					return get1stString(obj, mPriIdx, "_paydacbr");
				}

				public static String getPayDacCmod(Object obj) {
					return get1stString(obj, mPriIdx, "_paydaccmod");
				}

				public static String getRcvDacBr(Object obj) {
					return get1stString(obj, mPriIdx, "_rcvdacbr");
				}

				/**
				 * Reads the same _rcv_acno_dep key as getRecvAcnoDep, so the two methods return
				 * the same value.
				 */
				public static String getRcvAcnoDep(Object obj) {
					return get1stString(obj, mPriIdx, "_rcv_acno_dep");
				}

				public static String getMembersFee(Object obj) {
					return get1stString(obj, mPriIdx, "_members_fee");
				}

				public static String getMembersSpcCnt(Object obj) {
					return get1stString(obj, mPriIdx, "_members_spc_cnt");
				}

				public static String getMembersPointAmt(Object obj) {
					return get1stString(obj, mPriIdx, "_members_point_amt");
				}

				public static String getMembersConSpcCnt(Object obj) {
					return get1stString(obj, mPriIdx, "_members_con_spc_cnt");
				}

				/**
				 * Reads the _woori_bonus_grade key.
				 */
				public static String getWpproBonusGrade(Object obj) {
					return get1stString(obj, mPriIdx, "_woori_bonus_grade");
				}

				public static String getWooriBonusSpcCnt(Object obj) {
					return get1stString(obj, mPriIdx, "_woori_bonus_spc_cnt");
				}

				public static String getCostCd(Object obj) {
					return get1stString(obj, mPriIdx, "_cost_cd");
				}
				public static String getTaxCd(Object obj) {
					return get1stString(obj, mPriIdx, "_tax_cd");
				}

				public static String getNrsd6(Object obj) {
					return get1stString(obj, mPriIdx, "_nrsd_6");
				}

				public class DUPLICATE_YN_VAL {
					public static final String YES	= "Y";
					public static final String NO	= "N";
				}
			}
		}
	}

	public static class AP0031 {
		public static class Req {

			/**
			 * Many of these key strings match the AP0030 response getters, such as _paydacbr,
			 * _fee_yn, _members_fee and _rcpe_nm. A value read from an AP0030 response can
			 * therefore be put back under the same name.
			 */
			public static final String TS_GUBUN = "_ts_gubun";
			public static final String BANK_CD	= "_bkcd";
			public static final String BANK_NM	= "_bknm";
			public static final String RCV_ACNO	= "_rcv_acno";
			public static final String RCPE_NM	= "_rcpe_nm";
			public static final String TRN_AMT	= "_trn_am";
			public static final String RSV_EXE_DAY = "_rsvexedy";
			public static final String TS_EXE_TM_DIS = "_ts_exe_tm_dis";
			public static final String FAVOR_ACNO_CHK = "_favor_acctno_chk";
			public static final String PAY_DAC_BR = "_paydacbr";
			public static final String RCV_DAC_BAR	= "_rcvdacbr";
			public static final String COST_CD = "_cost_cd";
			public static final String FEE_YN = "_fee_yn";
			public static final String FEE_AMT = "_fee_amt";
			public static final String BEF_ACT_AM = "_bef_act_am";
			public static final String PTN_PBOK_PRT_TXT	= "_ptn_pbok_prt_txt";
			public static final String WDR_ACNO_TXT	= "_wdr_acno_text";
			public static final String CLMNY_NO	= "_clmny_no";
			public static final String MEMBERS_FEE	= "_members_fee";
			public static final String MEMBERS_SPC_CNT	= "_members_spc_cnt";
			public static final String MEMBERS_POINT_AMT	= "_members_point_amt";
			public static final String MEMBERS_CON_SPC_CNT	= "_members_con_spc_cnt";
			public static final String WOORI_BONUS_GRADE	= "_woori_bonus_grade";
			public static final String WOORI_BOUNS_SPC_CNT	= "_woori_bonus_spc_cnt";
			public static final String TAX_CD	= "_tax_cd";
			public static final String NRSD_6	= "_nrsd_6";
			public static final String WDR_ACCT_NO	= "_wdractno";
			public static final String PAY_DAC_CMOD	= "_paydaccmod";		// 출금계좌매체
			public static final String TRAN_LIST	= "_transfer_list"; //송금리스트정보
			public static final String TS_EXE_DT	= "_ts_exe_dt"; //복수이체거래일자
		}

		public static class Res {
			private static final int mPriIdx = 0;
			/**
			 * The two-channel list is read from element 0, the same element as the single fields.
			 */
			private static final int mRecIdxTwoCheList = 0;

			public static class Pri {

				/**
				 * Y and N values for getTwoCheYn. HPNO_YN_VAL plays the same role for getHpNoYn.
				 */
				public class TWO_CHENNEL_YN_VAL {
					public static final String YES = "Y";
					public static final String NO = "N";
				}

				public class HPNO_YN_VAL {
					public static final String YES = "Y";
					public static final String NO = "N";
				}

				public static String getScrtMns(Object obj)
				{
					return get1stString(obj, mPriIdx, "_scrt_mns");
				}

				public static String getScrtFrontNo(Object obj)
				{
					return get1stString(obj, mPriIdx, "_scrt_f_no");
				}

				public static String getScrtBackNo(Object obj)
				{
					return get1stString(obj, mPriIdx, "_scrt_b_no");
				}

				/**
				 * The signing fields are returned as the text read from the response; nothing in
				 * this class decodes or checks them.
				 */
				public static String getSignKey(Object obj)
				{
					return get1stString(obj, mPriIdx, "_sign_key");
				}

				public static String getSignDataOrg(Object obj)
				{
					return get1stString(obj, mPriIdx, "_sign_data_org");
				}

				public static String getHpNoYn(Object obj) {
					return get1stString(obj, mPriIdx, "_hp_no_yn");
				}

				public static String getHpNo(Object obj) {
					return get1stString(obj, mPriIdx, "_hp_no");
				}

				public static String getTwoCheYn(Object obj) {
					return get1stString(obj, mPriIdx, "_twoche_yn");
				}
			}

			public static class Rec {

				public static JSONArray getTwoCheList(Object obj)
				{
					return get2nd(obj, mRecIdxTwoCheList, "_twoche_list");
				}
			}
		}
	}

	public static class AP0032 {
		public static class Req {

			/**
			 * Key names for the signing request. DEC_YN is the same _dec_yn string as
			 * AP0030.Req.DEC_YN.
			 */
			public static final String DIGIT_SIGN_DATA = "_digit_sign_data";
			public static final String APP_HP_NO = "_app_hp_no";
			public static final String APP_HP_NO_HD = "_app_hp_no_hd";
			public static final String SEC_PWD = "_sec_pwd";
			public static final String SEC_NUMBER = "_sec_number";
			public static final String DEC_YN = "_dec_yn";
			public static final String SEC_PWD1 = "_sec_pwd1";
			public static final String SEC_PWD2 = "_sec_pwd2";

		}

		public static class Res {
			private static final int mPriIdx = 0;
			/**
			 * The transfer result list sits in element 0, together with the totals.
			 */
			private static final int mRecIdxTransferRetList = 0;

			public static class Pri {

				/**
				 * Totals are returned as strings. A failed read gives an empty string rather than
				 * zero.
				 */
				public static String getTransTotal(Object obj)
				{
					return get1stString(obj, mPriIdx, "_transfer_tot");
				}

				public static String getTransSuc(Object obj)
				{
					return get1stString(obj, mPriIdx, "_transfer_suc");
				}

				public static String getTransFail(Object obj)
				{
					return get1stString(obj, mPriIdx, "_transfer_fail");
				}

				public static String getTrRsltJsp(Object obj)
				{
					return get1stString(obj, mPriIdx, "_tr_rslt_jsp");
				}

				public static String getResTrRsltJsp(Object obj)
				{
					return get1stString(obj, mPriIdx, "_res_tr_rslt_jsp");
				}

				public static String getAppHpNoHd(Object obj) {
					return get1stString(obj, mPriIdx, "_app_hp_no_hd");
				}

			}

			public static class Rec {

				/**
				 * Returns null if element 0 lacks _transfer_ret_list, so check the result before
				 * iterating over it.
				 */
				public static JSONArray getTransferRetList(Object obj)
				{
					return get2nd(obj, mRecIdxTransferRetList, "_transfer_ret_list");
				}
			}
		}
	}

}
