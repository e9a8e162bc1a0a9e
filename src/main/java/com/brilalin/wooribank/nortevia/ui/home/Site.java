/*
 * Holds one site entry as plain mutable data (name, URL, description, image hash and icon), which
 * the category screens read to draw rows and to open the URL.
 */
package com.brilalin.wooribank.nortevia.ui.home;

import android.graphics.drawable.Drawable;

public class Site {

	private String						mName;
	private String						mUrl;
	/**
	 * Starts empty, so getDescription is non-null until set.
	 */
	private String						mDescription		= "";
	private String						mImageHash;
	private Drawable					mIcon;

	public String getName() {
		return mName;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getUrl() {
		return mUrl;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setName(String aName) {
		this.mName = aName;
	}

	public void setUrl(String aUrl) {
		this.mUrl = aUrl;
	}

	public void setDescription(String aDescription) {
		this.mDescription = aDescription;
	}

	public void setIcon(Drawable aIcon) {
		this.mIcon = aIcon;
	}

	public void setImageHash(String aImageHash) {
		this.mImageHash = aImageHash;
	}
}
