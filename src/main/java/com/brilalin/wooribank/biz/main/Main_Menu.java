/*
 * Runs the app's home screen. It shows the menu either as a paged icon grid or as a coverflow
 * strip, along with a rotating notice ticker, four quick-menu icons and a login/logout button.
 * Every menu pick goes through startLogin, which either opens the target through startApp or first
 * sends the session check CM0004. msgTrRecv then routes that answer to a login screen, to
 * certificate signing (whose result comes back through recvSignData and the CM0002 login) or
 * straight to startApp. The fields mViewType, mMenuTitle, mUrl, mLoginLevel and mClickId carry the
 * chosen menu across that round trip, so they must be set before msgTrSend. Two timers post UI
 * work with runOnUiThread: one cycles the ticker every three seconds, and one counts the session
 * time down every thirty seconds and calls timeOut.
 */
package com.brilalin.wooribank.biz.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.BankingBrowser;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.config.Config_010207;
import com.brilalin.wooribank.biz.login.Login_010100;
import com.brilalin.wooribank.biz.login.Login_010200;
import com.brilalin.wooribank.biz.util.BizDebug;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizMenu;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.biz.util.BizTx;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메인 메뉴<br/> 
 * Implementation Class For Main Menu <br/><br/> 
 */
public class Main_Menu extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory, BizInterface {
	/**
	 ***********************************************************************************************
	 * Field Definition Section																	<br/>
	 ***********************************************************************************************    <br/>
	 */
	private Common_BottomBar mBottomBar;

	/**
	 * Sends the transaction requests and starts certificate signing; it is created in onCreate
	 * before any handler can use it.
	 */
	private CommonUtil mCommUtil;

	/**
	 * Index into the full menu list. Grid clicks set it (page-two positions go through
	 * mSecondIdMap) and so do the coverflow callbacks; it is passed on as the MENUID extra.
	 */
	private int mClickId;					                                                        // Click 시 menuList 에서 가져오는 순서
	
	int screenWidth;

	/**
	 * X positions of the last ACTION_DOWN and ACTION_UP on a grid; onTouch compares them to decide
	 * whether a touch was a page swipe.
	 */
	float xAtDown, xAtUp;

	// Field
	private String mMenuTitle; // Menu 이름
	private int mViewType; // View 타입
	private String mUrl; // Url
	private int mLoginLevel; // loginLevel 변수
	/**
	 * Signature delivered by recvSignData; msgTrSend puts it into the CM0002 login request.
	 */
	private String mSignResult;
	// 슬라이딩 메뉴 상태 저장 및 변경용 변수 (true -> 좁게 false->넓게)
	boolean slideMenuState = false;

	float MoveX;
	float lastXPos;
	float drawX;
	float sx;
	float sy;
	float dy;
	
	
	
	/**
	 * The split in onCreate advances this value past the first page, so afterwards it equals the
	 * total icon count; the rest of the class compares against the literal 12 instead.
	 */
	int paging = 12;// 그리드 첫번째 화면에 몇개 아이콘을 그릴지 결정하기 위한 변수
	/**
	 * Number of icons on page two, i.e. the total minus 12 (15 icons give 3). It is also the item
	 * count of ImageAdapter2 and stays 0 when everything fits on one page.
	 */
	int mSecondImgId = 0;//2페이지에 그릴 이미지 아이디 저장을 위한 변수
	
	int mTickerCnt = 0; 					//Ticker길이 반환값 저장 함수
	/**
	 * Next ticker entry to show. The ticker task sets it back to 0 once it reaches mTickerCnt, so
	 * with 3 entries the order is 0, 1, 2, 0, and so on.
	 */
	int mTickerIdx = 0;						//Ticker 카운트 인덱스
	
	
	/**
	 * The toggle button and the coverflow's top-right hit box switch this value; drawMenu reads it
	 * to decide which menu view is visible.
	 */
	private int mMenuType;  //메뉴형태(1:슬라이드 된 메뉴2:낱개의 메뉴)
	int mUserGbn = 0;						//고객구분(0: 개인, 1:기업)
	int slideSpeed = 600;
	
	int selectedMenu = 0;
	
	// 메뉴종류 setting
	private final int MENU_TYPE_ICON = 2; // 아이콘 메뉴
	private final int MENU_TYPE_SLIDE = 1; // 슬라이딩 메뉴

	int mKey = 0;

	private BizMenu mMenu;

	ViewGroup mContainer;

	private Main_Menu_coverflow mSurface = null;;

	GridView mGridView1;				//아이콘 형태의 메인 Gridview 
	GridView mGridView2 = null; 		//메뉴가 많아서 1페이지에 다 보여주지 못하는 경우  뒷부분을 보여주기 위한 Gridview
	View slideMenu = null;
	
	ViewFlipper viewFlipper = null;;

	Integer[] mImageId;					// 메뉴아이콘 이미지 아이디
	Integer[] mClkImageId;				// 클릭한 메뉴아이콘 이미지 아이디
	String[] mTitle;			     	// 메뉴 title
        
	Integer[] mImgId1 = null;			// 그리드뷰1에 설정되는 Image id의 배열
	Integer[] mClkImageId1 = null;		// clk Image id
	String[] mStrTitle1 = null;			// 그리드뷰에 설정되는 title 문자열
	Integer[] mImgId2 = null;			// 그리드뷰2에 설정되는 Image id의 배열
	Integer[] mClkImageId2 = null;		// clk Image id
	String[] mStrTitle2 = null;  		// 그리드뷰에 설정되는 title 문자열
	/**
	 * For each recycled item view, these hold the normal and pressed icon ids that the adapters
	 * last bound to it; onItemClick looks up the pressed id of the tapped view here.
	 */
	HashMap<View, Integer> mapImage1 = new HashMap<View, Integer>();
	HashMap<View, Integer> mapClkImage1 = new HashMap<View, Integer>(); // 선택된 아이콘
	HashMap<View, Integer> mapImage2 = new HashMap<View, Integer>();
	HashMap<View, Integer> mapClkImage2 = new HashMap<View, Integer>(); // 선택된 아이콘
	/**
	 * Maps a page-two grid position to its index in the full menu list; with 15 icons, position 0
	 * maps to 12 and position 2 maps to 14.
	 */
	HashMap<Integer,Object> mSecondIdMap = new HashMap<Integer,Object>();
	HashMap<String, Integer> res = null;

	
	/**
	 * Skin name read from BizPref. The field is static, so every instance shares it, and drawMenu
	 * and drawMySkinColor reload it on each call.
	 */
	static String mMySkin = "";

	/**
	 * Any ACTION_MOVE on the coverflow sets this flag. ACTION_UP clears it only when the finger
	 * moved less than 20 px across and 10 px down, so a slightly jittery tap still counts as a
	 * tap.
	 */
	boolean touchFlag_moved = false;

	/**
	 * Set when a swipe changes the page. The next onItemClick only clears it, so the lift that
	 * ended the swipe does not also open a menu.
	 */
	boolean grid_moved = false; // gridview에서의 item click 과 viewflow flip의 이벤트 충돌을 조정하기 위한 변수

	/**
	 * timerTicker drives the ticker and timer drives the session countdown; onDestroy cancels
	 * both.
	 */
	Timer timer, timerTicker;
	private TextSwitcher timeSwitcher;

