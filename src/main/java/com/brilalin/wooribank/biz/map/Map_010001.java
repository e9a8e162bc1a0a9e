/*
 * Keeps a list of map markers and, when one is tapped, draws an info popup above it showing a
 * branch name, a phone number and two buttons. onTap records the tapped index and point. draw
 * reads that entry from either a JSON array or a string list, paints the popup and stores its hit
 * rectangles. onTouchEvent tests touches against those rectangles to open a detail page, place a
 * call or close the popup. Selection is cleared across every instance of this class on the same
 * map before a new one is set, so a tap leaves at most one popup open.
 */
package com.brilalin.wooribank.biz.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.common.BankingBrowser;

import java.util.ArrayList;

import org.json.JSONArray;

public class Map_010001 extends ItemizedOverlay<OverlayItem>  {
	
	/**
	 * Backing list for createItem and size; ItemizedOverlay reads it only when populate runs.
	 */
	ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	
	Context mContext;
	/**
	 * Point of the marker whose popup is open, or null when none; draw shows the popup only while
	 * it is set.
	 */
	public GeoPoint selectPoint;

	MapView mMapView;
	/**
	 * Holds the last text drawn; after a draw pass it ends with the phone number, which the call
	 * button then dials.
	 */
	String msg=null;
	
	static final int BTN_DETAIL_BRANCH=1;
	static final int BTN_DETAIL_CALL=2;
	static final int BTN_CLOSE=3;

	/**
	 * Popup background and its two button icons, decoded once on first draw and reused for later
	 * passes.
	 */
	Bitmap _detail_view;
	Bitmap _detail_view_icon1;
	Bitmap _detail_view_icon2;
	/**
	 * Background narrowed by WIDTH_DECREASE pixels; a new copy is made on every draw.
	 */
	Bitmap _detail_view_resized;
	
    static final int WIDTH_DECREASE = 	60;
	/**
	 * Screen rectangles of the popup and its buttons from the last draw, used for hit testing in
	 * onTouchEvent; _detail_rect becomes null after the close button until the next draw resets
	 * it.
	 */
	Rect _detail_rect = new Rect();
	Rect _detail_rect_call = new Rect();
	Rect _detail_rect_branch = new Rect();

	/**
	 * Popup data sources; isJSonData says which one draw reads.
	 */
	JSONArray mJSONItemList = null;
	ArrayList<String> mArrList = null;
	/**
	 * Index of the tapped item, used to pick the entry from the JSON array.
	 */
	int mIndex = 0;
	
	boolean isJSonData = true;
	
	String mMsgDtlUrl;
	
	/**
	 * Converts degrees to the microdegree integers GeoPoint uses, truncating the fraction: 37.5
	 * becomes 37500000.
	 */
	public GeoPoint getPoint(double lat, double lon) {
		return(new GeoPoint((int)(lat*1000000.0), (int)(lon*1000000.0)));
	};

	public Map_010001(Drawable marker, Context context, MapView mapview) {
		// boundCenterBottom anchors each marker image so its bottom centre sits on the item's
		// point.
		super(boundCenterBottom(marker));
		mContext = context;
		mMapView = mapview;
	}

    private void clearSelection(){
   	 // Clears selectPoint in every instance of this class on the map, so a tap also closes the
   	 // popup of any other marker layer.
   	 for(int i=0;i<mMapView.getOverlays().size();i++){
   		 Overlay ov = (Overlay)mMapView.getOverlays().get(i);
   		 if( ov instanceof Map_010001){
   			 ((Map_010001)ov).selectPoint = null;
   		 }
   	 	}	 
    }
	
    @Override
    protected boolean onTap(int index) {
    	// Runs before the title check, so tapping the current-position marker also closes any open
    	// popup.
    	clearSelection();
   	 OverlayItem item=mOverlays.get(index);

   	 boolean rc = false;
   	 
   	 // 현재 위치 마커는 선택하지 않는다.
   	 if(item.getTitle().equals("here")){
   		 rc = false;
   	 }
   	 else {
   		 mIndex = index;
   	 	 selectPoint = mOverlays.get(index).getPoint();
   	 	 // Centres the map on the chosen marker; the popup itself is painted by the next draw.
   	 	 mMapView.getController().setCenter(mOverlays.get(index).getPoint());
   	 	 rc = true;
   	 }
   	
 	 return(rc);
 	 }
 	 
