package com.nortevia.xecure.util;

import java.util.ArrayList;

/**
 * Splits the text the core returns for certificates and sessions: one record per line, fields
 * separated by tabs. Empty text gives an empty list.
 */
public class XDetailDataParser {
	public static final String RECORD_SEPARATOR = "\n";
	public static final String FIELD_SEPARATOR = "\t";

	public static ArrayList<XDetailData> parse(String text, int type) {
		ArrayList<XDetailData> aList = new ArrayList<XDetailData>();
		if (text == null) return aList;
		for (String aRecord : text.split(RECORD_SEPARATOR)) {
			// Blank or whitespace-only lines are skipped, so they produce no empty records.
			if (aRecord.trim().length() == 0) continue;
			// The limit of -1 keeps trailing empty fields. A record ending in blank fields still
			// has them at their indices.
			aList.add(new XDetailData(aRecord.split(FIELD_SEPARATOR, -1), type));
		}
		return aList;
	}
}
