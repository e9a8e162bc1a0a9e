/*
 * Lays out a caller-supplied list of ImageButtons as a centered grid of fixed-size cells with 2dp
 * gaps. Setting the items installs an adapter that returns the buttons themselves as cell views.
 * onMeasure picks the column count from the available width and the item count, then narrows the
 * width passed on to just those columns and their gaps.
 */
package com.brilalin.wooribank.nortevia.ui.menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.ArrayList;

public class XGridMenuView extends GridView {
	/**
	 * 2dp converted to pixels for this screen's density, used for both row and column gaps and in
	 * the width computed in onMeasure.
	 */
	private final int					mSpacing				= (int) TypedValue.applyDimension

																		(
																				TypedValue.COMPLEX_UNIT_DIP,
																				2,
																				this.getResources().getDisplayMetrics()

																		);

	private ArrayList<ImageButton>		mMenuItems				= null;
	private int							mMenuItemWidth;
	private int							mMenuItemHeight;

	@SuppressWarnings("unused")
	private XGridMenuView(Context context) {
		super(context);
	}

	public XGridMenuView(Context context, int aMenuItemWidth, int aMenuItemHeight) {
		this(context);
		this.mMenuItemWidth = aMenuItemWidth;
		this.mMenuItemHeight = aMenuItemHeight;
	}

	public XGridMenuView(Context context, int aMenuItemWidth, int aMenuItemHeight, ArrayList<ImageButton> aMenuItems) {
		this(context, aMenuItemWidth, aMenuItemHeight);
		setMenuItems(aMenuItems);
	}

	public ArrayList<ImageButton> getMenuItems() {
		return mMenuItems;
	}

	public void setMenuItems(ArrayList<ImageButton> mMenuItems) {
		this.mMenuItems = mMenuItems;
		// Installing a new adapter here makes the grid reflect the replaced list.
		initLayout();
	}

	private void initLayout() {
		this.setVerticalSpacing(mSpacing);
		this.setHorizontalSpacing(mSpacing);
		this.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		this.setGravity(Gravity.CENTER);

		BaseAdapter adapter = new BaseAdapter() {

			public int getCount() {
				return mMenuItems == null ? 0 : mMenuItems.size();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Returns the stored button itself rather than inflating or recycling a view, and
				// resets its size to the fixed cell size on each call.
				View view = mMenuItems.get(position);
				view.setLayoutParams(new AbsListView.LayoutParams(mMenuItemWidth, mMenuItemHeight));
				return view;
			}
		};

		this.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);

		// Both dimensions must be bounded, because the column count is derived from the given
		// width.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("Parent Layout cannot have UNSPECIFIED dimensions");
		}

		// For example, a width of 480px and 152px items give 3 columns, never more than the number
		// of items (none before they are set), and at least one.
		int aNumColumns = widthSpecSize / mMenuItemWidth;
		int aItemCount = mMenuItems == null ? 0 : mMenuItems.size();

		if (aNumColumns >= aItemCount)
			aNumColumns = aItemCount;
		if (aNumColumns < 1)
			aNumColumns = 1;
		this.setNumColumns(aNumColumns);


		// Measures with at most the width of the chosen columns plus the gaps between them; for
		// example, 3 columns of 152px with 3px spacing give 456 + 6 = 462px.
		super.onMeasure(MeasureSpec.makeMeasureSpec(mMenuItemWidth * aNumColumns + (aNumColumns - 1) * mSpacing, MeasureSpec.AT_MOST), heightMeasureSpec);
	}
}
