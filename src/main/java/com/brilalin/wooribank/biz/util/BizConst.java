package com.brilalin.wooribank.biz.util;

import android.content.Intent;

/**
 * Shared constants for login types, activity request codes, Intent extra keys and transaction flag
 * values; callers compare against these, so changing a value changes behaviour everywhere it is
 * read.
 */
public class BizConst {
	public static final String PACKAGE_NAME = "com.brilalin.wooribank";
	/**
	 * LOGIN_PER and LOGIN_COM (0 and 1) are a separate scale from ID_LOGIN..COMP_LOGIN (1 to 3);
	 * value 1 means different things in each.
	 */
	public static final int LOGIN_PER = 0;
	public static final int LOGIN_COM = 1;
	public static final int ID_LOGIN = 1;				// ID 로그인
	public static final int CERT_LOGIN = 2;				// 인증서 로그인 (개인)
	public static final int COMP_LOGIN = 3;				// 기업 공동인증서 로그인
	public static final String GC_GATEID_BANK = "AWB_GATE1";
	public static final String GC_MASTER_ID = "A_W_B_10";

	public static final int REQCD_MAIN_INTRO = 1;
	public static final int REQCD_MAIN_MENU = 100;
	public static final int REQCD_CONFIG_010201 = 9010201;
	public static final int REQCD_CONFIG_010202 = 9010202;
	public static final int REQCD_CONFIG_010203 = 9010203;
	public static final int REQCD_CONFIG_010204 = 9010204;
	public static final int REQCD_CONFIG_010205 = 9010205;
	public static final int REQCD_CONFIG_010206 = 9010206;
	public static final int REQCD_CONFIG_010207 = 9010207;
	public static final int REQCD_CONFIG_010208 = 9010208;
	public static final int REQCD_GPS_SETTING   = 9010209;
	/**
	 * Request codes must stay unique among the requests one activity handles, or results get
	 * routed to the wrong handler.
	 */
	public static final int REQCD_LOGIN_010200 = 4224;
	public static final int REQCD_CERT_ACCT = 201;
	public static final int REQCD_CERT_SEC1 = 202;
	public static final int REQCD_CERT_SEC2 = 203;
	public static final int REQCD_CERT_OTP = 204;			// OTP 입력화면
	/**
	 * The value is "REMIT_COMMIN", not the constant's name, so any sender and reader must use this
	 * constant rather than a literal.
	 */
	public static final String REMIT_COMMIT = "REMIT_COMMIN";

	public static final int REQCD_V3_INSTALL = 301;

	public static final int REQCD_ACC101 = 101;				// 실전계좌상세조회
	public static final int REQCD_ACC102 = 102;				// 실전계좌상세내역조회
	public static final int REQCD_ACC103 = 103;				// 실전계좌별칭변경

	/**
	 * REQCD_REMIT101 shares the value 301 with REQCD_V3_INSTALL, so one onActivityResult cannot
	 * tell these two requests apart by code alone.
	 */
	public static final int REQCD_REMIT101 = 301;			// 계좌이체
	public static final int REQCD_REMIT102 = 302;			// 통장출금(현금인출)
	public static final int REQCD_REMIT103 = 303;			// 자기앞수표발행


	// 창구예약/수납 응답 구분자
	public static final String TR_AP0030_DETAIL_SUMMIT = "Y";			// 상세내용입력여부 : 입력
	public static final String TR_AP0030_DETAIL_DELETE = "N";			// 상세내용입력여부 : 삭제
	public static final String TR_AP0030_E2E_FLAG1 = "1";				// 고객보호거래 - 예약
	public static final String TR_AP0030_E2E_FLAG2 = "2";				// 고객보호거래 - 반송수신
	public static final String TR_AP0030_E2E_FLAG3 = "3";				// 고객보호거래 - 반송결과
	public static final String TR_AP0030_E2E_FLAG4 = "4";				// 고객보호거래 - 수납
	public static final String TR_AP0030_E2E_FLAG5 = "5";				// 고객보호거래 - 수납확인
	public static final String TR_AP0030_MEM_INQ_YES = "Y";				// 접수번호 실명확인 결과 - 접수번호 등록
	public static final String TR_AP0030_MEM_INQ_NO = "N";				// 접수번호 실명확인 결과 - 접수번호 미등록
	public static final String TR_AP0030_TS_GUBUN_1 = "1";				// 본인인증 방법 - 없음..
	public static final String TR_AP0030_TS_GUBUN_2 = "2";				// 본인인증 방법 - 보안카드
	public static final String TR_AP0030_TIME_DIS_1 = "1";				// 시간마감 유형 - 정상처리
	/**
	 * The TIME_DIS names do not follow their values: _2 is "4" and _3 is "2", so match on the
	 * constant, not on the suffix.
	 */
	public static final String TR_AP0030_TIME_DIS_2 = "4";				// 시간마감 유형 - OTP정상
	public static final String TR_AP0030_TIME_DIS_3 = "2";				// 시간마감 유형 - 영업종료전차단
	public static final String TR_AP0030_TIME_DIS_4 = "3";				// 시간마감 유형 - 영업종료후차단