 	 public void draw(Canvas canvas,
			MapView pMapView, boolean shadow) {
 		
 		try{
 			if( selectPoint != null && _detail_rect!= null){
 				Point p = new Point();
 				String msgTel = "\u260f ";
 				
 				// Decodes the bitmaps on first use, then rescales the background.
 				setScreenLayout();
 				
 				pMapView.getProjection().toPixels(selectPoint, p);
 	   
 				// Places the popup above the marker and shifted right. A 400 by 100 background
 				// with the marker at pixel (200, 400) starts at (80, 270). The centring uses the
 				// unscaled width.
 				int x = p.x-(_detail_view.getWidth()/2)+80;
 				int y = p.y-_detail_view.getHeight()-30;
 				Paint backgroundPaint = new Paint();
 				Paint borderPaint = new Paint();

 				backgroundPaint.setAntiAlias(true);

 				canvas.drawBitmap(_detail_view_resized,x,y,backgroundPaint);
 				
 				// 상세 창 영역
 				_detail_rect.set(x, y, x + _detail_view_resized.getWidth(), y + _detail_view_resized.getHeight());
 				
 				borderPaint.setColor(Color.TRANSPARENT);
 		        canvas.drawRect(_detail_rect, borderPaint);
 				
 				backgroundPaint.setTextSize(20);
 				backgroundPaint.setColor(Color.WHITE);
 				backgroundPaint.setTypeface(Typeface.create((String)null,Typeface.BOLD));
 				
 				// 지점명
 				if(isJSonData) msg = mJSONItemList.getJSONObject(mIndex).getString("_br_nm");
 				else msg = mArrList.get(0);
 				// In list mode mIndex is not read, so entries 0, 2 and 3 supply the name, URL and
 				// phone for whichever marker was tapped.
 				canvas.drawText(msg ,x+20,y+30,backgroundPaint);
 				
 				// 지점 상세 버튼
 				canvas.drawBitmap(_detail_view_icon1,x+320,y+5,backgroundPaint);
 				// Stored so a touch here opens the detail page; this rectangle lies inside
 				// _detail_rect.
 				_detail_rect_branch.set(x+320, y+5, x+320 + _detail_view_icon1.getWidth(), y+5 + _detail_view_icon1.getHeight());
 				borderPaint.setColor(Color.TRANSPARENT);
 				canvas.drawRect(_detail_rect_branch, borderPaint);
 				
 				// 상세 URL
 				if(isJSonData) mMsgDtlUrl = mJSONItemList.getJSONObject(mIndex).getString("_dtl_url");
 				else mMsgDtlUrl = mArrList.get(2);
 				
 				// 전화번호
 				backgroundPaint.setTextSize(20);
 				backgroundPaint.setColor(Color.LTGRAY);
 				// Overwrites msg with the phone number, which onClickBtn later dials.
 				if(isJSonData) msg = mJSONItemList.getJSONObject(mIndex).getString("_tel_no");
 				else msg = mArrList.get(3);
 				canvas.drawText(msgTel+msg ,x+20,y+65,backgroundPaint);
 				
 				// 전화 걸기 버튼
 				canvas.drawBitmap(_detail_view_icon2,x+260,y+45,backgroundPaint);
 				_detail_rect_call.set(x+260, y+45, x+260 + _detail_view_icon2.getWidth(), y+45 + _detail_view_icon2.getHeight());
 				borderPaint.setColor(Color.TRANSPARENT);
 				canvas.drawRect(_detail_rect_call, borderPaint);

 		  }
 			else{
 				// A fresh empty rectangle contains no point; the icons' rectangles are emptied too.
 				_detail_rect = new Rect();
 				_detail_rect_branch.setEmpty();
 				_detail_rect_call.setEmpty();
 			}
 		}
 		catch(Exception e){
 			
 		}
 		
 		// Markers are still drawn when the popup code throws, because the catch above swallows any
 		// exception.
 		super.draw(canvas, pMapView, shadow);
 	}
 	
