package com.nortevia.xecure.util;

/**
 * One record of a certificate, session list or session detail text, with the label of each
 * field. Kinds: 0 certificate, 1 session list row, 2 session detail.
 */
public class XDetailData {
	public static final int TYPE_CERT = 0;
	public static final int TYPE_SESSION_LIST = 1;
	public static final int TYPE_SESSION_DETAIL = 2;

	/**
	 * Rows are indexed by type (TYPE_*), and each label sits at its field's index.
	 */
	private static final String[][] KEY_TEXT = {
		{ "상태", "버전", "일련번호", "서명 알고리즘", "발급자", "유효기간(시작)", "만료일", "주체",
		  "공개키 알고리즘", "공개키", "서명", "기관 키 식별자", "정책 식별자", "키 사용",
		  "주체 대체 이름", "기본 제한", "CRL 배포 지점", "사용자 알림", "CPS URI", "기관 정보 액세스" },
		{ "서버 주소", "세션", "사용자" },
		{ "상태", "접속 시간", "서버 인증서", "사용자 인증서" },
	};

	private final String[] mValues;
	private final int mType;

	public XDetailData(String[] values, int type) {
		// A null array becomes an empty record, so every getValue gives "".
		mValues = values == null ? new String[0] : values;
		mType = type;
	}

	/** The field's text, "" past the last field. */
	public String getValue(int index) {
		// A null entry also reads as "".
		return index < mValues.length && mValues[index] != null ? mValues[index] : "";
	}

	public String getKeyText(int index) {
		// A type outside 0..2 throws here, not in the constructor.
		String[] aKeys = KEY_TEXT[mType];
		return index < aKeys.length ? aKeys[index] : "";
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public String[] getValueArray() {
		return mValues;
	}

	public int getType() {
		return mType;
	}
}
