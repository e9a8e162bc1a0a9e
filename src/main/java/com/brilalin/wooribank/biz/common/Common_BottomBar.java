/*
 * Styles an activity's shared header and wires up its bottom navigation bar. The constructor
 * applies the skin saved in preferences to the title image, top layout and sub-title, and sets the
 * title text. Only when the layout contains the first bar button does it attach click listeners
 * and reapply the skin. Each navigation button first checks the company-login flag on
 * Login_010200; while that flag is set, it shows the logout dialog instead of navigating. The
 * activity passed in must already have called setContentView, because every lookup goes through
 * its findViewById.
 */
package com.brilalin.wooribank.biz.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.config.Config_010100;
import com.brilalin.wooribank.biz.config.Config_010203;
import com.brilalin.wooribank.biz.login.Login_010200;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizPref;

public class Common_BottomBar{
	/**
	 * The host activity, used for every view lookup and as the start point of every navigation.
	 */
	private Activity mAtvt;
	private ImageView[] mMyMenu;  
	private boolean mHasBar;

	public Common_BottomBar(Activity act, String title){
		try{
			mAtvt =act; 
			drawMySkin();
			// A null title leaves the title view untouched. An empty title takes the "TITLE" extra
			// of the activity's launching intent, which Common_Submenu relies on by passing "".
			if(title != null){
				TextView tvTitle = (TextView) mAtvt.findViewById(R.id.txtTitle);
				tvTitle.setText(title.equals("") ? act.getIntent().getStringExtra("TITLE") : title);
			}
			// The first bar button's id decides whether the layout has a bottom bar at all;
			// screens without it get only the skin and title.
			if(mAtvt.findViewById(R.id.sArea01) == null) mHasBar = false;
			else{
				setClickListener();
				menuChangeButtonBar();
			}
		}		
		catch (Exception e) {
			// Any failure here, including a missing txtTitle view when a title is given, is
			// reported through the error dialog instead of crashing the activity.
			BizDialog.Error(mAtvt,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		}			

	}

	public void setClickListener(){  
		try{
			// No third button is wired. Once sArea01 exists, all four views must exist too; a
			// missing one throws, lands in the catch below, and leaves later buttons without
			// listeners.
			ImageView ivBtn1 = (ImageView) mAtvt.findViewById(R.id.sArea01);
			ImageView ivBtn2 = (ImageView) mAtvt.findViewById(R.id.sArea02);
			ImageView ivBtn4 = (ImageView) mAtvt.findViewById(R.id.sArea04);
			ImageView ivBtn5 = (ImageView) mAtvt.findViewById(R.id.sArea05);

			ivBtn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(Login_010200.mIsComLogIn){
						BizDialog.ComLogout(mAtvt);
					}else{
						// This compares against the activity's name relative to the app package,
						// so tapping home on the menu screen itself does nothing. Otherwise
						// CLEAR_TOP returns to an existing menu instance and removes the screens
						// above it.
						if(!mAtvt.getLocalClassName().equals("biz.main.Main_Menu")){
							Intent intent;
							intent = new Intent(mAtvt, Main_Menu.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
							mAtvt.startActivity(intent);
						}
					}
				}
			});
      
			ivBtn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(Login_010200.mIsComLogIn){
						BizDialog.ComLogout(mAtvt);
					}else{
						// With no saved my-menu entries the user is sent to Config_010203;
						// otherwise to the Common_MyMenu grid that lists them.
						if(BizPref.getMyMenuCount(mAtvt) == 0 ){
							Intent i = null;
							i = new Intent(mAtvt, Config_010203.class);
							mAtvt.startActivity(i);
						}else{
							Intent i = null;
							i = new Intent(mAtvt, Common_MyMenu.class);
							mAtvt.startActivity(i);
						}
					}
				}
			});

			ivBtn4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(Login_010200.mIsComLogIn){
						BizDialog.ComLogout(mAtvt);
					}else{
						if(!mAtvt.getLocalClassName().equals("biz.config.Config_010100")){
							Intent i = null;
							i = new Intent(mAtvt, Config_010100.class);
							mAtvt.startActivity(i);
						}
					}
				}
			});
      
			ivBtn5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The exit button skips the login check, so it works even during company
					// login.
					BizDialog.Exit(mAtvt);
				}
			});
			
		}catch (Exception e) {
			BizDialog.Error(mAtvt, "[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		}
	}

	private void drawMySkin(){
		try{
			// The skin value is compared against the four BizPref.MySkin constants, and an
			// unmatched value keeps the layout's default images. Each view is optional, so a
			// layout missing some of them is styled only partly.
			String mySkin = BizPref.getMySkin(mAtvt);
			ImageView	bgImgTitle	=	(ImageView)	mAtvt.findViewById(R.id.bgImgTitle);
			TextView	txtSubTitle	=	(TextView)	mAtvt.findViewById(R.id.txtSubTitle);
			RelativeLayout topView = (RelativeLayout) mAtvt.findViewById(R.id.top_main_layout);
			if(mySkin.equals(BizPref.MySkin.SKIN_BLUE)){
				if(bgImgTitle != null)
					bgImgTitle.setImageResource(R.drawable.a03600_a);
				if(topView != null)
					topView.setBackgroundResource(R.drawable.a03600_a);
				if(txtSubTitle != null)
					txtSubTitle.setBackgroundResource(R.drawable.i00700_a);

			}else if(mySkin.equals(BizPref.MySkin.SKIN_PURPLE)){
				if(bgImgTitle != null)
					bgImgTitle.setImageResource(R.drawable.a03600_b);
				if(topView != null)
					topView.setBackgroundResource(R.drawable.a03600_b);
				if(txtSubTitle != null)
					txtSubTitle.setBackgroundResource(R.drawable.i00700_b);

			}else if(mySkin.equals(BizPref.MySkin.SKIN_GREEN)){
				if(bgImgTitle != null)
					bgImgTitle.setImageResource(R.drawable.a03600_c);
				if(topView != null)
					topView.setBackgroundResource(R.drawable.a03600_c);
				if(txtSubTitle != null)
					txtSubTitle.setBackgroundResource(R.drawable.i00700_c);

			}else if(mySkin.equals(BizPref.MySkin.SKIN_GOLD)){
				if(bgImgTitle != null)
					bgImgTitle.setImageResource(R.drawable.a03600_d);
				if(topView != null)
					topView.setBackgroundResource(R.drawable.a03600_d);
				if(txtSubTitle != null)
					txtSubTitle.setBackgroundResource(R.drawable.i00700_d);
			}
		}catch(Exception e){
			BizDialog.Error(mAtvt,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
		}
	}
  
	public void menuChangeButtonBar(){
		try{
			// Repaints with the current skin preference, so calling this after the skin setting
			// changes updates the header.
			drawMySkin();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