 	private void setScreenLayout(){
 		_detail_view = getBitmap(_detail_view, R.drawable.j00100_a);
 		_detail_view_icon1 = 	getBitmap(_detail_view_icon1, R.drawable.j04300_a);
 		_detail_view_icon2 = 	getBitmap(_detail_view_icon2, R.drawable.j04400_a);
 		// A new scaled copy is made on each call, 60 pixels narrower than the background and the
 		// same height.
 		_detail_view_resized = Bitmap.createScaledBitmap(_detail_view, _detail_view.getWidth()-WIDTH_DECREASE, _detail_view.getHeight(), true);;
 	}
 	
 	private Bitmap getBitmap(Bitmap bitmap, int id){
		// Decodes only while the cached bitmap is null, so each resource is read once per overlay.
		if(bitmap == null)	bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
		return bitmap;
 	}
	
 	
 	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
 		
 	 switch(e.getAction()) {
 	 case MotionEvent.ACTION_DOWN:
 	  int curX = (int) e.getX();
 	  int curY = (int) e.getY();
	   if(_detail_rect != null){
		// Button rectangles are tested before the popup rectangle because both lie inside it.
		// Otherwise a button touch would close the popup.
		if(_detail_rect_branch.contains(curX, curY)){
			onClickBtn(BTN_DETAIL_BRANCH);
		}
		else if(_detail_rect_call.contains(curX, curY)){
			onClickBtn(BTN_DETAIL_CALL);
		}
		else if(_detail_rect.contains(curX, curY)){
			onClickBtn(BTN_CLOSE);
		}
	   }
 	  break;
 	 case MotionEvent.ACTION_UP:
 	   break;
 	 }
 	 
 	 // Returning false leaves the event unconsumed, so the map and tap handling still receive it.
 	 return false;
 	}

 	private void onClickBtn(int nButtonType)
 	{
 		switch( nButtonType )
 		{
 			// 지점 상세 화면
 			case BTN_DETAIL_BRANCH:
				// Opens the in-app browser on the URL read during the last draw.
				Intent intent = new Intent(mContext, BankingBrowser.class);
				intent.putExtra("URL", mMsgDtlUrl);					
				
				mContext.startActivity( intent );
 				break;
 			// 전화 걸기
 			case BTN_DETAIL_CALL:
				// Strips separators before dialling: "02)123-4567" becomes "021234567".
				msg = msg.replace("-", "");
				msg = msg.replace(")", "");
				msg = msg.replace("~", "");
				
				Uri number = Uri.parse("tel:" + msg);
				Intent callIntent = new Intent(Intent.ACTION_CALL, number);
				mContext.startActivity(callIntent);
				break;
				
 			
 			// 상세 창 닫기
 			case BTN_CLOSE:
 				// Nulling both fields hides the popup and stops hit testing; the redraw then gives
 				// _detail_rect a fresh empty value.
 				selectPoint = null;
				_detail_rect = null;
				mMapView.postInvalidate();
 				break;
 		}
 	}
 	
 	protected OverlayItem createItem(int i) {
 		return(mOverlays.get(i));
 	}

 	@Override
 	public int size() {
 		return(mOverlays.size());
 	}

 	public void addOverlay(OverlayItem overlay) {
 		mOverlays.add(overlay);
 	    // populate makes the overlay reread size and createItem after each addition.
 	    populate();
 	}

    public void mPopulate(){
    	// Lets callers repopulate after changing the list by other means, such as clear.
    	this.populate();
    }
    
 	public void clear() {
    	// populate is not called here, so the overlay is not refreshed by this method alone.
    	this.mOverlays.clear();
    }

	public JSONArray getmJSONItemList() {
		return mJSONItemList;
	}

	public void setmJSONItemList(JSONArray mJSONItemList) {
		this.mJSONItemList = mJSONItemList;
		isJSonData = true;
	}
	
	/**
	 * Switches draw to list mode; whichever setter ran last decides the source.
	 */
	public void setArrayList(ArrayList<String> arrList){
		this.mArrList = arrList;
		isJSonData = false;
	}
}
