/*
 * Holds one menu category as plain mutable data (ID, name, description, image hash, icon and its
 * sites), filled through setters and read by the category list screens.
 */
package com.brilalin.wooribank.nortevia.ui.home;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class Category {
	private String						mID;
	private String						mName;
	/**
	 * Starts empty, so getCategoryDescription is non-null until a description is set.
	 */
	private String						mDescription		= "";
	private String						mImageHash;
	private Drawable					mIcon;
	/**
	 * Starts as an empty list; setSiteList replaces the reference, so passing null makes
	 * getSiteList return null.
	 */
	private ArrayList<Site>				mSiteList			= new ArrayList<Site>();

	public Category() {
	}

	public String getCategoryID() {
		return mID;
	}

	public String getCategoryName() {
		return mName;
	}

	public String getCategoryDescription() {
		return mDescription;
	}

	public Drawable getCategoryIcon() {
		return mIcon;
	}

	/**
	 * Returns the list itself, so callers that add or remove sites change this category.
	 */
	public ArrayList<Site> getSiteList() {
		return mSiteList;
	}

	public void setID(String aID) {
		this.mID = aID;
	}

	public void setName(String aName) {
		this.mName = aName;
	}

	public void setDescription(String aDescription) {
		this.mDescription = aDescription;
	}

	public void setImageHash(String aImageHash) {
		this.mImageHash = aImageHash;
	}

	public void setIcon(Drawable aIcon) {
		this.mIcon = aIcon;
	}

	public void setSiteList(ArrayList<Site> aSiteList) {
		this.mSiteList = aSiteList;
	}

}
