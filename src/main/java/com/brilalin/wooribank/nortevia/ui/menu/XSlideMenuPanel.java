/*
 * Provides a panel that slides vertically in and out of view and hosts an XGridMenuView of image
 * buttons. Item size, slide duration and slide style come from unprefixed layout attributes read
 * in the constructor. setMenuItems then replaces the contents of the inflated menu_layout with a
 * new grid. toggle flips between open and closed with an animation, untoggle and touches close the
 * panel when it is open, and hide closes it at once without animation.
 */
package com.brilalin.wooribank.nortevia.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brilalin.wooribank.R;

import java.util.ArrayList;

public class XSlideMenuPanel extends LinearLayout {

	private Context						mContext;
	private XGridMenuView				mGridView;

	/**
	 * Holds the intended state: it changes as soon as an animation starts, not when it ends.
	 */
	private boolean						mIsOpen						= false;

	private int							mMenuItemWidth;
	private int							mMenuItemHeight;

	/**
	 * Slide duration in milliseconds used by toggle; untoggle uses a fixed 200.
	 */
	private int							mSlideSpeed					= 300;
	private String						mSlidingMode;
	private final String				mMODE_BOUNCE				= "bounce";
	private final String				mMODE_NORMAL				= "normal";


	public XSlideMenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Read with a null namespace, so these attributes must be written without a prefix in the
		// layout XML.
		String aItemWidth = attrs.getAttributeValue(null, "item_width");
		String aItemHeight = attrs.getAttributeValue(null, "item_height");
        
        // A trailing dp is stripped so Integer.parseInt can read the number, so values must be
        // plain integers or end in dp. Missing sizes default to 76 by 70 dp.
        if(aItemWidth != null) {
        	if (aItemWidth.endsWith("dp"))
        		aItemWidth = aItemWidth.substring(0, aItemWidth.length() - 2);
        } else
        	aItemWidth = "76";
        if(aItemHeight != null) {
        	if (aItemHeight.endsWith("dp"))
        		aItemHeight = aItemHeight.substring(0, aItemHeight.length() - 2);
        } else
        	aItemHeight = "70";
        		  

		LayoutInflater aInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View aMainView = aInflater.inflate(R.layout.xslide_menu_panel, this, false);
		addView(aMainView);

		mContext = context;

		this.mSlideSpeed = attrs.getAttributeIntValue(null, "sliding_speed", 300);
		this.mSlidingMode = attrs.getAttributeValue(null, "sliding_mode");

		// Any mode other than normal or bounce leaves toggle's animation without a custom
		// interpolator.
		if (this.mSlidingMode == null)
			this.mSlidingMode = new String(mMODE_NORMAL);
		// Converts dp to pixels; for example, 76dp at density 2.0 gives 152px.
		this.mMenuItemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(aItemWidth), this.getResources().getDisplayMetrics());
		this.mMenuItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(aItemHeight), this.getResources().getDisplayMetrics());
	}

	public void toggle() {
		mIsOpen = !mIsOpen;

		Animation anim = null;
		if (mIsOpen) {
			XSlideMenuPanel.this.setVisibility(View.VISIBLE);
			// Opening makes the panel visible first, then slides it up from one panel height
			// below. Closing slides it down, and mCollapseListener hides it when the slide ends.
			anim = new TranslateAnimation(0.0f, 0.0f, this.getHeight(), 0.0f);

		} else {
			anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.getHeight());
			anim.setAnimationListener(mCollapseListener);

		}
		anim.setDuration(mSlideSpeed);
		if (mMODE_NORMAL.equals(this.mSlidingMode)) {
			anim.setInterpolator(new AccelerateInterpolator(1.0f));
		} else if (mMODE_BOUNCE.equals(this.mSlidingMode)) {
			anim.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.bounce_interpolator));
		}
		this.startAnimation(anim);
	}

	public void hide() {
		mIsOpen = false;
		XSlideMenuPanel.this.setVisibility(View.GONE);
	}

	/**
	 * Acts only when open, with a fixed 200ms accelerating slide regardless of the sliding mode.
	 */
	public void untoggle() {
		if (mIsOpen) {
			TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, this.getHeight());
			anim.setAnimationListener(mCollapseListener);
			anim.setDuration(200);
			anim.setInterpolator(new AccelerateInterpolator(1.0f));
			this.startAnimation(anim);
			mIsOpen = false;
		}
	}

	public void setMenuItems(ArrayList<ImageButton> aImageButtonList) {
		// Builds a fresh grid with the pixel sizes from the constructor on each call, discarding
		// any earlier grid.
		mGridView = new XGridMenuView(this.getContext(), mMenuItemWidth, mMenuItemHeight);
		mGridView.setMenuItems(aImageButtonList);

		// menu_layout must exist in the inflated xslide_menu_panel layout; its old children are
		// removed so that only the new grid remains.
		LinearLayout aMenuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		aMenuLayout.removeAllViews();
		aMenuLayout.addView(mGridView);
	}

	/**
	 * Sets the panel to GONE once a closing slide ends, so it stops taking up layout space.
	 */
	Animation.AnimationListener	mCollapseListener			= new Animation.AnimationListener() {
																
																public void onAnimationEnd(Animation animation) {
																	setVisibility(View.GONE);
																}

																public void onAnimationRepeat(Animation animation) {
																}

																public void onAnimationStart(Animation animation) {
																}

															};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch handled by the panel itself closes it if open, before normal touch handling.
		untoggle();
		return super.onTouchEvent(event);
	}
}
