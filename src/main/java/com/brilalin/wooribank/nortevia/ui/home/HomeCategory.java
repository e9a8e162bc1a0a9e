/*
 * Shows the top-level list of menu categories fetched from a server whose address and menu file
 * name arrive as Intent extras. onCreate shows a blocking progress dialog and loads the categories
 * on a background thread through XCategoryParser. It then posts back to the main thread through
 * mHandler, either to bind them to CategoryAdapter or, when none came back, to show an alert that
 * closes the screen. Picking a category opens HomeCategorySub for its ID, and a RESULT_OK from
 * that screen finishes this one too.
 */
package com.brilalin.wooribank.nortevia.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.util.XCategoryParser;

import java.util.ArrayList;

public class HomeCategory extends ListActivity {
	/**
	 * Intent extra keys the caller fills; a missing extra leaves the matching field null.
	 */
	public static final String			mServerUrlKey						= "server_url_key";
	public static final String			mServerMenuFileNameKey				= "server_menu_file_name_key";
	private static final int			mPROGRESS							= 1;

	private String						mServerUrl;
	private String						mServerMenuFilename;

	private ProgressBar					mProgressBar;
	private int							mProgressStatus						= 0;
	private ProgressDialog				mProgressDialog;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * worker thread run on the UI thread.
	 */
	private Handler						mHandler							= new Handler();

	private CategoryAdapter				mCategoryAdapter;
	private ArrayList<Category>			mCategoryItemData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.home_category);

		Intent aIntent = this.getIntent();
		this.mServerUrl = aIntent.getStringExtra(mServerUrlKey);
		this.mServerMenuFilename = aIntent.getStringExtra

		(mServerMenuFileNameKey);

		mProgressDialog = new ProgressDialog(HomeCategory.this);

		mProgressDialog

				.setTitle(this.getString(R.string.category_progress_bar_title));
		mProgressDialog

				.setMessage(this
						.getString
								(R.string.category_progress_bar_message));
		mProgressDialog.setIndeterminate(true);
		// Not cancelable, so the dialog stays up until the worker thread dismisses it after
		// loading.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		new Thread(new Runnable() {
			public void run() {
				if (mCategoryItemData != null)
					mCategoryItemData.clear();

				// Runs on the worker thread, so the server fetch and parse do not block the UI.
				mCategoryItemData = getMenuItems(mServerUrl,
						mServerMenuFilename);

				mProgressDialog.dismiss();

				mHandler.post(new Runnable() {
					public void run() {
						// The adapter takes mCategoryItemData as its backing list, so it must be
						// built only after the worker has assigned that field, as it is here.
						mCategoryAdapter = new CategoryAdapter(HomeCategory.this);

						// An empty result is treated as a failed connection, and the alert's only
						// button finishes the activity.
						if (mCategoryItemData.size() == 0) {
							AlertDialog.Builder alertDlg = new AlertDialog.Builder(
									HomeCategory.this);
							alertDlg.setTitle(R.string.xecure_smart_cert_mgr_confirm_caution)
									.setMessage(R.string.cetegory_connection_fail)
									.setCancelable(false)
									.setPositiveButton(R.string.xecure_smart_cert_mgr_confirm_ok,

									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									}).show();
						} else {
							setListAdapter(mCategoryAdapter);
						}
					}
				});

			}
		}).start();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Category aSelectedMenuItem = (Category) l.getItemAtPosition(position);

		Intent aIntent = new Intent(this, HomeCategorySub.class);
		aIntent.putExtra(HomeCategorySub.mSelectedCategoryKey, aSelectedMenuItem.getCategoryID());
		// Started for a result so onActivityResult can tell whether a site was chosen in the
		// sub-list.
		startActivityForResult(aIntent, HomeCategorySub.mHomeCategorySubID);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case HomeCategorySub.mHomeCategorySubID:
			// HomeCategorySub sets RESULT_OK after opening a site, so this list closes as well;
			// leaving with back gives RESULT_CANCELED and keeps it open.
			if (RESULT_OK == resultCode) {
				finish();
			}
			break;
		}
	}

	/**
	 * 서버에 접속하여 메뉴 정보를 가져온다
	 * 
	 * @param aServerUrl
	 *            서버 주소
	 * @param aMenuFileName
	 *            서버에 설정된 메뉴 파일명
	 * @return 파싱된 카테고리 목록
	 */
	private ArrayList<Category> getMenuItems(String aServerUrl, String aMenuFileName) {
		// getCategoryList reads what parse stored on the shared instance, so the two calls must
		// run in this order.
		XCategoryParser.getInstance().parse(aServerUrl, aMenuFileName);
		return XCategoryParser.getInstance().getCategoryList();
	}

	/**
	 * Draws each category row as its icon and name, using the activity's mCategoryItemData as the
	 * backing list.
	 */
	private class CategoryAdapter extends ArrayAdapter<Category> {
		Activity	context;

		public CategoryAdapter(Activity context) {
			super(context, R.layout.home_category_row, mCategoryItemData);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View aRowView = convertView;

			HomeCategoryRowItemHolder aHomeCategoryRowItemHolder;

			// A null convertView means there is no row to recycle, so one is inflated and its
			// views are cached in a holder stored as the tag; recycled rows reuse that holder
			// instead of searching again.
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

			// Reads the shared list directly; it is the same list handed to the superclass.
			aHomeCategoryRowItemHolder.icon.setImageDrawable(mCategoryItemData.get(position).getCategoryIcon());
			aHomeCategoryRowItemHolder.text.setText(mCategoryItemData.get(position).getCategoryName());

			return aRowView;
		}

		private class HomeCategoryRowItemHolder {
			ImageView	icon;
			TextView	text;
		}
	}

}