	public static final String TR_AP0031_SCRT_MNS_SCR = "K";		// 보안매체유형 - 보안카드
	public static final String TR_AP0031_SCRT_MNS_OTP = "O";		// 보안매체유형 - OTP카드
	public static final String TR_AP0031_DUPLICATE_YN_Y = "Y";		// 적립중복여부 - 중복적립허용
	public static final String TR_AP0031_DUPLICATE_YN_N = "N";		// 적립중복여부 - 중복적립 비허용
	/**
	 * This is not final and starts as the "N" value, so it can be reassigned at run time and every
	 * reader sees the current value.
	 */
	public static String TR_AP0031_DUPICATE_YN = TR_AP0031_DUPLICATE_YN_N;
	public static final String TR_AP0031_DEC_YN_Y = "Y";			// 수납확정여부 - 수납
	public static final String TR_AP0031_DEC_YN_N = "N";			// 수납확정여부 - 수납취소
	public static final String TR_AP0031_TS_GUBUN_1 = "1";			// 본인인증 방법 - 없음..
	public static final String TR_AP0031_TS_GUBUN_2 = "2";			// 본인인증 방법 - 보안카드

	public static final String TR_AP0032_DEC_YN_Y = "Y";			// 수납확정여부 - 수납
	public static final String TR_AP0032_DEC_YN_N = "N";			// 수납확정여부 - 수납취소

	public static final String TR_CM0001_WDR_ACCT_YN_Y = "Y";		// 출금계좌필수여부 - 출금계좌 필수여부 입력
	public static final String TR_CM0001_WDR_ACCT_YN_N = "N";		// 출금계좌필수여부 - 출금계좌 필수여부 입력하지 않음


	public static final String CM_STRING_EMPTY = "";
	public static final String URL_1 = "/smart/cus/smtCus001_01.jsp";
	public static final String ACTIVITY_PREVIOUS = "ACTIVITY_PREVIOUS";

	public static final String MENU_ICON_VIEW_NAME = "gridCol_";
	public static final String RESOURCE_TYPE_DRAWABLE = "drawable";
	public static final String RESOURCE_TYPE_ID = "id";

	public static final String SPN_ITEM_CHOICE = "선택하세요";

	public static class Extra {
		public static final String MENUID = "MENUID";
		public static final String TITLE = "TITLE";
		public static final String VTYPE = "VTYPE";
		public static final String CALLTYPE = "CALLTYPE";		// SmartMenu
		public static final String URL = "URL";					// SmartMenu
		public static final String LOGINLEVEL = "LOGINLEVEL";	// 로그인레벨
		public static final String MENUTYPE = "MENUTYPE";
		public static final String LOGINSTAT = "LOGINSTAT";

		/**
		 * Copies every extra of src into dest, overwriting keys dest already has.
		 */
		public static void copy(Intent dest, Intent src){
			dest.putExtras(src.getExtras());
		}
	}

	/**
	 * These keys are not final, so a reassignment would change the key for every later put and
	 * get.
	 */
	public static class Inquiry_010101_Extras {
		public static String ACCT_TYPE = "ACCT_TYPE";
		public static String ACCT_NAME = "ACCT_NAME";
		public static String ACCT_NAME_DSP = "ACCT_NAME_DSP";		// New Line 된 이름
		public static String ACCT_NO = "ACCT_NO";
		public static String ACCT_NICK = "ACCT_NICK";
		public static String ACCT_DASH = "ACCT_DASH";				// 계좌번호 Dash
		public static String ACCT_REM = "ACCT_REM";					// 잔액(RawData)
		public static String ACCT_REM_DSP = "ACCT_REM_DSP";			// 잔액(표시용) Ex. 1,000 원
		public static String ACCT_OUTYN = "ACCT_OUTYN";				// 이체제한 구분 (ACCT_OUTYN_VAL)
		public static String ACCT_GBN = "ACCT_GBN";					// 0 정상, 1 휴면
		public static String ACCT_XPDT = "ACCT_XPDT";				// 만료 일자 (휴면계좌)
		public static String ACCT_HISTURL = "ACCT_HISTURL";			// Hist 대화면 호출URL (계좌별)
		public static String ACCT_HISTORY = "ACCT_HISTORY";			// 계좌 거래내역 조회 구분 (ACCT_HIST_VAL)
		public static String ACCT_CURCD = "ACCT_CURCD";				// 통화코드 (계좌에서 가져옴)
		public static String ACCT_DETURL = "ACCT_DETURL";			// 계좌중심 > 계좌상세화면URL
		public static String ACCT_SVC_GBN = "ACCT_SVC_GBN";			//1:정기적금, 2:정기예금적금 3:주식적금, 4:채권형수익증권, 5:예탁금,6:자유입출금식예금, 7:연금예금, 8:적립식펀드,9: 연금펀드, 10: 멤버쉽적금, 11: 반복신예금.
		public static String ACCT_TR_URL = "ACCT_TR_URL";           //거래내역 조회화면

		/**
		 * Starts with a space so it can be appended straight after a formatted amount, as in
		 * "1,000 원".
		 */
		public static String WON = " 원";

		public class ACCT_OUTYN_VAL {
			/**
			 * "Y" means the account is not transfer-restricted and "N" means it is.
			 */
			public static final String YES = "Y";								// 제한계좌 아님.
			public static final String NO = "N";								// 제한계좌임.
		}

		public class ACCT_HIST_VAL {
			public static final String NO = "N";								// 거래내역 조회 불가
			public static final String LONG = "L";								// 긴 자리 거래내역조회
			public static final String SHORT = "S";								// 기본 거래내역 조회
		}
	}
}
