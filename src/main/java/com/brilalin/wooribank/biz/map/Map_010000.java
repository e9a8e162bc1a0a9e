package com.brilalin.wooribank.biz.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.BankingBrowser;
import com.brilalin.wooribank.biz.common.Common_BottomBar;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDebug;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizTx;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class Map_010000 extends MapActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BizInterface {
	// 시작시 기본 줌 값
	int SET_ZOOM_VALUE = 15;
	
	// 시작시 기본 맵 넓이
	int mStProgress = 2000;
	
	// <공통> 맵 오버레이를 위한 리스트
	List<Overlay> mapOverlays;
	List<Overlay> listOfOverlays;
	// view 객체
	MapView mMapView;
	// map제어
	MapController mMapController;
	// 지점오버레이 변수 	
	Map_010001 overlayBranch;
	// 현위치 오버레이
	Map_010001 overlayHere;

    // 하단 메뉴 관련 객체
	Common_BottomBar mBottomBar;	
	
	// 서비스 호출 관련 유틸
	CommonUtil mCommUtil;
	
	// 셋팅 값들을 위한 변수
	ArrayList<String> mSetOfBranch;
	
	// 하단 바 관련 핸들러
	private Common_BottomBar _commonBtmBar;		
	
	// 지도 이동을 처리하기 위한 변수
	GeoPoint movedGp = null;

	// location 처리
	LocationManager locMan;
	Activity mAtvt = this;
	Location currentLocation;
	
	Boolean exeOnCreate = false;
	
	// 최초 위치 표시를 위한 안전장치
	int DelayCnt = 0;

	// 최초 조회 지연용 타이머
	Timer timer;

	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        try {
        	setContentView(R.layout.map_010000);
        	
        
        	// Marks the first onResume so it skips the location refresh that onCreate has just
        	// done.
        	exeOnCreate = true;
        	
        	// 하단 바
       		_commonBtmBar = new Common_BottomBar(this, "");            

       		// 스킨셋팅
       		// preference 값을 읽어서 현재 나의 스킨 색상을 가져온다. 
       		String mySkin = BizPref.getMySkin(mAtvt);

       		FrameLayout frameTitleBar = (FrameLayout)mAtvt.findViewById(R.id.frameLayout_titleBar);
       		ImageButton ibMyPosit = (ImageButton)mAtvt.findViewById(R.id.ib_myPosit);       		
       		if(mySkin.equals(BizPref.MySkin.SKIN_BLUE)){
       			if(frameTitleBar != null)
       				frameTitleBar.setBackgroundResource(R.drawable.a03600_a);
       			if(ibMyPosit != null)
       				ibMyPosit.setBackgroundResource(R.drawable.j03900_a);
       		}else if (mySkin.equals(BizPref.MySkin.SKIN_PURPLE)) {
       			if(frameTitleBar != null)
       				frameTitleBar.setBackgroundResource(R.drawable.a03600_b);
       			if(ibMyPosit !=null)
       				ibMyPosit.setBackgroundResource(R.drawable.j03900_b);
       				
       		}else if (mySkin.equals(BizPref.MySkin.SKIN_GREEN)) {
       			if(frameTitleBar != null)
       				frameTitleBar.setBackgroundResource(R.drawable.a03600_c);
       			if(ibMyPosit != null)
       				ibMyPosit.setBackgroundResource(R.drawable.j03900_c);

       		}else if(mySkin.equals(BizPref.MySkin.SKIN_GOLD)){
       			if(frameTitleBar != null)
       				frameTitleBar.setBackgroundResource(R.drawable.a03600_d);
       			if(ibMyPosit != null)
       				ibMyPosit.setBackgroundResource(R.drawable.j03900_d);
       		}
            
        	// 서비스 호출 초기화 - 콜백함수가 아닌 현재 calss의 .this를 넘겨줘야한다.
            mCommUtil = new CommonUtil(this);        	
       		
        	// 하단 서브타이틀 보이기
        	LinearLayout rlSubTitle = (LinearLayout) findViewById(R.id.ll_SubTitle);
        	rlSubTitle.setVisibility(View.VISIBLE);
        	
        	// 하단 버튼 영역 보이기
        	LinearLayout btnLayout = (LinearLayout) findViewById(R.id.ll_button);
        	btnLayout.setVisibility(View.VISIBLE);
        	
        	// SeekBar 영역 숨기기
        	LinearLayout seekLayout = (LinearLayout) findViewById(R.id.ll_rangeSet);
        	seekLayout.setVisibility(View.GONE);
        	
        	// 버튼 초기화 및 클릭 이벤트 등록
        	ImageButton ib_myPosit = (ImageButton) findViewById(R.id.ib_myPosit);
        	ib_myPosit.setOnClickListener(this);        	
        	ImageButton ib_rangeSearch = (ImageButton) findViewById(R.id.ib_rangeSearch);
        	ib_rangeSearch.setOnClickListener(this);        	
        	ImageButton ib_reSearch = (ImageButton) findViewById(R.id.ib_reSearch);
        	ib_reSearch.setOnClickListener(this);
        
        	ImageButton ib_rangeSet = (ImageButton) findViewById(R.id.ImageButton01);
        	ib_rangeSet.setOnClickListener(this);
        
        	ImageButton ib_branchSearch = (ImageButton) findViewById(R.id.ib_branchSearch);
        	ib_branchSearch.setOnClickListener(this);
        	
        	
        	// ====================================================
            // map controller setting
        	// ====================================================
        	mMapView = new MapView(this, "YOUR_MAPS_API_KEY");
			mMapView.setClickable(true);
			
		    mMapView.setSatellite(false);

		    // 자바 코드로 생성한 MapView에서는 기본 줌 컨트롤을 직접 켠다.
		    mMapView.setBuiltInZoomControls(true);
		    
            
		    LinearLayout ll_map = (LinearLayout)findViewById(R.id.ll_map);		    
		    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);		    
		    ll_map.addView(mMapView, params);
		    
		    // ====================================================
		    // location and gps
		    // ====================================================
		    locMan = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		    // With enabledOnly false, the chosen provider may be disabled, and
		    // getLastKnownLocation may then return null. In that case currentLocation stays null
		    // until the listener reports a fix.
		    bestProvider = locMan.getBestProvider(new Criteria(), false);
		    currentLocation = locMan.getLastKnownLocation(bestProvider);
		    
	    // MyLocationListener 설정 및 요청액션
		    locL = new MyLocationListener();
		    locMan.requestLocationUpdates(bestProvider, 0, 0, locL);
		    
		    // bestProvider is reused to hold the comma-separated list of allowed providers, not a
		    // single provider name. Exactly "network" means only network location is on.
		    bestProvider = android.provider.Settings.Secure.getString(getContentResolver(), 
					android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			// gps가 꺼져 있고 network만 허용된 경우
			if(bestProvider.toString().trim().equals("network")){
    			// LOCATION_SETTINGS 화면으로 이동
				AlertDialog.Builder alert = new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage("smartbank 에서 현재 위치 정보를 사용하고자 합니다.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						Intent intent= new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(intent);     
		           }
		       })
		       .setNegativeButton(android.R.string.cancel, 
		           new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int whichButton) {
		            	   // Declining the settings prompt closes the map screen.
		            	   finish();
		               }
		       });
				alert.show();
    		}
			else{
				// 범위 셋
				setRange();
				//====================================================
			    // 외부에서 인텐트를 받을 경우 처리하기 위한 루틴
			    // ====================================================				
				Intent onCreateIntent = getIntent();				   
				// null값으로 체크
				if (onCreateIntent.getStringExtra("_map_x_pt") == null) {
					// 여기서는 null값일 경우
					updateOverlay(currentLocation);
					
					/* 
					 * 위치 데이터를 받을 시간을 준 뒤 주변 영업점을 조회한다.
					 */
					TimerTask DelayRecvGPS = new TimerTask() {
						@Override
						public void run() {

							runOnUiThread(new Runnable()
							{									
								@Override
								public void run() {									 									
									try {									    	
										// GPS를 받아오는 시간 동안 한 번 대기한 뒤 조회한다.
										if (DelayCnt == 0) {
											DelayCnt++;	
										} else if (DelayCnt == 1) {
											// Runs on the UI thread, so movedGp and the map are
											// only touched from the main thread. The fix that came
											// during the wait is drawn and searched.
											updateOverlay(currentLocation);
											msgTrSend("AP0025");
											timer.cancel();
										} 										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}															    						
							});
						}
					};
			        
			    	timer = new java.util.Timer();
			    	timer.schedule(DelayRecvGPS, 1000, 3000);
				}
				// null값으로 체크
				else{
					// Here the intent extra "_map_x_pt" is taken as latitude, unlike the server
					// list in updateBranch. The extra must be a parseable number, or the exception
					// is caught below and the map stays empty.
					double lat = 
						Double.parseDouble(onCreateIntent.getStringExtra("_map_x_pt"));
					double lng = 
						Double.parseDouble(onCreateIntent.getStringExtra("_map_y_pt"));
					
					String brName = onCreateIntent.getStringExtra("_br_nm");
					String brAddr = onCreateIntent.getStringExtra("_addr");
					String dtlUrl = onCreateIntent.getStringExtra("_dtl_url");
					String telNo = onCreateIntent.getStringExtra("_tel_no");
					String telNoCall = onCreateIntent.getStringExtra("_tel_no_call");				
					
					// 셋 - 이는 다른 영역에서 사용하려한다.
					mSetOfBranch = new ArrayList<String>();
					mSetOfBranch.add(0, brName);
					mSetOfBranch.add(1, brAddr);
					mSetOfBranch.add(2, dtlUrl);
					mSetOfBranch.add(3, telNo);
					mSetOfBranch.add(4, telNoCall);				
					
					// 지정 위치를 표시한다.
					indicateBranch(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)));
				}
			
		    
			}
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

    
    @Override
    protected void onResume() {
        // Refresh the menu-bar
        super.onResume();
        
        try {
		        	
			        	// ====================================================
					    // bottom - 하단 메뉴 바
					    // ====================================================
	       				_commonBtmBar.menuChangeButtonBar();
					    
					    // onCreate 직후가 아닐 때만 위치 갱신을 처리한다.
					    if (!exeOnCreate) {
				        //현재 gps on/off여부
				        String provider = locMan.getBestProvider(new Criteria(), false);					    
				        
				    	// 허용된 위치 제공자 목록
						bestProvider = android.provider.Settings.Secure.getString(getContentResolver(), 
						android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);		
					  
							// gps가 허용된 경우 (gps만 허용된 경우 포함)
							if(bestProvider.contains(LocationManager.GPS_PROVIDER)){
					        
						        if (locMan != null) {							        																	
									// Listening is re-registered here because onStop removed the
									// listener.
									locMan.requestLocationUpdates(provider, 0, 0, locL);
									
									// ====================================================
								    // 외부에서 인텐트를 받을 경우 처리하기 위한 루틴
								    // ====================================================
									Intent onCreateIntent = getIntent();				   
									
									if (onCreateIntent.getStringExtra("_map_x_pt") == null) {
										updateOverlay(currentLocation);
										// This search is sent right away, without the delay used
										// in onCreate, so it uses whatever currentLocation holds
										// now.
										msgTrSend("AP0025");
										setRange();
									}else{
										double lat = 
											Double.parseDouble(onCreateIntent.getStringExtra("_map_x_pt"));
										double lng = 
											Double.parseDouble(onCreateIntent.getStringExtra("_map_y_pt"));
										
										String brName = onCreateIntent.getStringExtra("_br_nm");
										String brAddr = onCreateIntent.getStringExtra("_addr");
										String dtlUrl = onCreateIntent.getStringExtra("_dtl_url");
										String telNo = onCreateIntent.getStringExtra("_tel_no");
										String telNoCall = onCreateIntent.getStringExtra("_tel_no_call");
										
										// 셋 - 이는 다른 영역에서 사용하려한다.
										mSetOfBranch = new ArrayList<String>();
										mSetOfBranch.add(0, brName);
										mSetOfBranch.add(1, brAddr);
										mSetOfBranch.add(2, dtlUrl);
										mSetOfBranch.add(3, telNo);
										mSetOfBranch.add(4, telNoCall);
										
										// 지정 위치를 표시한다.
										indicateBranch(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)));
									}
								}
					        }				        
							
							// gps가 꺼져 있고 network만 허용된 경우 위치 설정 화면으로 안내
					        else if(bestProvider.toString().trim().equals("network")){
				    			// LOCATION_SETTINGS 화면으로 이동
								AlertDialog.Builder alert = new AlertDialog.Builder(this)
								.setTitle("알림")
								.setMessage("smartbank 에서 현재 위치 정보를 사용하고자 합니다.")
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {

										Intent intent= new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										// The request code is passed, but no result handler is
										// defined here. The refresh happens in the next onResume
										// instead.
										startActivityForResult(intent, BizConst.REQCD_GPS_SETTING);     
						           }
						       })
						       .setNegativeButton(android.R.string.cancel, 
						           new DialogInterface.OnClickListener() {
						               public void onClick(DialogInterface dialog, int whichButton) {
						            	   finish();
						               }
						       });
						       
								alert.show();
					        	// Returns before clearing exeOnCreate. This has no effect here,
					        	// because it is false on this path anyway.
					        	return ;
					        }
					    }
			   // After this, every later onResume re-runs the location refresh and search.
			   exeOnCreate = false;
        	
        } catch (Exception e) {
        	BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
    		e.printStackTrace();
		}
    }
    
    // manager 해제
    @Override
    protected void onStop() {
    	super.onStop();
    	if (locMan != null) {
    		// Stops location updates while the screen is hidden. onResume registers them again.
    		locMan.removeUpdates(locL);
    	}
    }

    @Override
    /** 화면 클릭  이벤트  **/
    public void onClick(View v) {
    	try {
	    	switch (v.getId()) {
	    		// Range mode disables the map and shows the seek bar over a blocking sheet.
	    		// ImageButton01 (confirm) or ib_myPosit leaves this mode.
	    		case R.id.ib_rangeSearch:
	    			
	    			// 지도 클릭 중단
	    			mMapView.setEnabled(false);
	    			
	    	    	// 하단 서브타이틀 감추기
		        	LinearLayout rlSubTitle = (LinearLayout) findViewById(R.id.ll_SubTitle);
		        	rlSubTitle.setVisibility(View.GONE);
		        	// 하단 버튼 영역 감추기
		        	LinearLayout btnLayout = (LinearLayout) findViewById(R.id.ll_button);
		        	// 범위검색에서는 버튼 영역을 감춘다.
		        	btnLayout.setVisibility(View.GONE);
		        	LinearLayout seekLayout = (LinearLayout) findViewById(R.id.ll_rangeSet);
		        	// 맵 범위 검색 layout show
		        	seekLayout.setVisibility(View.VISIBLE);
		        	LinearLayout rangeSheetLayout = (LinearLayout) findViewById(R.id.ll_rangeDisableSheet);
		        	// 맵 범위 검색 layout show
		        	rangeSheetLayout.setVisibility(View.VISIBLE);
		        	break;
	    		case R.id.ib_reSearch:
		        	// 재검색 버튼
		        	if(overlayBranch != null)
		        		overlayBranch.mPopulate();
		        	// Searches around the current map centre rather than the GPS fix. isAnimateTo
		        	// is cleared so the map does not jump.
		        	movedGp = mMapView.getMapCenter();        	
		        	isAnimateTo = false;
		        	// null값을 넣어 인자로 넣어줌.           	
		        	updateOverlay(null);
		        	
		        	// 업데이트 후 재검색
		        	msgTrSend("AP0025");
		        	break;
	    		case R.id.ib_branchSearch:
					// 지점 검색 버튼
	    			startBrowser("/smart/cent/smsCent007_01a.jsp");
	     	    	break;        		
	    		case R.id.ImageButton01:
		        	// 확인 버튼 눌렀을 경우
		        	// 지도 클릭 시작
		        	mMapView.setEnabled(true);	        	
		        	LinearLayout llSubTitle = (LinearLayout) findViewById(R.id.ll_SubTitle);
		        	llSubTitle.setVisibility(View.VISIBLE);
		        	LinearLayout ll_btn = (LinearLayout) findViewById(R.id.ll_button);
		        	ll_btn.setVisibility(View.VISIBLE);
		        	LinearLayout ll_seek = (LinearLayout) findViewById(R.id.ll_rangeSet);
		        	ll_seek.setVisibility(View.GONE);
		        	// 맵 범위 검색시 띄워놓았던 감지막을 id : ll_rangeDisableSheet로 감춘다,
		        	LinearLayout ll_rangeDisableSheet = (LinearLayout) findViewById(R.id.ll_rangeDisableSheet);
		        	// 맵 범위 검색 layout hidden
		        	ll_rangeDisableSheet.setVisibility(View.GONE);
		        	movedGp = mMapView.getMapCenter();        	
		        	isAnimateTo = false;
		        	updateOverlay(null);
		        	
		        	msgTrSend("AP0025");
		        	break;    		
	    		case R.id.ib_myPosit:        	
		        	// 지도 클릭 시작
		        	mMapView.setEnabled(true);      	
		        	LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_SubTitle);
		        	ll_title.setVisibility(View.VISIBLE);
		        	LinearLayout ll_Bottom = (LinearLayout) findViewById(R.id.ll_button);
		        	ll_Bottom.setVisibility(View.VISIBLE);
		        	LinearLayout ll_rangeSet = (LinearLayout) findViewById(R.id.ll_rangeSet);
		        	ll_rangeSet.setVisibility(View.GONE);
		        	// 맵 범위 검색시 띄워놓았던 감지막을 id : ll_rangeDisableSheet로 감춘다,
		        	LinearLayout ll_rangeSheet = (LinearLayout) findViewById(R.id.ll_rangeDisableSheet);
		        	// 맵 범위 검색 layout hidden
		        	ll_rangeSheet.setVisibility(View.GONE);
		        	// 화면 업데이트
		        	updateOverlay(currentLocation);
		        	// 내 위치 기준으로 재검색
		        	msgTrSend("AP0025");
		        	break;
			}	
    	} catch (Exception e) {
    		// 오류 발생시 그냥 아무 작업 하지 않고 무시
  
		}
	}

    // ====================================================
    // override 그리기 관련 영역
    // ====================================================
    protected boolean isRouteDisplayed() {
		return false;
    }

    // ====================================================
    // SeekBar - 범위를 처리하기 위함.
    // ====================================================
    public void onProgressChanged(SeekBar seekbar, int progress, boolean from) {
    }
    // down
    public void onStartTrackingTouch(SeekBar seekBar) {   	
    }
    
    // up
    public void onStopTrackingTouch(SeekBar seekBar) {
    	// The bar snaps to the nearest of three stops: 0 sets 500, 50 sets 1000, 100 sets 2000.
    	int progress = seekBar.getProgress();
    	
    	// 범위 처리
    	if (progress >=0 && progress < 25) {
    		seekBar.setProgress(0);
    		mStProgress = 500;
    	} else if (progress >= 25 && progress < 75) {
    		seekBar.setProgress(50);
    		mStProgress = 1000;
    	} else if (progress >= 75 && progress <= 100) {
    		seekBar.setProgress(100);
    		mStProgress = 2000;
    	}
    }

    
	// 재위치 표시 - 다시 현재 gps위치를 얻어와서 map 업데이트
    public void updateOverlay(Location location){
    	// With no fix yet and no earlier point there is nothing to draw; the map stays as it is.
    	if (location == null && movedGp == null) return;
    	// Every previous overlay, including branch markers and the range circle, is removed before
    	// the current point is redrawn.
    	listOfOverlays = mMapView.getOverlays();
    	if(listOfOverlays.size()>0){
    		listOfOverlays.clear();
    	}
    	// null값이 넘어올 경우 못가져온 경우이다.(지도 이동)
    	if (location != null) {
    		// A null location keeps the previous movedGp, which is the map centre after a
    		// re-search.
    		movedGp = getGeoPointFromLocation(location); 
    	}
        
        String x = String.valueOf(movedGp.getLatitudeE6());
        String y = String.valueOf(movedGp.getLongitudeE6());              	           	
        
    	
    	// 현재 위치
    	Drawable locMarker = getResources().getDrawable(R.drawable.j06000_a);
    	locMarker.setBounds(0, 0, locMarker.getIntrinsicWidth(), locMarker.getIntrinsicHeight());    
    	overlayHere = new Map_010001(locMarker, this, mMapView);

    	// 원하는 타이밍에 mPopulate을 하여 아이템을 셋팅한다.
    	overlayHere.mPopulate();

        OverlayItem overlayItem = new OverlayItem(movedGp, "here", "");
        overlayHere.addOverlay(overlayItem);
    	
        mMapView.getOverlays().add(overlayHere);
        
        // 검색 범위 원 오버레이
        mMapView.getOverlays().add(new Map_010002(this.mMapView, movedGp, mStProgress));
        
    	mMapController = mMapView.getController();
    	mMapController.setZoom(SET_ZOOM_VALUE);
    	// isAnimateTo is a one-shot flag. When a caller set it to false, this call skips the pan
    	// and resets it to true, so the map stays where the user moved it.
    	if (isAnimateTo) {
    		mMapController.animateTo(movedGp);
    	}else{
    		isAnimateTo = true;
    	}       
    	
        mMapView.postInvalidate();
    }
	
    public void updateBranch(final JSONArray transferRetListObj) throws JSONException{
    	// 여기서는 지점 이름을 표시한다.
    	Drawable dGreen = getResources().getDrawable(R.drawable.j06900_a);
    	dGreen.setBounds(0, 0, dGreen.getIntrinsicWidth(), dGreen.getIntrinsicHeight());    
    	overlayBranch = new Map_010001(dGreen, this, mMapView);
    	
    	// 원하는 타이밍에 mPopulate을 하여 아이템을 셋팅한다.
    	overlayBranch.mPopulate();
    	
    	Double x, y;
    	for(int i = 0; i < transferRetListObj.length(); i++){
        	// The server's "_map_x_pt" holds longitude and "_map_y_pt" holds latitude, which is
        	// why they are passed as (y, x) below. A missing key or a non-numeric value throws,
        	// and the exception stops the whole list from being drawn.
        	x = Double.parseDouble(transferRetListObj.getJSONObject(i).getString("_map_x_pt"));
        	y = Double.parseDouble(transferRetListObj.getJSONObject(i).getString("_map_y_pt"));
        	//x좌표는 y에서 y좌표는 x에서 가져와야한다.
        	GeoPoint gp = getGeoPointFromLatLng(y, x);
        	
        	String title = transferRetListObj.getJSONObject(i).getString("_br_nm");
        	OverlayItem overlayItem = new OverlayItem(gp, title, ""); 
        	overlayBranch.addOverlay(overlayItem);
    	}
    	
    	if(overlayBranch != null)
    	{
	    	mMapView.getOverlays().add(overlayBranch);	    	
	    	mMapView.postInvalidate();
    	
	        // 탭 이벤트를 위해서 추가적으로 리스트를 셋팅하여 준다
	    	overlayBranch.setmJSONItemList(transferRetListObj);
    	}
    }
	
	// 특정 위치 표시
	protected void indicateBranch(GeoPoint gp) {
        // This local list shadows the field. Clearing it removes the current-position and
        // range-circle overlays as well.
        List<Overlay> listOfOverlays = mMapView.getOverlays();
        if(listOfOverlays.size()>0){
        	listOfOverlays.clear();
        }

    	Drawable dGreen = getResources().getDrawable(R.drawable.j06900_a);
    	dGreen.setBounds(0, 0, dGreen.getIntrinsicWidth(), dGreen.getIntrinsicHeight());    
    	Map_010001 overlayHere = new Map_010001(dGreen, this, mMapView);
    	// 원하는 타이밍에 mPopulate을 하여 아이템을 셋팅한다.
    	overlayHere.mPopulate();
    	// 아이템 셋
    	overlayHere.setArrayList(mSetOfBranch);
    	// 지정한 지점 셋
        OverlayItem overlayItem = new OverlayItem(gp, "branch", "");
        overlayHere.addOverlay(overlayItem);

        mMapView.getOverlays().add(overlayHere);
    	mMapController = mMapView.getController();
    	mMapController.setZoom(SET_ZOOM_VALUE);
        mMapController.animateTo(gp);
        mMapView.postInvalidate();
	}
    
	// 지도 위치
    private GeoPoint getGeoPointFromLocation(Location location) {
        GeoPoint p;

        // Returns null for a null location, and callers must handle that.
        if (location == null) {
            p = null; 
        }
        else {
            Double latitude = location.getLatitude() * 1E6;
            Double longitude = location.getLongitude() * 1E6;
            p = new GeoPoint(latitude.intValue(), longitude.intValue());
        }

        return p;
    }

    /** Returns a GeoPoint with the given latitude and longitude */
    public GeoPoint getGeoPointFromLatLng(final double latitude,
            final double longitude) {
        // Like the other conversions, this casts toward zero rather than rounding.
        return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
    }
    
    // 범위 설정
	public void setRange() {
		// SeekBar or TrackBar 생성
		SeekBar skBar = (SeekBar)findViewById(R.id.sbRange);
		// 최대값 100
		skBar.setMax(100);
		skBar.setOnSeekBarChangeListener(this);
		
		// 현재 범위 값으로 설정
		skBar.setProgress(mStProgress == 500 ? 0 : mStProgress == 1000 ? 50 : 100);
	}
	
	
	// false이면 다음 updateOverlay에서 지도 이동 애니메이션을 한 번 건너뛴다.
	boolean isAnimateTo = true;
	   
	/**
	 * Location Listener Class
	 */
	LocationListener locL;
	String bestProvider;
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {			
			currentLocation = location;	

		}

		@Override
		public void onProviderDisabled(String provider) {			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
	}




	/**
	 * @brief 브라우저 호출
	 * @return void
	*/
	private void startBrowser(String strURL)
	{
		try {
			Intent bncIntent = new Intent(this, BankingBrowser.class);
			bncIntent.putExtra("URL", strURL);
						
			BizDebug.printIntent(this, bncIntent);
			startActivity( bncIntent );
		} catch (Exception e) {
			BizDialog.Error(this, "[B999]\n처리중 오류가 발생하였습니다.", e);
		} 

	}


	/**
	 * Sends the nearby-branch request built from movedGp. Only "AP0025" is accepted; any other
	 * code shows error B921 and returns false. Returns false as well when movedGp is null, because
	 * the NullPointerException is caught and shown as B101.
	 */
	@Override
	public Boolean msgTrSend(String tranCd) {
		HashMap<String, Object> reqMsg = new HashMap<String, Object>();
    	
    	try{
	        String x = String.valueOf(movedGp.getLatitudeE6());
	        String y = String.valueOf(movedGp.getLongitudeE6()); 
	        
			// E6 integers are scaled back to degrees, e.g. 37566500 / 1E6 = 37.5665.
			Double dX = Double.parseDouble(x)/1E6;
			Double dY = Double.parseDouble(y)/1E6;

			if (!tranCd.equals("AP0025")) {
				BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", tranCd);
				return false;
			}
			// The request puts longitude in "_map_x_pt" and latitude in "_map_y_pt". The response
			// is read with the same swap in updateBranch, so both sides must change together.
			reqMsg.put("_map_x_pt", String.valueOf(dY));
			reqMsg.put("_map_y_pt", String.valueOf(dX));
			reqMsg.put("_range", String.valueOf(mStProgress));
			mCommUtil.msgTrSend(tranCd, reqMsg);
					
    	}catch(Exception e){
    		BizDialog.Error(this, "[B101]\n처리중 오류가 발생하였습니다.", e);
    		return false;
    	}
    	
    	return true;
	}

	@Override
	public void msgTrRecv(String _tran_cd, Object obj) {
    	try
    	{
    		if (_tran_cd.equals("AP0025")) {
	    		JSONArray transferRetListObj = BizTx.AP0025.Res.Rec.getTransferRetList(obj);
	    		// An empty list still goes through updateBranch, so an empty branch overlay is
	    		// added after the alert.
	    		if(transferRetListObj.toString().trim().equals("[]")==true){
	    			BizDialog.Alert(this, "주위에 등록된 영업점이 없습니다.");
	    		}
	    		updateBranch(transferRetListObj);
    			
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}					
	}

	@Override
	public void msgTrNotFound(String tranCd, Object tranResData) {
		
	}

	@Override
	public void msgTrError(String tranCd, Object tranResData) {
		
	}
}
