/*
 * Shows the sites of one category, found by the category ID in the Intent extra, from the state
 * XCategoryParser already holds, so the parser must have loaded the menu first. Tapping a site
 * passes its URL to XBrowser.navigateUrl, sets RESULT_OK and closes, which the calling category
 * screen uses to close itself too.
 */
package com.brilalin.wooribank.nortevia.ui.home;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.browser.XBrowser;
import com.brilalin.wooribank.nortevia.util.XCategoryParser;

import java.util.ArrayList;

public class HomeCategorySub extends ListActivity {
	public static final String			mSelectedCategoryKey				= "key_selected_category";
	/**
	 * Request code the caller passes to startActivityForResult and matches in onActivityResult.
	 */
	public static final int				mHomeCategorySubID					= 70100;

	private ArrayList<Site>				mSiteList;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_category_sub);

        Intent aIntent = getIntent();
        String aCategoryID = aIntent.getStringExtra(mSelectedCategoryKey);
		// Must be set before the adapter is built, because SiteRowAdapter hands mSiteList to its
		// superclass.
		mSiteList = getSubMenuItems(aCategoryID);
        
		setListAdapter(new SiteRowAdapter(this));
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Site aSelectedMenuItem = (Site) l.getItemAtPosition(position);
		// A null item skips navigation and leaves the screen open without a result.
		if (aSelectedMenuItem != null) {
			XBrowser.navigateUrl(aSelectedMenuItem.getUrl());
			setResult(Activity.RESULT_OK, null);
			finish();
		}
	}

	private ArrayList<Site> getSubMenuItems(String aCategoryID) {
		ArrayList<Site> aSiteDataList = XCategoryParser.getInstance().getSiteListByCateogryID(aCategoryID);
		// A null from the parser becomes an empty list, so the screen shows no rows instead of
		// failing in the adapter.
		if (aSiteDataList == null)
			aSiteDataList = new ArrayList<Site>();
		return aSiteDataList;
	}

	private class SiteRowAdapter extends ArrayAdapter<Site> {
		Activity	context;

		public SiteRowAdapter(Activity context) {
			super(context, R.layout.home_category_row, mSiteList);
			this.context = context;
		}

		/**
		 * Uses the same holder-based row recycling as the category list, showing each site's icon
		 * and name from mSiteList.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View aRowView = convertView;

			HomeCategoryRowItemHolder aHomeCategoryRowItemHolder;

			if (aRowView == null) {
				LayoutInflater inflater = context.getLayoutInflater();
				aRowView = inflater.inflate(R.layout.home_category_row, null);
				aHomeCategoryRowItemHolder = new HomeCategoryRowItemHolder();
				aHomeCategoryRowItemHolder.icon = (ImageView) aRowView.findViewById(R.id.icon);
				aHomeCategoryRowItemHolder.text = (TextView) aRowView.findViewById(R.id.text);
				aRowView.setTag(aHomeCategoryRowItemHolder);
			} else {
				aHomeCategoryRowItemHolder = (HomeCategoryRowItemHolder) aRowView.getTag();
			}

			aHomeCategoryRowItemHolder.icon.setImageDrawable(mSiteList.get(position).getIcon());
			aHomeCategoryRowItemHolder.text.setText(mSiteList.get(position).getName());

			return aRowView;
		}

		private class HomeCategoryRowItemHolder {
			ImageView	icon;
			TextView	text;
		}
	}
}
