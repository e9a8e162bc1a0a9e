/*
 * Lets the user pick one of four skins, each shown as a tab whose index maps to blue, purple,
 * green or gold. onCreate builds four tabs that share one content layout and selects the tab for
 * the stored skin. It then records that tab index in the field id and installs a tab-change
 * listener. The listener keeps id, the preview image and the tab backgrounds in step. The OK
 * button stores the skin matching id and returns to Config_010100 with CLEAR_TOP. The BizInterface
 * callbacks have empty bodies.
 */
package com.brilalin.wooribank.biz.config;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.common.CommonUtil;

public class Config_010208 extends TabActivity implements View.OnClickListener,BizInterface{
	/**
	 * Index 0 to 3 of the chosen tab. It is written in onCreate and by the tab listener, and read
	 * by onClick.
	 */
	int id;
	TabHost mTabHost;
	private Common_BottomBar _commonBtmBar;
	ImageView skinContent;
	private CommonUtil _commonutil ;
	Activity mAct = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.config_010208);
		try {
			_commonutil = new CommonUtil(this);
			_commonBtmBar = new Common_BottomBar(this, "마이스킨설정");
			
			findViewById(R.id.BtnOK).setOnClickListener(this);
			
			mTabHost = getTabHost();
			// Tags must be the numeric strings of the tab indices, because onTabChanged parses the
			// tag as the index. All tabs share contentLayout, so switching tabs only changes the
			// preview image and the tab backgrounds.
			mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator("").setContent(R.id.contentLayout));
			mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator("").setContent(R.id.contentLayout));
			mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator("").setContent(R.id.contentLayout));
			mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator("").setContent(R.id.contentLayout));

			for(int i=0;i<4;i++){
				// LayoutParams sizes are in pixels. The loop bound of 4 matches the number of tabs
				// added above.
				mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 85;
				mTabHost.getTabWidget().getChildAt(i).getLayoutParams().width = 95;
			}
			
			skinContent = (ImageView)findViewById(R.id.ImgSkin);
			String mySkin= BizPref.getMySkin(mAct);
			// In each branch the stored skin's tab is selected and its preview image is shown.
			// That tab gets its f12000 background and the other three their f12010 backgrounds. If
			// the stored value matches none of the four, tab 0 stays current with its default
			// backgrounds.
			if (mySkin.equals(BizPref.MySkin.SKIN_BLUE)) {
				// Tab 0 is already current after addTab, and TabHost ignores a request for the
				// current index. The detour through tab 1 turns the move to 0 into a real tab
				// change.
				mTabHost.setCurrentTab(1);
				mTabHost.setCurrentTab(0);
				skinContent.setImageResource(R.drawable.f12100_a);
				mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.f12000_a);
				mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.f12010_b);
				mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f12010_c);
				mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.f12010_d);
	
			} else if (mySkin.equals(BizPref.MySkin.SKIN_PURPLE)) {
				mTabHost.setCurrentTab(1);
				skinContent.setImageResource(R.drawable.f12100_b);
				mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.f12010_a);
				mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.f12000_b);
				mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f12010_c);
				mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.f12010_d);
			} else if (mySkin.equals(BizPref.MySkin.SKIN_GREEN)) {
				mTabHost.setCurrentTab(2);
				skinContent.setImageResource(R.drawable.f12100_c);
				mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.f12010_a);
				mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.f12010_b);
				mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f12000_c);
				mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.f12010_d);
				
			} else if (mySkin.equals(BizPref.MySkin.SKIN_GOLD)) {
				mTabHost.setCurrentTab(3);
				skinContent.setImageResource(R.drawable.f12100_d);
				mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.f12010_a);
				mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.f12010_b);
				mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f12010_c);
				mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.f12000_d);
			}
			// the listener below is not yet set, so take the initial selection from the tab shown
			id = mTabHost.getCurrentTab();
			
			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){

				@Override
				public void onTabChanged(String tabId) {

					// The tag maps straight to the index. For example, tag "2" gives id 2, which
					// shows f12100_c and highlights the third tab.
					id = Integer.parseInt(tabId);
					// All four tabs are reset to their unselected background first, so only the
					// tab chosen in the switch below ends up highlighted.
					mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.f12010_a);
					mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.f12010_b);
					mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.f12010_c);
					mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.f12010_d);
					switch(id){
					case 0:
						skinContent.setImageResource(R.drawable.f12100_a);
						mTabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.f12000_a);
						break;
					case 1:
						skinContent.setImageResource(R.drawable.f12100_b);
						mTabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.f12000_b);
						break;
					case 2:
						skinContent.setImageResource(R.drawable.f12100_c);
						mTabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.f12000_c);
						break;
					case 3:
						skinContent.setImageResource(R.drawable.f12100_d);
						mTabHost.getTabWidget().getChildAt(id).setBackgroundResource(R.drawable.f12000_d);
						break;
					}
				}
		
			});
			
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.",e);
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			_commonBtmBar.menuChangeButtonBar();
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.",e);
			e.printStackTrace();
		}
	}
	
	public void onClick(View view){
		// This local id shadows the field. The switch below reads the field through this.id, which
		// is the selected tab index.
		int id=view.getId();
		if(id==R.id.BtnOK){

			// Example: after the user picks the third tab, this.id is 2, so SKIN_GREEN is saved,
			// Config_010100 is started and this screen finishes. An id outside 0 to 3 does
			// nothing.
			switch(this.id){
			case 0:
				BizPref.putMySkin(this, BizPref.MySkin.SKIN_BLUE);
				Intent Cconfig = new Intent(this, Config_010100.class); 
						// CLEAR_TOP returns to an existing Config_010100 in the task and finishes
						// the activities above it.
						Cconfig.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
						startActivity(Cconfig);
						finish();
				break;
			case 1:
				BizPref.putMySkin(this, BizPref.MySkin.SKIN_PURPLE);
				Intent Cconfig2 = new Intent(this, Config_010100.class); 
				Cconfig2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Cconfig2);
				finish();
				break;
			case 2:
				BizPref.putMySkin(this, BizPref.MySkin.SKIN_GREEN);
				Intent Cconfig3 = new Intent(this, Config_010100.class); 
				Cconfig3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Cconfig3);
				finish();
				break;
			case 3:
				BizPref.putMySkin(this, BizPref.MySkin.SKIN_GOLD);
				Intent Cconfig4 = new Intent(this, Config_010100.class); 
				Cconfig4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Cconfig4);
				finish();
				break;
			}
		}
	}

	/**
	 * The BizInterface transaction callbacks are implemented with empty bodies. msgTrSend returns
	 * null rather than a Boolean value.
	 */
	@Override
	public void msgTrError(String tr_no, Object result) {
	}

	@Override
	public void msgTrNotFound(String tr_no, Object result) {		
	}

	@Override
	public void msgTrRecv(String tr_no, Object result) {		
	}

	@Override
	public Boolean msgTrSend(String tr_no) {
		return null;
	}
}
