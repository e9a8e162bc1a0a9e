package com.brilalin.wooribank.biz.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Formatting helpers for amounts, names and dates. Dates are exchanged as "yyyyMMdd" text.
 */
public class BizUtil {

	/**
	 * Index 0 is empty, so a zero digit writes nothing. Four places make a group, and five group
	 * words allow up to 20 digits.
	 */
	private static final String[] HAN_DIGIT = {"", "일", "이", "삼", "사", "오", "육", "칠", "팔", "구"};
	private static final String[] HAN_UNIT = {"", "십", "백", "천"};
	private static final String[] HAN_GROUP = {"", "만", "억", "조", "경"};

	/**
	 * null and the JSON text "null" become "".
	 */
	public static String null2void(String str) {
		if (str == null || str.equals("null")) return "";
		return str;
	}

	/**
	 * Thousands separators: "-20000" gives "-20,000". Commas and leading zeros in the input are
	 * dropped first, so a formatted amount can be formatted again.
	 */
	public static String formatMoney(String amount) {
		if (amount == null) return "";
		String digits = amount.replace(",", "").trim();
		String sign = "";
		if (digits.startsWith("-")) {
			sign = "-";
			digits = digits.substring(1);
		}
		// Leading zeros go but the last digit stays: "007" gives "7", "000" gives "0".
		digits = digits.replaceFirst("^0+(?=\\d)", "");
		// A lone "-" or blank text comes back unchanged.
		if (digits.equals("")) return amount;
		StringBuilder sb = new StringBuilder();
		int len = digits.length();
		for (int i = 0; i < len; i++) {
			// A comma goes where the digits left are a multiple of 3: "1234567" gets commas before
			// index 1 (6 left) and index 4 (3 left), giving "1,234,567".
			if (i > 0 && (len - i) % 3 == 0) sb.append(',');
			sb.append(digits.charAt(i));
		}
		return sign + sb.toString();
	}

	/**
	 * The amount read out in Korean units: "1,234,500" gives "일백이십삼만사천오백".
	 * Anything that is not a digit is skipped; no digits (or only zeros) give "".
	 */
	public static String formatKoreanMoney(CharSequence amount) {
		if (amount == null) return "";
		String digits = amount.toString().replaceAll("[^0-9]", "").replaceFirst("^0+", "");
		// More than 20 significant digits give "".
		if (digits.equals("") || digits.length() > HAN_GROUP.length * 4) return "";
		StringBuilder sb = new StringBuilder();
		int len = digits.length();
		boolean groupHasDigit = false;
		for (int i = 0; i < len; i++) {
			// pos is the place counted from the right; pos % 4 picks the unit and pos / 4 the
			// group. For "1234500", the 3 at pos 4 writes "삼" and then "만".
			int pos = len - 1 - i;
			int d = digits.charAt(i) - '0';
			if (d != 0) {
				sb.append(HAN_DIGIT[d]).append(HAN_UNIT[pos % 4]);
				groupHasDigit = true;
			}
			if (pos % 4 == 0) {
				// The group word only follows a group with a nonzero digit: "100000000" gives
				// "일억", not "일억만".
				if (groupHasDigit) sb.append(HAN_GROUP[pos / 4]);
				groupHasDigit = false;
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps at most len characters of the name.
	 */
	public static String CutString(String str, int len) {
		if (str == null) return "";
		// Counts UTF-16 chars; a negative len throws.
		return str.length() > len ? str.substring(0, len) : str;
	}

	/**
	 * Pads on the left with pad up to len characters: ("3", 2, "0") gives "03".
	 */
	public static String pubCharL(String str, int len, String pad) {
		// A text already len or longer is unchanged. A pad longer than one char can overshoot:
		// ("3", 2, "ab") gives "ab3".
		StringBuilder sb = new StringBuilder(str == null ? "" : str);
		while (sb.length() < len) sb.insert(0, pad);
		return sb.toString();
	}

	/**
	 * "yyyyMMdd" to "yyyy-MM-dd"; any other text is returned as it is.
	 */
	public static String formatYYYYMMDD(String date) {
		// null, and any text not exactly 8 long, come back as they are.
		if (date == null || date.length() != 8) return date;
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
	}

	/** Today plus days, as "yyyyMMdd". */
	public static String getAfterDate(int days) {
		Calendar cal = Calendar.getInstance();
		// Calendar carries over month and year ends. Adding months to the 31st gives the last day
		// of a shorter month.
		cal.add(Calendar.DATE, days);
		return strDate.format(cal, "yyyyMMdd");
	}

	/** Today plus months, as "yyyyMMdd". */
	public static String getAfterMonth(int months) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, months);
		return strDate.format(cal, "yyyyMMdd");
	}

	/** Today less days, as "yyyyMMdd". */
	public static String getBeforeDate(int days) {
		return getAfterDate(-days);
	}

	/** Today less months, as "yyyyMMdd". */
	public static String getBeforeMonth(int months) {
		return getAfterMonth(-months);
	}

	/**
	 * Date texts for the screens.
	 */
	public static class strDate {

		static String format(Calendar cal, String pattern) {
			// A new formatter each call, so none is shared between threads.
			return new SimpleDateFormat(pattern, Locale.KOREA).format(cal.getTime());
		}

		private static Calendar parse(String yyyyMMdd) {
			Calendar cal = Calendar.getInstance();
			// clear() zeroes the time of day. Text shorter than 8 or not numeric throws. Calendar
			// is lenient, so month 13 rolls into the next year. Months count from 0, hence the -1:
			// "03" becomes 2.
			cal.clear();
			cal.set(Integer.parseInt(yyyyMMdd.substring(0, 4)), Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
					Integer.parseInt(yyyyMMdd.substring(6, 8)));
			return cal;
		}

		/** "yyyyMMdd" */
		public static String today() {
			return format(Calendar.getInstance(), "yyyyMMdd");
		}

		/** "yyyy.MM.dd" */
		public static String todayDotDelimiter() {
			return format(Calendar.getInstance(), "yyyy.MM.dd");
		}

		/** "yyyyMMdd" to "yyyy.MM.dd" */
		public static String formatDotDelimiter(String yyyyMMdd) {
			return format(parse(yyyyMMdd), "yyyy.MM.dd");
		}

		/** "yyyyMMdd" to "yyyy년 MM월 dd일" */
		public static String formatHanGulDelimiter(String yyyyMMdd) {
			return format(parse(yyyyMMdd), "yyyy년 MM월 dd일");
		}

		/** Year, month counted from 0, and day to "yyyyMMdd". */
		public static String formatNoneDelimiter(int year, int month, int day) {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(year, month, day);
			return format(cal, "yyyyMMdd");
		}

		/** Calendar.DAY_OF_WEEK of the date: 1 Sunday .. 7 Saturday. */
		public static int dayOfWeekCode(String yyyyMMdd) {
			return parse(yyyyMMdd).get(Calendar.DAY_OF_WEEK);
		}
	}
}
