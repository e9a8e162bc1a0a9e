package com.brilalin.wooribank.nortevia.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.util.Log;
import android.util.Xml;

import com.brilalin.wooribank.nortevia.ui.home.Category;
import com.brilalin.wooribank.nortevia.ui.home.Site;

/**
 * Fetches the home menu file from the server and keeps its categories and sites:
 * <pre>
 * &lt;menu&gt;
 *   &lt;category id="1" name="..." description="..." imagehash="..."&gt;
 *     &lt;site name="..." url="..." description="..." imagehash="..."/&gt;
 *   &lt;/category&gt;
 * &lt;/menu&gt;
 * </pre>
 * A failed fetch leaves both lists empty.
 */
public class XCategoryParser {
	/**
	 * One menu for the whole process.
	 */
	private static XCategoryParser mInstance;
	private ArrayList<Category> mCategoryList = new ArrayList<Category>();

	public static synchronized XCategoryParser getInstance() {
		if (mInstance == null) mInstance = new XCategoryParser();
		return mInstance;
	}

	public synchronized boolean parse(String serverUrl, String menuFileName) {
		// Emptied first, so a failed fetch leaves no stale menu.
		mCategoryList = new ArrayList<Category>();
		HttpURLConnection aConnection = null;
		try {
			aConnection = (HttpURLConnection) new URL(serverUrl + "/" + menuFileName).openConnection();
			// Each timeout is 10 seconds. parse holds the lock during the fetch, so the getters
			// wait for it too.
			aConnection.setConnectTimeout(10000);
			aConnection.setReadTimeout(10000);
			// Throws for an HTTP error status, which ends as false.
			InputStream aIn = aConnection.getInputStream();
			XmlPullParser aParser = Xml.newPullParser();
			aParser.setInput(aIn, "UTF-8");
			// Built aside and swapped in only once the whole file has been read, so readers never
			// get a partial list.
			ArrayList<Category> aList = new ArrayList<Category>();
			Category aCategory = null;
			for (int aEvent = aParser.getEventType(); aEvent != XmlPullParser.END_DOCUMENT; aEvent = aParser.next()) {
				if (aEvent != XmlPullParser.START_TAG) continue;
				if (aParser.getName().equals("category")) {
					aCategory = new Category();
					aCategory.setID(attr(aParser, "id"));
					aCategory.setName(attr(aParser, "name"));
					aCategory.setDescription(attr(aParser, "description"));
					aCategory.setImageHash(attr(aParser, "imagehash"));
					aList.add(aCategory);
				} else if (aParser.getName().equals("site") && aCategory != null) {
					Site aSite = new Site();
					aSite.setName(attr(aParser, "name"));
					aSite.setUrl(attr(aParser, "url"));
					aSite.setDescription(attr(aParser, "description"));
					aSite.setImageHash(attr(aParser, "imagehash"));
					aCategory.getSiteList().add(aSite);
				}
			}
			aIn.close();
			mCategoryList = aList;
			return true;
		} catch (Exception e) {
			Log.e("XCategoryParser", serverUrl + "/" + menuFileName, e);
			return false;
		} finally {
			if (aConnection != null) aConnection.disconnect();
		}
	}

	private static String attr(XmlPullParser parser, String name) {
		String aValue = parser.getAttributeValue(null, name);
		// A missing attribute becomes "".
		return aValue == null ? "" : aValue;
	}

	public synchronized ArrayList<Category> getCategoryList() {
		// The list itself, not a copy; a later parse replaces it rather than changing it.
		return mCategoryList;
	}

	/** The sites of the category, or null for an unknown id. */
	public synchronized ArrayList<Site> getSiteListByCateogryID(String categoryID) {
		for (Category aCategory : mCategoryList) {
			// With duplicate ids the first category wins; a null id matches none.
			if (aCategory.getCategoryID().equals(categoryID)) return aCategory.getSiteList();
		}
		return null;
	}
}