	private ImageView mIvLogin; // 로그인/로그아웃 버튼


	/**
	 ***********************************************************************************************
	 * Activity Override Function Part. These functions are override parent activity functions.	<br/>
	 ***********************************************************************************************    <br/>
	 */
	
	// onCreate 메소드 부분 시작 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every failure during setup, except a missing ticker list, is caught once at the
		// bottom and shown as a single error dialog, so any step after the failing one is skipped.
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.main_menu);
			mCommUtil = new CommonUtil(this);
			mBottomBar = new Common_BottomBar(this, null);

			// The skin is read here; drawMenu and drawMySkinColor read it again later to pick the
			// backgrounds and icons.
			mMySkin = BizPref.getMySkin(this);                           // pre 파일 불러와서 스킨 적용		
			mIvLogin = (ImageView) findViewById(R.id.imgLogin);
			
			//MainMenu 초기화를 위해 BizSession을 로그아웃 처리 한다.
			BizSession.putLogout();
			// putLogout and putComLogout are both called before the screen is built, so the login
			// icon and the countdown start from the logged-out state for both login kinds.
			BizSession.putComLogout();
			
			viewFlipper = (ViewFlipper)findViewById(R.id.viewFlipper);
			mGridView1 = (GridView) findViewById(R.id.gridLayout);
			mGridView2 = (GridView) findViewById(R.id.gridLayout2);
			slideMenu = findViewById(R.id.qMenuIconArea);
			
			//Animation 추가
			Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			// Fade animations for the ticker; each text change fades the old line out and the new
			// one in.
			Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);


			// 2. ticker bar 표시
			timeSwitcher = (TextSwitcher) findViewById(R.id.noticeTicker);
			timeSwitcher.setFactory(this);
			timeSwitcher.setOnClickListener(this);
			//Animation 적용
			timeSwitcher.setInAnimation(in);
			timeSwitcher.setOutAnimation(out);
			
			// The ticker data is read from a static field on the intro screen; when it is missing
			// or empty (e.g. the screen is restored without the intro), the bar stays empty.
			final JSONArray objTicker = Main_Intro.mTikerData;		
			try
			{
				// Reads the entry count and list from the intro's ticker data. A title longer than
				// 25 characters is cut to its first 22 characters plus "...", so a 30-character
				// title shows as 25 characters. The first entry's detail URL is stored as the
				// switcher's tag for the tap handler.
				mTickerCnt = Integer.parseInt(BizTx.AP0033.Res.Pri.getTickerCnt(objTicker));
				JSONArray arrDiv = new JSONArray(BizTx.AP0033.Res.Rec.getTickerList(objTicker).toString());
				if (arrDiv.getJSONObject(0).getString("_title").length() > 25)
				{
					timeSwitcher.setText(arrDiv.getJSONObject(0).getString("_title").subSequence(0, 22) + "...");
				}
				else
				{
					timeSwitcher.setText(arrDiv.getJSONObject(0).getString("_title"));
				}
				timeSwitcher.setTag(arrDiv.getJSONObject(0).getString("_dt_url"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			/*
			 * 3초에 한번씩 Ticker string 가져오기
			 */
			TimerTask tickerBar = new TimerTask()
			{
				@Override
				public void run()
				{
					// The TimerTask runs on the timer's own thread, so the text change is posted
					// to the UI thread.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							try
							{
								if (objTicker != null)
								{
									// Wraps the index before showing the next entry, so an index
									// equal to the count never reaches setTimeSwitcher.
									if (mTickerCnt == mTickerIdx)
									{
										mTickerIdx = 0;
									}
									setTimeSwitcher(objTicker);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			};

			timerTicker = new Timer();
			// The first tick comes after 1 s and then every 3 s. Because mTickerIdx is still 0,
			// the first tick shows entry 0 again before moving on.
			timerTicker.schedule(tickerBar, 1000, 3000);


			// 2.main 배경화면 setting 순서 대로 쌓는다.
			mContainer = (ViewGroup) findViewById(R.id.midLayout);

			
			// The menu form stored in preferences decides whether the screen opens as the
			// coverflow or as the icon grid.
			if(BizPref.isMenuSlide(this))
			{
				mMenuType = MENU_TYPE_SLIDE;
			}
			else
			{
				mMenuType = MENU_TYPE_ICON;
			}

			
			ImageView leftBtnIcon = (ImageView) findViewById(R.id.LeftBtn);
			ImageView rightBtnIcon = (ImageView) findViewById(R.id.RightBtn);

			// Both arrow images are hidden here, and nothing else in this class makes them
			// visible.
			leftBtnIcon.setVisibility(View.INVISIBLE);
			rightBtnIcon.setVisibility(View.INVISIBLE);
			
			// 3.setting OnClickListener(s)
			(findViewById(R.id.toggleBtn)).setOnClickListener(this);
			(findViewById(R.id.ll_page1)).setOnClickListener(this);
			(findViewById(R.id.ll_page2)).setOnClickListener(this);
			
			mIvLogin.setOnClickListener(this);

			// Quick Menu Setting
			slideMenu.setOnTouchListener(this);
			slideMenu.setDuplicateParentStateEnabled(true);

			// 4.하단바 추가
			(findViewById(R.id.qMenuIcon01)).setOnTouchListener(this);
			(findViewById(R.id.qMenuIcon02)).setOnTouchListener(this);
			(findViewById(R.id.qMenuIcon03)).setOnTouchListener(this);
			(findViewById(R.id.qMenuIcon04)).setOnTouchListener(this);

			// The menu definition string from preferences; BizMenu parses it and supplies the
			// icon, slide and quick-menu entries used below.
			String src = BizPref.getMenuInfo(this);
			// Main Menu 설정
			mMenu = new BizMenu(this, src);
			

			mImageId = mMenu.getIconImageIdArray();
			mClkImageId = mMenu.getIconClkImageIdArray();
			mTitle = mMenu.getIconTitleArray();
	

			// 만약에 아이콘의 개수가 화면에 12개로 표시될수 있는 개수보다 많다면 viewFlipper를 통해 페이지를 2개로 인식하게한다
			if (mImageId.length > paging) {
				// For example, 15 icons give 3 on page two, and each page-one and page-two array
				// is sized to match.
				mSecondImgId = mImageId.length - paging;
				mImgId1 = new Integer[paging];
				mClkImageId1 = new Integer[paging];
				mStrTitle1 = new String[paging];
				mImgId2 = new Integer[mSecondImgId];
				mClkImageId2 = new Integer[mSecondImgId];
				mStrTitle2 = new String[mSecondImgId];

				// The loop bound works out to 12 here, so page one takes entries 0 to 11.
				for (int idx = 0; idx < mImageId.length - mSecondImgId; idx++) {
					mImgId1[idx] = mImageId[idx];
					mClkImageId1[idx] = mClkImageId[idx];
					mStrTitle1[idx] = mTitle[idx];
				}

				// paging counts up from 12, so page-two slot idx copies full entry 12+idx and
				// mSecondIdMap records that index. With 15 icons, idx 0 to 2 take entries 12 to 14
				// and paging ends at 15.
				for (int idx = 0; idx < mSecondImgId; idx++) {
					mImgId2[idx] = mImageId[paging];
					mClkImageId2[idx] = mClkImageId[paging];
					mStrTitle2[idx] = mTitle[paging];
					
					mSecondIdMap.put(idx, paging);
					
					paging++;
				}
			} else {
				// With 12 or fewer icons, all of them go to page one; the page-two arrays stay
				// null and mSecondImgId stays 0.
				mImgId1 = new Integer[mImageId.length];
				mClkImageId1 = new Integer[mImageId.length];
				mStrTitle1 = new String[mImageId.length];
				for (int idx = 0; idx < mImageId.length; idx++) {
					mImgId1[idx] = mImageId[idx];
					mClkImageId1[idx] = mClkImageId[idx];
					mStrTitle1[idx] = mTitle[idx];
				}
			}
			
			//Icon형태 기본 메뉴를 세팅한다.
			makeGridView();
			 
			// Coverflow 메뉴 세팅
			mSurface = new Main_Menu_coverflow(this, mMenu.getSlideImageIdArray(), mMenu.getSlideTextIdArray());

			// The coverflow reports its current item and its touched item through these callbacks.
			// Both only store the index in mClickId, which the tap hit box in coverflowMenuTouched
			// then opens.
			Main_Menu_coverflow.OnItemChangedCb cb = new Main_Menu_coverflow.OnItemChangedCb() {
				public void onItemChanged(int item) {
					coverItemChanged(item);
				}
			};

			Main_Menu_coverflow.OnItemTouchedCb touched_cb = new Main_Menu_coverflow.OnItemTouchedCb() {
				public void onItemTouched(int item) {
					coverItemTouched(item);
				}
			};

			mSurface.setOnItemChangedCb(cb);

			mSurface.setOnItemTouchedCb(touched_cb);

			FrameLayout mflayout = (FrameLayout) findViewById(R.id.mainFlow);

			// Touches on the coverflow frame reach onTouch, which hands them to
			// coverflowMenuTouched and consumes them.
			mflayout.setOnTouchListener(this);

			mflayout.addView(mSurface);

			// Shows the grid or the coverflow according to mMenuType, which was read from
			// preferences above.
			drawMenu();

			try
			{
				// BizSession gives the timeout in minutes; for example, 10 becomes 600000 ms.
				CommonUtil._severTimeout = BizSession.getSessionTimeout() * 60 * 1000;
				TimerTask myTask = new TimerTask()
				{
					@Override
					public void run()
					{
						try
						{
							
							
							if (BizSession.isLoginStat()) 
							{
								// While logged in, each 30 s tick takes 30000 ms off the shared
								// remaining time. If both the private and the corporate login
								// flags are set, the time is taken off twice per tick.
								CommonUtil._lastTimeout -= 30000;
								if (CommonUtil._lastTimeout <= 0)
								{
									// timeOut starts an activity and sends a request, so it is run
									// on the UI thread.
									runOnUiThread(new Runnable()
									{
										public void run()
										{
											try
											{
											    timeOut();
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									});
								}
							}
							
							if (BizSession.isComLoginStat()) 
							{
								CommonUtil._lastTimeout -= 30000;
								if (CommonUtil._lastTimeout <= 0)
								{
									runOnUiThread(new Runnable()
									{
										public void run()
										{
											try
											{
											    timeOut();
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									});
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				};
				
				timer = new Timer();
				// Starts after 1 s and then repeats every 30 s, which matches the 30000 ms step
				// taken off per tick.
				timer.schedule(myTask, 1000, 1000 * 30);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}catch(Exception e){
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}
	}

	// onCreate 메소드 부분 끝


	// onClick 메소드 부분 시작
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		try{
		// All branches share one try block, so an exception in any of them shows the generic error
		// dialog instead of ending the activity.
		switch (v.getId()) {
		case R.id.imgLogin:// 로그인/로그아웃 버튼
			startIvLogin();
			break;
			

		case R.id.toggleBtn:

			// Coming from the slide view, the page dots are shown only when there are more than 12
			// icons; drawMenu then swaps the visible views for the new type.
			if (mMenuType == MENU_TYPE_SLIDE) {

				if (mImageId.length <= 12) {
					findViewById(R.id.ll_page).setVisibility(View.GONE);
				} else {
					findViewById(R.id.ll_page).setVisibility(View.VISIBLE);
				}
				mMenuType = MENU_TYPE_ICON;
				
			}
			else{
				mMenuType = MENU_TYPE_SLIDE;
			}

			drawMenu();

			break;
		case R.id.ll_page1:
			// Acts only while page two is shown: it slides back to page one and swaps the on/off
			// page dots.
			if(viewFlipper.getDisplayedChild() == 1){
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
				viewFlipper.showPrevious();
				((ImageView)findViewById(R.id.iv_page1)).setImageResource(R.drawable.on);
				((ImageView)findViewById(R.id.iv_page2)).setImageResource(R.drawable.off);
			}
			break;
		case R.id.ll_page2:
			// Acts only while page one is shown: it slides forward to page two and swaps the dots.
			if(viewFlipper.getDisplayedChild() == 0){
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				viewFlipper.showNext();
				((ImageView)findViewById(R.id.iv_page1)).setImageResource(R.drawable.off);
				((ImageView)findViewById(R.id.iv_page2)).setImageResource(R.drawable.on);
			}
			break;
	
		case R.id.noticeTicker:	/* Ticker bar 클릭시 url 실행*/
			Intent intent = new Intent(this, BankingBrowser.class);
			// getTag is set on the first display; without ticker data it is null and the tap
			// ends in the error dialog below.
			intent.putExtra("URL", timeSwitcher.getTag().toString()); /* Tag에 저장된 url 사용 */
			startActivity(intent);
			break;	
		}}catch(Exception e){
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}
	}
	
	/**
	 * 함수명 : makeView()<br/>
	 * 함수설명 :  textSwitcher View Factory 제공	<br/>
	 */
	@Override
	public View makeView() {
		// 텍스트 스위처에서 보여질 뷰 생성
		TextView makeTextView = new TextView(this);
		// Factory for the two TextViews that the TextSwitcher alternates between, each centred at
		// the top with 16-size text.
		makeTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		makeTextView.setTextSize(16);
		return makeTextView;
	}
	
	/**
	 * 함수명 : setTimeSwitcher(}<br/>
	 * 함수설명 : Timer를 통해  3초주기로 호출 되어 리스트에 내의 텍스트를 설정하고 다음 순번으로 이동	<br/>
	 * 
	 * @param obj
	 *            tickerBar 리스트를 인자로 받는다
	 */
	public void setTimeSwitcher(Object obj) {
		try {

			// Rebuilds the list on each call and shows entry mTickerIdx. A title over 25
			// characters shows its first 23 characters plus "...". The index advances only after a
			// successful update, so an entry that throws is tried again on the next tick.
			JSONArray arrDiv = new JSONArray(BizTx.AP0033.Res.Rec.getTickerList(obj).toString());
			if (arrDiv.getJSONObject(mTickerIdx).getString("_title").length() > 25) {
				timeSwitcher.setText(arrDiv.getJSONObject(mTickerIdx).getString("_title").subSequence(0, 23) + "...");
			} else {
				timeSwitcher.setText(arrDiv.getJSONObject(mTickerIdx).getString("_title"));
			}

			timeSwitcher.setTag(arrDiv.getJSONObject(mTickerIdx).getString("_dt_url")); /* Ticker bar에 app 연결 주소를 설정한다.*/
			mTickerIdx++;

		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 함수명 : makeGridView()<br/>
	 * 함수설명 : GridView 만들기, ViewFlipper  <br/>
	 */
	public void makeGridView() {

		try {
			// Grid one always gets a fresh adapter; grid two gets one only when there are more
			// than 12 icons and is hidden otherwise. onCreate calls this and so does every
			// onResume, so adapters and listeners are replaced and the icons return to their
			// normal images.
			mGridView1.setAdapter(new ImageAdapter(this));
			// The grids' touch listener, onTouch, only tracks swipes and returns false, so the
			// grid still delivers the item click.
			mGridView1.setOnTouchListener(this);
			mGridView1.setOnItemClickListener(this);

			if (mImageId.length > 12) {
				findViewById(R.id.ll_page).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_page2).setOnClickListener(this);
				findViewById(R.id.ll_page1).setOnClickListener(this);
				mGridView2.setAdapter(new ImageAdapter2(this));
				mGridView2.setOnTouchListener(this);
				mGridView2.setOnItemClickListener(this);
			} else {
				findViewById(R.id.ll_page).setVisibility(View.GONE);
				mGridView2.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Called when the countdown reaches zero. It logs out whichever login flag is set (private
	 * first) and sends the matching CM0003 or CM0028 request. It then reopens this screen with
	 * LOGOUT=T and FLAG_ACTIVITY_CLEAR_TOP, which removes the screens above it. When the intent
	 * arrives through onNewIntent, LOGOUT=T shows the inactivity alert.
	 */
	public void timeOut()
	{
		if (BizSession.isLoginStat()) 
		{
			BizSession.putLogout();
			HashMap<String, Object> reqMsg = new HashMap<String, Object>();
			// 로그아웃 서비스 요청 CM0003->온라인프라이빗로그아웃
			mCommUtil.msgTrSend("CM0003", reqMsg, false, false);
		}
		else if (BizSession.isComLoginStat())
		{
			Login_010200.mIsComLogIn = false;
			BizSession.putComLogout();
			HashMap<String, Object> reqMsg = new HashMap<String, Object>();
			// 로그아웃 서비스 요청 CM0028->온라인기업로그아웃
			mCommUtil.msgTrSend("CM0028", reqMsg, false, false);
		}

		Intent intent = new Intent(this, Main_Menu.class);
		intent.putExtra("LOGOUT", "T");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	// Touch event
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		boolean flag = false;
		// Returns true only for the coverflow frame. For grids and quick icons it returns false,
		// so those views keep their own click handling.
		if (v.getId() == R.id.mainFlow) {

			
			float x = event.getX();
			coverflowMenuTouched(x, event);
			flag = true;
		} else {
			// icon 타입 메뉴 Item click 이벤트
			if(v instanceof GridView){
				// Swipes are tracked only when a second page exists.
				if(mImageId.length>12){
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						xAtDown = event.getX();
						
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						xAtUp = event.getX();
						
						switch(viewFlipper.getDisplayedChild()){
						case 0:
							// On page one, a leftward swipe of at least 100 px (down x greater
							// than up x, such as down at 400 and up at 250) shows page two.
							// Rightward or shorter moves do nothing.
							if(Math.abs(xAtDown- xAtUp)<100){
								//do nothing
							}else if(xAtDown < xAtUp){
								
							}else if(xAtDown > xAtUp){
								
								//페이지 전환
								viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
								viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
								viewFlipper.showNext();
								((ImageView)findViewById(R.id.iv_page1)).setImageResource(R.drawable.off);
								((ImageView)findViewById(R.id.iv_page2)).setImageResource(R.drawable.on);
								grid_moved = true;
								
								
								
							}
							break;
						case 1:
							// On page two, only a rightward swipe of at least 100 px goes back to
							// page one.
							if(xAtDown < xAtUp){
								if(Math.abs(xAtDown- xAtUp)<100)
									break;
								viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
								viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
								viewFlipper.showPrevious();
								((ImageView)findViewById(R.id.iv_page1)).setImageResource(R.drawable.on);
								((ImageView)findViewById(R.id.iv_page2)).setImageResource(R.drawable.off);
								grid_moved = true;
							}else if(xAtDown > xAtUp){
								if(Math.abs(xAtDown- xAtUp)<100)
									break;
							}
					
						}
					}
				
				}
			} else if (v.getId() == R.id.qMenuIcon01) {
				// The four quick icons open quick-menu entries 0 to 3 of BizMenu through the same
				// startLogin path as the grid.
				startLogin(mMenu.getMenuListAtQuickMenuId(0));
			} else if (v.getId() == R.id.qMenuIcon02) {
				startLogin(mMenu.getMenuListAtQuickMenuId(1));
			} else if (v.getId() == R.id.qMenuIcon03) {
				startLogin(mMenu.getMenuListAtQuickMenuId(2));
			} else if (v.getId() == R.id.qMenuIcon04) {
				startLogin(mMenu.getMenuListAtQuickMenuId(3));
			}
		}

		return flag;
	}

	/**
	 ***********************************************************************************************
	 * Custom Function Define Section															<br/>
	 ***********************************************************************************************	<br/>
	 */

	public void startLogin(JSONObject obj) {
		// Copies the entry's view type, title, URL and login level into fields. For login levels
		// above 0, startApp and msgTrRecv read them again after the server replies.
		try {
			// Menu 이름
			mViewType = mMenu.getItemViewType(obj);
			mMenuTitle = mMenu.getItemMenuTitle(obj);
			mUrl = mMenu.getItemUrl(obj);
			mLoginLevel = mMenu.getItemLoginLevel(obj);

			// An entry without a URL is ignored with no message.
			if (mUrl.equals("")) {
				return;
			}

			// A disabled entry shows its own error text instead of opening.
			if (!mMenu.getItemAvailable(obj)) {
				BizDialog.Alert(this, mMenu.getItemErrorMsg(obj));
				return;
			}

			// Level 0 opens at once. Levels 1 and 3 first ask the server for the session state
			// with CM0004. Level 2 does so only when a certificate is found and alerts otherwise.
			// Any other level does nothing.
			switch (mLoginLevel) {
			case 0: // 바로실행
				startApp();
				return;

			case 1: // 공인인증필요

				msgTrSend("CM0004");
				return;
				
			case 2:
				if (!mCommUtil.hasCertificate("")) {
					BizDialog.Alert(this, "현재 공인인증서가 없습니다. 인증서 가져오기를 하신 후 사용 하여 주십시오.", null);
				} else {
					msgTrSend("CM0004");
				}

				return;
				
			case 3: // 보안카드
				msgTrSend("CM0004");
				return;
			}

		} catch (Exception e) {
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}

	}

	/**
	 * 함수명 : startIvLogin(){<br/>
	 * 함수설명 : 로그인/로그아웃버튼 클릭시 동작
	 */
	public void startIvLogin() {
		try{
		if (!BizSession.isLoginStat()) {
			// The certificate login signs the server time, which only a session check gives: the
			// check runs first and its answer opens the login screen, as for a level 1 menu.
			mLoginLevel = 1;
			mUrl = "com.brilalin.wooribank.biz.main.Main_Menu";
			msgTrSend("CM0004");
		} else {
			// When logged in, this asks for confirmation. On OK it calls putLogout and redraws the
			// icon before sending CM0003, so the icon changes without waiting; the reply redraws
			// it again in msgTrRecv.
			new AlertDialog.Builder(Main_Menu.this)
					.setTitle("알림")
					.setMessage("로그아웃 하시겠습니까?")
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									BizSession.putLogout();
									
									drawIvLogin();
									
									HashMap<String, Object> reqMsg = new HashMap<String, Object>();
									// 로그아웃 서비스 요청
									mCommUtil.msgTrSend("CM0003", reqMsg, false,
											false);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// User clicked Cancel button
								}
							}).show();
		}
		}catch(Exception e){
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}
	
	}

	/**
	 * Application Start
	 */
	public void startApp() {
		try {
			// Case 0 starts the activity whose class name is mUrl, passing title, view type, menu
			// id, menu type and URL. Case 1 opens mUrl in BankingBrowser. Case 3 starts class mUrl
			// with only title and view type. Other view types start nothing.
			switch (mViewType) {
			case 0: // 기본 App
				Intent intent = new Intent();

				intent.putExtra("TITLE", mMenuTitle); // Title
				intent.putExtra("VTYPE", mViewType); // View Type
				intent.putExtra("MENUID", mClickId); // Menu ID
				intent.putExtra("MENUTYPE", mMenuType); // Menu Type
				intent.putExtra("URL", mUrl); // Url
				intent.setClassName(this,mUrl);
				BizDebug.printIntent(this, intent);
				startActivity(intent);
				break;
				
			case 1: // 브라우저 App
				intent = new Intent(this, BankingBrowser.class);

				intent.putExtra("URL", mUrl); // Url
				BizDebug.printIntent(this, intent);
				startActivity(intent);
				break;
			case 3: // Local Html App by mobile keyboard			
				intent = new Intent();
				intent.putExtra("TITLE", mMenuTitle); // Title
				intent.putExtra("VTYPE", mViewType); // View Type
				
				intent.setClassName(this,mUrl);
				
				BizDebug.printIntent(this, intent);
				
				startActivity(intent);
				break;
			}
		}catch(Exception e){
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}
		

	}

	/**
	 * 함수명 : coverItemChanged( <br/>
	 * 함수설명 :  coverflow에서 item을 변경했을 경우 수행
	 * 
	 * @param item
	 */

	private void coverItemChanged(int item) {
		mClickId = item;
	}
	/**
	 * 함수명 : coverItemTouched(  <br/>
	 * 함수설명 : coverflow에서 item을 터치했을 경우 수행
	 * 
	 * @param item
	 */
	private void coverItemTouched(int item) {
		mClickId = item;
	}
	/**
	 * 함수명 : coverflowMenuTouched(  <br/>
	 * 함수설명 : ViewFlow에서 Touch를 하는지 구분하여 Touch된 위치에 어떤 컨텐츠가 있는지 파악
	 * 
	 * @param x
	 * @param event
	 */
	private void coverflowMenuTouched(float x, MotionEvent event) {

		// On down, this records the start point and tells the coverflow a drag began. On move, it
		// passes each x to the coverflow so it scrolls. On up, it ends the drag and checks two
		// fixed pixel hit boxes.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mSurface.setTouchStart(x, true);
			sx = x;
			sy = event.getY();
			break;
		case MotionEvent.ACTION_UP:

			mSurface.setTouchStart(x, false);

			float y = event.getY();

			// A lift within 20 px across and 10 px down of the press counts as a tap, even if move
			// events came in between.
			if (Math.abs(sx - x) < 20 && Math.abs(sy - y) < 10) {
				touchFlag_moved = false;
			}

			// 아이콘 클릭
			if (touchFlag_moved == false && x > 135 && x < 358 && y > 121
					&& y < 331) {
				// A tap inside x 135 to 358 and y 121 to 331 opens the slide entry at mClickId,
				// which is the item the coverflow last reported through its callbacks.
				startLogin(mMenu.getMenuListAtSlideId(mClickId));
				return;
			}

			// 메뉴화면이동 아이콘 클릭
			if (touchFlag_moved == false && x > 435 && x < 480 && y > 0
					&& y < 37) {
				// A tap in the top-right box (x 435 to 480, y 0 to 37) switches the menu type. In
				// slide mode this is the way back to the icons, because drawMenu hides the toggle
				// button there.
				if (mMenuType == MENU_TYPE_SLIDE) {
					mMenuType = MENU_TYPE_ICON;
				} else {
					mMenuType = MENU_TYPE_SLIDE;
				}
				drawMenu();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			mSurface.setMovedPos(x);
			dy = event.getY();
			touchFlag_moved = true;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled. A cancelled result reopens Config_010207 for a result
		// again; OK and any other result code do nothing.
		switch (requestCode) {
		case 1: // 인증서가 없을시 config 화면에서 인증서를 이동 했을 경우
			try {

				if (resultCode == Activity.RESULT_OK) {

				} else if ((resultCode == Activity.RESULT_CANCELED)) {

					Intent i = new Intent(this, Config_010207.class);
					startActivityForResult(i, 1);
				}

			} catch (Exception e) {
				BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
			}
		}
	}
	
	@Override
	public Boolean msgTrSend(String tranCd) {
		
		// Builds the request for the three codes this screen sends: CM0004 and CM0003 go out
		// empty, and CM0002 carries the signature stored by recvSignData. Any other code shows
		// error B921 and returns false, as does an exception (with B101). Otherwise the request is
		// handed to CommonUtil and the method returns true.
		HashMap<String, Object> reqMsg = new HashMap<String, Object>();
		try {
			if (tranCd.equals("CM0004")) { /* 로그인 세션 header 확인 */


			} else if (tranCd.equals("CM0002")) { /* 로그인(private) 	 */
				BizTx.CM0002.Req.putCertSign(reqMsg, mSignResult);

			} else if (tranCd.equals("CM0003")) { /* 로그아웃(private) 	 */

			} else {
                BizDialog.Error(this,"[B921]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",tranCd);
                return false;
			}

			mCommUtil.msgTrSend(tranCd, reqMsg);
		} catch (Exception e) {
			BizDialog.Error(this,"[B101]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
			return false;
		}
		return true;
	}
	
	@Override
	public void msgTrRecv(String tranCd, /* TR 코드 : comm */
	Object obj /* Message : comm */) {
		try {
			if (tranCd.equals("CM0004")) { /* 로그인 세션 header 확인 */

				// Reads the session flag and server time from the CM0004 reply and stores the time
				// in BizSession. A flag of 0 calls putLogout before the login level is checked, so
				// the later isLoginStat tests see the logged-out state.
				int sessionFlag = BizTx.CM0004.Res.Pri.getSessionFlag(obj);
				
				String serverTime = BizTx.CM0004.Res.Pri.getServerTime(obj);
				
				BizSession.putServerTime(serverTime);
				
				// sessionFlag값이 0으로 나왔을때의 예외처리
				if (sessionFlag == 0)
				{
					BizSession.putLogout();
				}
				
				// mLoginLevel is the level that startLogin or startIvLogin set before sending
				// CM0004.
				switch (mLoginLevel) {
				case 1: /* 공인으로 로그인할 때 */
					// Level 1: without a valid session, this opens the certificate login screen
					// with the menu's data so it can open the menu afterwards. With flag 1 and an
					// existing login, it opens the menu directly.
					if (sessionFlag == 0 || !BizSession.isLoginStat()) {
						Intent intent = new Intent(Main_Menu.this, Login_010100.class);
						intent.putExtra("TITLE", mMenuTitle); // Title
						intent.putExtra("VTYPE", mViewType); // View Type
						intent.putExtra("MENUID", mClickId); // Menu ID
						intent.putExtra("MENUTYPE", mMenuType); // Menu Type
						intent.putExtra("LOGINSTAT", sessionFlag); // Session
																	// Flag
						intent.putExtra("URL", mUrl); // Url
						intent.putExtra("LOGINLEVEL", mLoginLevel); // LOGINLEVEL
																	// porp

						BizDebug.printIntent(this, intent);

						startActivity(intent);

					} else if(sessionFlag == 1) {
						startApp();
					}
				
					break;
				case 2: /* 인증서 서명 로그인 */
					// Level 2: signing of the server time starts when not logged in, when the flag
					// is 0, or when the current login was not a certificate login; the result
					// arrives in recvSignData. Only a live certificate login opens the menu
					// directly.
					if (!BizSession.isLoginStat()) {
						// 로그인작업 시작
						mCommUtil.asyncSignData(serverTime,"com.brilalin.wooribank.biz.main.Main_Menu");
					} else {
						if (sessionFlag == 0) {
							mCommUtil.asyncSignData(serverTime,"com.brilalin.wooribank.biz.main.Main_Menu");
						} else if (sessionFlag == 1 && !BizSession.isCertLogin()) {
							mCommUtil.asyncSignData(serverTime,"com.brilalin.wooribank.biz.main.Main_Menu");
						} else if (sessionFlag == 1) {
							startApp();
						}

					}
					break;

				case 3: /*
						 * 보안카드 로그인 폼
						 */
					Intent intent = new Intent(Main_Menu.this, Login_010200.class);
					// Level 3 always opens the security-card login screen, whatever the session
					// state.
					intent.putExtra("TITLE", mMenuTitle); // Title
					intent.putExtra("VTYPE", mViewType); // View Type
					intent.putExtra("MENUID", mClickId); // Menu ID
					intent.putExtra("MENUTYPE", mMenuType); // Menu Type

					intent.putExtra("URL", mUrl); // Url
					intent.putExtra("LOGINLEVEL", mLoginLevel); // LOGINLEVEL props
					BizDebug.printIntent(this, intent);
					
					startActivity(intent);

					break;
				}
			} else if (tranCd.equals("CM0002")) {
					// CM0002 reply. A SmartYN other than Y opens the reply's movePage in the
					// browser and finishes this screen. Y stores the certificate login flag,
					// keypad key, certificate serial and user name in the session, saves the
					// account, bank and holiday lists to preferences, then opens the pending menu.
					if (!BizTx.CM0002.Res.Pri.getSmartYN(obj).equals("Y")) {
						/* movePage : 이동할 url */
						String url = BizTx.CM0002.Res.Pri.getMovePage(obj);
						Intent intent = new Intent(Main_Menu.this, BankingBrowser.class);
						intent.putExtra("URL", url); // Url
						startActivity(intent);

						finish();
					} else {
						String certSerial = BizTx.CM0002.Res.Pri.getCertSerialHex(obj);
						String keypadKey = BizTx.CM0002.Res.Pri.getKeypadKey(obj);
						/* 모바일 인증서 로그인 플래그 */
						BizSession.putCertLogin();
						BizSession.putKeypadKey(keypadKey);

						BizSession.putCertSerialHex(certSerial);
						BizSession.putUserName(BizTx.CM0002.Res.Pri.getUserName(obj));


						BizPref.putOutAcct(this, BizTx.CM0002.Res.Rec.getAcctList(obj).toString());
						/* 은행 코드 저장 */
						BizPref.putBankCode(this, BizTx.CM0002.Res.Rec.getBankList(obj).toString());	
						/* 휴일 리스트 저장 */
						BizPref.putHoliDateList(this, BizTx.CM0002.Res.Rec.getHoliDateList(obj).toString());
						
						// 공인인증 로그인성공
						startApp();
					}
				
			} else if (tranCd.equals("CM0003")) {/* 로그아웃(private,public모두) */
				// 세션 쿠키 삭제
				CommonUtil.httpclient = null;

				// 로그아웃 완료후 이미지 변경 하기 위해서 user session 변경
 
				BizSession.putLogout();
				// CM0003 reply: the shared HTTP client is cleared, then the session flag and the
				// login icon are reset.
				drawIvLogin();
			
			} else {
				BizDialog.Error(this,"[B921]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",tranCd);
			}

		} catch (Exception e) {
			BizDialog.Error(this,"[B102]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
			e.printStackTrace();
		}
	}

	/**
	 * Required by BizInterface; this screen does nothing with replies that have no handler.
	 */
	@Override
	public void msgTrNotFound(String tranCd, /* TR 코드 : comm */
	Object tranResData /* Message : comm */) {

	}

	/**
	 * Error replies are likewise ignored here.
	 */
	@Override
	public void msgTrError(String tranCd, /* TR 코드 : comm */
	Object objMsg /* Message : comm */) {

	}

	private void drawMenu() {
		try {
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
			FrameLayout slideLayout = (FrameLayout) findViewById(R.id.mainFlow);
			ImageView menuToggle = (ImageView) findViewById(R.id.toggleBtn);
			
			mMySkin = BizPref.getMySkin(this);
			LinearLayout ll_page = (LinearLayout)findViewById(R.id.ll_page);
			
			// Icon mode sets the skin background (an unknown skin changes nothing), shows the page
			// dots only above 12 icons, shows the grid, flips back to page one, hides the
			// coverflow and shows the toggle.
			if (mMenuType == MENU_TYPE_ICON) {

				if (mMySkin.equals(BizPref.MySkin.SKIN_BLUE)) {
					mainLayout.setBackgroundResource(R.drawable.c00100_a);
				}
				if (mMySkin.equals(BizPref.MySkin.SKIN_PURPLE)) {
					mainLayout.setBackgroundResource(R.drawable.c00100_b);
				}
				if (mMySkin.equals(BizPref.MySkin.SKIN_GREEN)) {
					mainLayout.setBackgroundResource(R.drawable.c00100_c);
				}
				if (mMySkin.equals(BizPref.MySkin.SKIN_GOLD)) {
					mainLayout.setBackgroundResource(R.drawable.c00100_d);
				}
				if (mImageId.length > 12){
					
					ll_page.setVisibility(View.VISIBLE);
					
				}
				
				mGridView1.setVisibility(View.VISIBLE);
				
				
				if(viewFlipper.getDisplayedChild() == 1){
					viewFlipper.showPrevious();
					((ImageView)findViewById(R.id.iv_page1)).setImageResource(R.drawable.on);
					((ImageView)findViewById(R.id.iv_page2)).setImageResource(R.drawable.off);
				}
				slideLayout.setVisibility(View.GONE);
				menuToggle.setVisibility(View.VISIBLE);
			} else {
				
				// Slide mode uses a fixed background, hides the grid and page dots, and shows the
				// coverflow without the toggle. The flipper is also set back to page one, so icon
				// mode always reopens on page one.
				mainLayout.setBackgroundResource(R.drawable.c00300_a);
				
				// Slide Menu
				mGridView1.setVisibility(View.GONE);
			
				if(viewFlipper.getDisplayedChild() == 1){
					viewFlipper.showPrevious();
					((ImageView)findViewById(R.id.iv_page1)).setImageResource(R.drawable.on);
					((ImageView)findViewById(R.id.iv_page2)).setImageResource(R.drawable.off);
				}
				slideLayout.setVisibility(View.VISIBLE);
				menuToggle.setVisibility(View.GONE);
				ll_page.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}
	}

	/*
	 * 스킨에 따른 색상/이미지 변경
	 */ 
	  
	public void drawMySkinColor() {
		ImageView ivTitle = (ImageView) findViewById(R.id.imgTitle);
		ImageView ivToggle = (ImageView) findViewById(R.id.toggleBtn); // 축소 icon
		LinearLayout llqickArea = (LinearLayout) findViewById(R.id.qMenuArea); //qMenu Area
		ImageView ivQicon1 = (ImageView) findViewById(R.id.qMenuIcon01); //icon 1
		ImageView ivQicon2 = (ImageView) findViewById(R.id.qMenuIcon02); //icon 2
		ImageView ivQicon3 = (ImageView) findViewById(R.id.qMenuIcon03); //icon 3
		ImageView ivQicon4 = (ImageView) findViewById(R.id.qMenuIcon04); //icon 4

		// Reloads the skin on each call and sets the title, login icon, toggle, quick bar, quick
		// icons and ticker background for one of four skins; an unknown skin leaves them
		// unchanged. The title image and quick area are set only when found.
		mMySkin = BizPref.getMySkin(this);
		
		if (mMySkin.equals(BizPref.MySkin.SKIN_BLUE)) { // 파란색 계열
			findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.c00100_a);
			if (ivTitle != null)
				ivTitle.setImageResource(R.drawable.a00200_a);
			// The login icon gets the logged-out image (a01310) or the logged-in image (a01410) of
			// the skin, the same choice drawIvLogin makes.
			if(!BizSession.isLoginStat())
				mIvLogin.setImageResource(R.drawable.a01310_a);
			if(BizSession.isLoginStat())
				mIvLogin.setImageResource(R.drawable.a01410_a);
			ivToggle.setImageResource(R.drawable.a00410_a);

			if(llqickArea != null)
				llqickArea.setBackgroundResource(R.drawable.d00100_a);
			ivQicon1.setImageResource(R.drawable.d10100_a);
			ivQicon2.setImageResource(R.drawable.d10200_a);
			ivQicon3.setImageResource(R.drawable.d10300_a);
			ivQicon4.setImageResource(R.drawable.d10400_a);
			
			findViewById(R.id.noticeTicker).setBackgroundResource(R.drawable.c00200_a);

		} else if (mMySkin.equals(BizPref.MySkin.SKIN_PURPLE)) {
			findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.c00100_b);
			if (ivTitle != null)
				ivTitle.setImageResource(R.drawable.a00200_b);
			if(!BizSession.isLoginStat())
				mIvLogin.setImageResource(R.drawable.a01310_b);

			if(BizSession.isLoginStat())
				mIvLogin.setImageResource(R.drawable.a01410_b);
			ivToggle.setImageResource(R.drawable.a00410_b);

			if(llqickArea != null)
				llqickArea.setBackgroundResource(R.drawable.d00100_b);
			ivQicon1.setImageResource(R.drawable.d10100_b);
			ivQicon2.setImageResource(R.drawable.d10200_b);
			ivQicon3.setImageResource(R.drawable.d10300_b);
			ivQicon4.setImageResource(R.drawable.d10400_b);
			
			findViewById(R.id.noticeTicker).setBackgroundResource(R.drawable.c00200_b);

		} else if (mMySkin.equals(BizPref.MySkin.SKIN_GREEN)) {
			findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.c00100_c);
			if (ivTitle != null)
				ivTitle.setImageResource(R.drawable.a00200_c);
			if(!BizSession.isLoginStat())
				mIvLogin.setImageResource(R.drawable.a01310_c);
			if(BizSession.isLoginStat())
				mIvLogin.setImageResource(R.drawable.a01410_c);
			ivToggle.setImageResource(R.drawable.a00410_c);

			
			if(llqickArea != null)
				llqickArea.setBackgroundResource(R.drawable.d00100_c);
			ivQicon1.setImageResource(R.drawable.d10100_c);
			ivQicon2.setImageResource(R.drawable.d10200_c);
			ivQicon3.setImageResource(R.drawable.d10300_c);
			ivQicon4.setImageResource(R.drawable.d10400_c);
			
			findViewById(R.id.noticeTicker).setBackgroundResource(R.drawable.c00200_c);

		} else if (mMySkin.equals(BizPref.MySkin.SKIN_GOLD)) {
			findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.c00100_d);
			if (ivTitle != null)
				ivTitle.setImageResource(R.drawable.a00200_d);
			if(!BizSession.isLoginStat())
				mIvLogin.setImageResource(R.drawable.a01310_d);
			if(BizSession.isLoginStat())
				mIvLogin.setImageResource(R.drawable.a01410_d);
			ivToggle.setImageResource(R.drawable.a00410_d);

			
			if(llqickArea != null)
				llqickArea.setBackgroundResource(R.drawable.d00100_d);
			ivQicon1.setImageResource(R.drawable.d10100_d);
			ivQicon2.setImageResource(R.drawable.d10200_d);
			ivQicon3.setImageResource(R.drawable.d10300_d);
			ivQicon4.setImageResource(R.drawable.d10400_d);
			
			findViewById(R.id.noticeTicker).setBackgroundResource(R.drawable.c00200_d);

		}
	}

	// 브라우저 App 실행
	private void startBrowser(String strURL) {
		try{
			// Opens the given URL in BankingBrowser; any error shows the generic B999 dialog.
			Intent intent = new Intent(this, BankingBrowser.class);
			
			intent.putExtra("URL", strURL); // Url
			BizDebug.printIntent(this, intent);
			startActivity(intent);
		}
		catch(Exception e){
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}
	}
	
	/**
	 * 함수명 : recvSignData( final String)<br/>
	 * 함수설명 : sign Data를 받는다. 
	 * @param signData
	 * 			signData를 변수로 받는다.
	 */
	public void recvSignData(final String signData) {
		// Receives the result of the asyncSignData call started in msgTrRecv. A non-empty
		// signature is stored for msgTrSend and triggers the CM0002 login; an empty one sends
		// nothing.
		mSignResult = signData;
		
		if(!mSignResult.equals("")){
			msgTrSend("CM0002");
		}
	}

	/**
	 * 함수명 : drawIvLogin()<br/>
	 * 함수설명 : 로그인/로그아웃 변경 시 세션에 따른 상태 변경 
	 */
	public void drawIvLogin() {
		try{
			// Uses the skin cached in mMySkin, so it follows whichever skin drawMenu or
			// drawMySkinColor read last.
			if(!BizSession.isLoginStat()){
				if (mMySkin.equals(BizPref.MySkin.SKIN_BLUE)) {
					mIvLogin.setImageResource(R.drawable.a01310_a);
				} else if (mMySkin.equals(BizPref.MySkin.SKIN_PURPLE)) {
					mIvLogin.setImageResource(R.drawable.a01310_b);
				} else if (mMySkin.equals(BizPref.MySkin.SKIN_GREEN)) {
					mIvLogin.setImageResource(R.drawable.a01310_c);
				} else if (mMySkin.equals(BizPref.MySkin.SKIN_GOLD)) {
					mIvLogin.setImageResource(R.drawable.a01310_d);
				}
			}else{
				if (mMySkin.equals(BizPref.MySkin.SKIN_BLUE)) {
					mIvLogin.setImageResource(R.drawable.a01410_a);
				} else if (mMySkin.equals(BizPref.MySkin.SKIN_PURPLE)) {
					mIvLogin.setImageResource(R.drawable.a01410_b);
				} else if (mMySkin.equals(BizPref.MySkin.SKIN_GREEN)) {
					mIvLogin.setImageResource(R.drawable.a01410_c);
				} else if (mMySkin.equals(BizPref.MySkin.SKIN_GOLD)) {
					mIvLogin.setImageResource(R.drawable.a01410_d);
				}
			}
		}catch(Exception e){
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}
		
	}

	@Override
	protected void onResume() {
		try{
			// Runs after onCreate and on every return to the screen. It refreshes the bottom bar,
			// login icon, menu view and skin, then rebuilds the grids so every icon shows its
			// normal image again.
			super.onResume();
			mBottomBar.menuChangeButtonBar();
			drawIvLogin();
			drawMenu();
			drawMySkinColor();
			
			// 아이콘 메뉴를 다시 구성한다.
			makeGridView();
			
			// makeGridView shows the page dots whenever there are more than 12 icons, so they are
			// hidden again in slide mode.
			if(mMenuType==MENU_TYPE_SLIDE){
				findViewById(R.id.ll_page).setVisibility(View.GONE);
			}
		}catch(Exception e){
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the ticker and the session timer end with this screen (a new one starts its own)
		if (timerTicker != null) timerTicker.cancel();
		if (timer != null) timer.cancel();
		
		setResult(RESULT_OK);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		// setIntent replaces the stored intent so getIntent returns the new one. Only LOGOUT=T,
		// which timeOut sends, shows the inactivity alert; LOGOUT=Y and other values show nothing.
		setIntent(intent);
		
		if(getIntent().hasExtra("LOGOUT"))
		{
			if(!getIntent().getStringExtra("LOGOUT").equals("Y"))
			{
				if(getIntent().getStringExtra("LOGOUT").equals("T"))
				{
					BizDialog.Alert(this, "일정시간 사용을하지 않아서 연결이 끊어졌습니다.\n다시 로그인 후 사용 하십시요.");
				}
			}
		}
		
	}	
	//뒤로가기 버튼의 액션을 바꾼다.
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by an exit prompt; only OK leaves the screen,
        // through onBackPressed, and Cancel keeps it open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	new AlertDialog.Builder(Main_Menu.this)
			.setTitle("알림")
			.setMessage("종료하시겠습니까?")
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			    	// The session timer is cancelled before leaving the screen; onDestroy ends both timers.
			    	timer.cancel();
			    	onBackPressed();
			    }
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        // User clicked Cancel button
			    }
			})
			.show();
        	
        	
        	return true;
        }

        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		int select;
		
		// A click right after a page swipe only clears grid_moved and opens nothing.
		if(grid_moved){
			grid_moved = false;
		}else{
			switch(viewFlipper.getDisplayedChild()){
			// Page one: every visible item gets its normal icon back, the tapped view gets its
			// pressed icon from mapClkImage1, and the grid position is used directly as the menu
			// index.
			case 0:
				//전체 이미지를 초기화 하고 선택된 이미지만 변경한다.
				for(select =0; select< mGridView1.getChildCount(); select++)
					((ImageView)mGridView1.getChildAt(select).findViewById(R.id.imgIcon)).setImageResource(mImgId1[select]);
				
				
				((ImageView)v.findViewById(R.id.imgIcon)).setImageResource(mapClkImage1.get(v));
				mClickId = position;
				startLogin(mMenu.getMenuListAtIconId(position));
				break;
			case 1:
				//전체 이미지를 초기화 하고, 선택된 이미지만 변경한다.
				for(select =0; select<mGridView2.getChildCount(); select++)
					((ImageView)mGridView2.getChildAt(select).findViewById(R.id.imgIcon)).setImageResource(mImgId2[select]);
				
				((ImageView)v.findViewById(R.id.imgIcon)).setImageResource(mapClkImage2.get(v));
				// Page two: the position is mapped through mSecondIdMap first; with 15 icons,
				// position 1 becomes menu 13.
				mClickId = (Integer) mSecondIdMap.get(position);
				startLogin(mMenu.getMenuListAtIconId((Integer) mSecondIdMap.get(position)));
				break;
			}
		}
	}

	/**
	 ***********************************************************************************************
	 * Embeded Class Define Section. These classes are used syncronized main activity.			<br/>
	 ***********************************************************************************************    <br/>
	 */

	/**
	 * 1페이지 아이콘을 담당하기 위한 이미지 관리 및 선언용 class
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// Page one's item count: 12 when there is a second page, otherwise all icons.
			return mImgId1.length;
		}

		@Override
		public Object getItem(int positon) {
			return positon;
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			
			try {
			// A recycled convertView is bound again; otherwise a new item view is inflated.
			if (convertView != null) {
				view = convertView;
			} else {
				
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				view = mInflater.inflate(R.layout.main_menu_item, null);
			}

				// The view's normal and pressed icon ids are stored keyed by the view object, so
				// onItemClick can find the pressed image from the tapped view. When a view is
				// reused, its entries are overwritten.
				mapImage1.put(view, mImgId1[position]);
				mapClkImage1.put(view, mClkImageId1[position]);
				((ImageView) view.findViewById(R.id.imgIcon)).setImageResource(mImgId1[position]);
				((TextView) view.findViewById(R.id.txtMenuMn)).setText(mStrTitle1[position]);
		
				return view;
			}catch (Exception e) {
				e.printStackTrace();
				BizDialog.Error(Main_Menu.this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
			}
			
			// After an exception, the error dialog is shown and whatever view was reached,
			// possibly null, is returned.
			return view;
		}

	}

	
	/**
	 * 2페이지 아이콘을 담당하기 위한 이미지 관리 및 선언용 class
	 */
	public class ImageAdapter2 extends BaseAdapter {
		private Context mContext;

		public ImageAdapter2(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// Page two holds mSecondImgId items, which is 0 when everything fits on page one.
			return mSecondImgId;
		}

		@Override
		public Object getItem(int positon) {
			return positon;
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			
			try {
			if (convertView != null) {
				view = convertView;
			} else {
				
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				view = mInflater.inflate(R.layout.main_menu_item, null);
			}

				// Same binding as page one, indexed by the page-two position into mImgId2,
				// mClkImageId2 and mStrTitle2.
				mapImage2.put(view, mImgId2[position]);
				mapClkImage2.put(view, mClkImageId2[position]);
				((ImageView) view.findViewById(R.id.imgIcon)).setImageResource(mImgId2[position]);
				((TextView) view.findViewById(R.id.txtMenuMn)).setText(mStrTitle2[position]);
		
				return view;
			}catch (Exception e) {
				e.printStackTrace();
				BizDialog.Error(Main_Menu.this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.",e);
			}
			
			return view;
		}

	}
}
