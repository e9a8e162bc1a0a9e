package com.brilalin.wooribank.biz.util;

import android.app.Activity;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizSubMenu {
	private JSONArray mPrimary = null;
	private JSONArray mMenuList = new JSONArray();
	private JSONObject mObj = null;
	private JSONArray mArr = null;
    private Activity mAtvt = null;
    private Map<Integer, Integer> mIconMenu = new HashMap<Integer, Integer>();   //View ID/MenuList의 j번째 배열/
    private Map<Integer, Integer> mSlideMenu = new HashMap<Integer, Integer>();  //SlideID/MenuList의 j번째 배열/
    private Map<Integer, Integer> mMyMenu = new HashMap<Integer, Integer>();  //ListNumber/MenuList의 j번째 배열/
    
    private final int MENU_TYPE_ICON = 2;   //Icon Type
    private final int MENU_TYPE_SLIDE = 1;  //Slide Type
    private int mMenuType = 0;
    
    public void setMenuType(int menuType){
    	mMenuType = menuType;
    }
    
    public int getMenuType(){
    	return mMenuType;
    }
    
    private boolean isSlide(int menuType){
    	return (menuType == MENU_TYPE_SLIDE? true: false);
    }
    
    private boolean isIcon(int menuType){
    	return (menuType == MENU_TYPE_ICON? true: false);
    }
    
	 public BizSubMenu(Activity atvt, String src)
	 {
		 Boolean c_menu_type1 = null;  //아이콘 특성 여부
		 Boolean c_menu_type2 = null;   //슬라이드 특성 여부
		 Boolean c_menu_type3 = null;	//마이메뉴 특성 여부
		 String c_menu_url = null;	//메뉴 Url정보
     
    	try {
    		mAtvt = atvt;
    		mPrimary = new JSONArray(src);  
     		mObj = mPrimary.getJSONObject(0);  
     		// Only the first element of the top-level array is read. Its "_menu_info" holds the
     		// top-level entries.
     		JSONArray List = mObj.getJSONArray("_menu_info");
     		
     		int jCount = 0;  //Icon count
     		int kCount = 0;  //Slide count
     		int mCount = 0;  //MyMenu count
        	for (int i = 0; i < List.length(); i++)
        	{
        		mObj = List.getJSONObject(i);
        		
        		// 필수 항목 확인
        		mObj.getString("c_menu_id");
        		c_menu_type1 = mObj.getString("c_menu_type1").equals("true");
        		c_menu_type2 = mObj.getString("c_menu_type2").equals("true");
        		c_menu_type3 = mObj.getString("c_menu_type3").equals("true");
        		
        		// A URL is read only for My Menu entries. If it is absent, the empty string stays,
        		// which later keeps the entry out of mMyMenu.
        		if(c_menu_type3){
        			c_menu_url = "";
        			try{
        				c_menu_url = mObj.getString("c_menu_url");
        			}catch(Exception e2){
        			}
        		}
        		
        		//# Icon
        		if(c_menu_type1) {
				   mObj.getString("c_icon_on");   
				   // The view name comes from the flat list position, not from how many icons came
				   // before. For example, the third flattened entry (jCount 2) maps to gridCol_3.
				   String viewName = "gridCol_" + Integer.toString(jCount+1);
				   // getIdentifier returns 0 when no such id exists, so every icon without a view
				   // collapses onto the single key 0.
				   int viewId = mAtvt.getResources().getIdentifier(viewName, "id",mAtvt.getPackageName());
				   mIconMenu.put(viewId, jCount);
			   	}
        		
        		//# Slide Menu
			   	if(c_menu_type2) {
				   // Slide keys run 0, 1, 2 in the order found. The value is the entry's index in
				   // mMenuList, which is assigned later at jCount.
				   mSlideMenu.put(kCount, jCount); 
				   kCount++;
			   	}
			   	
			   	//#My Menu (url이 있는 경우만 등록)
				try{
					// At the top level, a My Menu entry needs a non-empty URL. Child entries below
					// are registered without this check.
					if(c_menu_type3 && !c_menu_url.equals("")){
						mMyMenu.put(mCount, jCount);
						mCount++;
					}
				}catch(Exception e2){
					BizDebug.printException(e2);
				}
			   	
				// 하위 메뉴 배열이 있으면 하위 메뉴를 펼쳐서 등록
				JSONArray child_arr = null;
				try{
					child_arr = mObj.getJSONArray("_menu_info");
				}catch(Exception e2){
				}
				
			   	// A parent that has children is never put into mMenuList itself. Only its children
			   	// are flattened in, each taking the next jCount.
			   	if(child_arr != null){
					// 하위 메뉴 사용 가능
					for(int j=0; j<child_arr.length(); j++){
						JSONObject child_obj = child_arr.getJSONObject(j);
						
						// #1
						child_obj.getString("c_menu_id");
						c_menu_type1 = child_obj.getString("c_menu_type1").equals("true");
						c_menu_type2 = child_obj.getString("c_menu_type2").equals("true");
						c_menu_type3 = child_obj.getString("c_menu_type3").equals("true");
						
						//# Icon
						if(c_menu_type1) {
						   child_obj.getString("c_icon_on");
						   String viewName = "gridCol_" + Integer.toString(jCount+1);
						   int viewId = mAtvt.getResources().getIdentifier(viewName, "id",mAtvt.getPackageName());
						   mIconMenu.put(viewId, jCount);
					   	}
						
						//# Slide Menu
					   	if(c_menu_type2) {
						   mSlideMenu.put(kCount, jCount); 
						   kCount++;
					   	}
					   	
					   	//#My Menu
					   	if(c_menu_type3){
					   		try{
					   			mMyMenu.put(mCount, jCount); 
							   	mCount++;
					   		}catch(Exception e3){
					   			BizDebug.printException(e3);
					   		}
					   	}
					   	
					   	mMenuList.put(child_obj);
			            // jCount must advance once for every entry added to mMenuList. This keeps
			            // every map value a valid index into the list.
			            jCount++;
					}
				}else{
					// # mMenuInfo insert
				   	mMenuList.put(mObj);
		            jCount++;
				}
    		}
    	} catch (Exception e) {
    		// On failure the maps keep whatever was registered so far, and the getters work on
    		// that partial list.
    		BizDialog.Error(mAtvt,"[B999]\n처리중 오류가 발생하였습니다.", e);
    	}
	 }
	 
	 /**
	  * Slide Menu 정보
	  * @param nID
	  * @return
	  */
	 public JSONObject getMenuListAtSlideId(int nID) {
			JSONObject menu = null;
			try {
				 // An unknown id unboxes null and throws. The exception is logged and null is
				 // returned.
				 int ndx = mSlideMenu.get(nID);
				 menu = mMenuList.getJSONObject(ndx); 
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return menu;   	
	  }
	
	  /**
	    * Icon Menu 정보 
	    * @param nID
	    * @return
	    */
	  public JSONObject getMenuListAtIconId(int nID) {
			JSONObject menu = null;
			try {
				 int ndx = mIconMenu.get(nID); 
				 menu = mMenuList.getJSONObject(ndx); 
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return menu;   	
		}
	  
	 /**
	  * MyMenu 정보
	  * @param nID
	  * @return
	  */
	 public JSONObject getMenuListAtMyId(int nID) {
		JSONObject menu = null;
		try {
			 int ndx = mMyMenu.get(nID); 
			 menu = mMenuList.getJSONObject(ndx); 
		} catch (Exception e) {
			BizDebug.printException(e);
		}
		return menu;   	
	}
	 
	 /**
	  * 순차적으로 메뉴정보 반환
	  * @param nID
	  * @return
	  */
	 public JSONObject getMenuListAtIndex(int nID) {
			JSONObject menu = null;
			try {
				 menu = mMenuList.getJSONObject(nID); 
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return menu;   	
	}
	 
	/**
	 * 모든 메뉴 정보에서 메뉴ID에 해당하는 메뉴정보 반환 
	 * 
	 * @param menuid
	 * @return
	 */
	 public JSONObject getMenuListByMenuId(String menuid) {
			JSONObject menu = null;
			try {
				for(int i=0; i<mMenuList.length(); i++){
					JSONObject obj = mMenuList.getJSONObject(i);
					// This is the first match in flattened order. Entries whose c_menu_id is not
					// equal, or whose value is not a String, are skipped.
					if(obj.get("c_menu_id").equals(menuid)){
						menu = obj;
						break;
					}
				}
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return menu;   	
	  }
	 
	 /**
	  * 모든 메뉴 정보에서 메뉴ID에 해당하는 메뉴정보의 ARRAY ID 반환 
	  * 
	  * @param menuid
	  * @return
	  */
	 public int getMenuListArrayIdByMenuId(String menuid) {
			// Returns -1 when no entry matches or when the scan throws.
			int id = -1;
			try {
				for(int i=0; i<mMenuList.length(); i++){
					JSONObject obj = mMenuList.getJSONObject(i);
					if(obj.get("c_menu_id").equals(menuid)){
						id = i;
						break;
					}
				}
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return id;   	
	}
	  
	  /**
	    * 셋팅된 MainTabID 에 Icon Image Set
	    * @return
	    */
	  public Boolean setIconImage(){
			try {
				// The array order follows HashMap key iteration, not menu order.
				Iterator<Integer> iter = mIconMenu.keySet().iterator();
				while(iter.hasNext()){  //Icon count만큼 루프	 
					String getHexCode = null;
					Integer tId = iter.next();
					JSONObject getMenuListIcon = getMenuListAtIconId(tId);
					getHexCode = (String) getMenuListIcon.get("c_icon_on");  //HEX code 추출 
					
					//Image Set
					Integer imageId = mAtvt.getResources().getIdentifier(getHexCode, "drawable", "com.brilalin.wooribank");
					ImageView img = (ImageView)mAtvt.findViewById(tId);
					// A view that is not found throws here. That aborts the remaining icons and
					// returns false.
					img.setImageResource(imageId);
				}
				return true;
			} catch (Exception e) {
				BizDebug.printException(e);
				return false;
			}
		}
	  
	 	/**
	 	 * MainTabID 에 해당하는 Icon View Id Array
	 	 * @param
	 	 * @return Icon View ID 배열
	 	 */
		public int[] getIconIdArray(){
			try 
			{
				int[] imageAv = new int[mIconMenu.size()];
				int uCount = 0;	
				Iterator<Integer> iter = mIconMenu.keySet().iterator();
				while(iter.hasNext()){  //Icon count만큼 루프	 
					Integer key_tId = iter.next();
					int tId = key_tId.intValue();
					imageAv[uCount] = tId;
					uCount++;
				}
				return imageAv;
			} 
			catch (Exception e) {
				BizDebug.printException(e);
				return null;
			}
		}
		
		/**
	 	 * MainTabID 에 해당하는 Icon Image 배열 
	 	 * @param
	 	 * @return Icon Image Id 배열 
	 	 */
		public Integer[] getIconImageIdArray(){
			try 
			{
				// This has the same length and iteration order as getIconIdArray, so index i in
				// both arrays refers to the same entry.
				Integer[] imageAv = new Integer[mIconMenu.size()];
				int uCount = 0;	
				Iterator<Integer> iter = mIconMenu.keySet().iterator();
				while(iter.hasNext()){  //Icon count만큼 루프	 
					int tId = iter.next();
					String getHexCode = null;
					JSONObject getMenuListSlide = getMenuListAtIconId(tId);
					getHexCode = (String) getMenuListSlide.get("c_icon_on");  //HEX code 추출 
			
					Integer imageId = mAtvt.getResources().getIdentifier(getHexCode, "drawable", "com.brilalin.wooribank");
					imageAv[uCount] = imageId;
					uCount++;
				}
				return imageAv;
			} 
			catch (Exception e) {
				BizDebug.printException(e);
				return null;
			}
		}

		/**
	 	 * 마이메뉴 Image Id아이디  배열
	 	 * @param
	 	 * @return 마이메뉴 Image Id 배열 
	 	 */
		public Integer[] getMyMenuImageIdArray(){
			
			Integer[] imageAv = null;
			int uCount = 0;	
			String getHexCode = null;
			Iterator<Integer> iter = null;
			
			try 
			{
				imageAv = new Integer[mMyMenu.size()];
				iter = mMyMenu.keySet().iterator();
				while(iter.hasNext()){  //Icon count만큼 루프	 
					int key_id = iter.next();
					try{
						getHexCode = (String) getMenuListAtMyId(key_id).get("c_tab_img");  //HEX code 추출
					}catch (Exception e){
						e.printStackTrace();
						// When the menu entry or its c_tab_img is missing, this fixed drawable
						// name is used instead.
						getHexCode = "f11800_a";
					}
					Integer imageId = mAtvt.getResources().getIdentifier(getHexCode, "drawable", "com.brilalin.wooribank");
					imageAv[uCount] = imageId;
					uCount++;
				}
			} 
			catch (Exception e) {
				BizDebug.printException(e);
				return null;
			}
			
			return imageAv;
		}
		
		/**
	 	 * 마이메뉴 Title 배열
	 	 * @param
	 	 * @return 마이메뉴 Title 배열 
	 	 */
		public String[] getMyMenuTitelArray(){
			
			String[] arrTitle = null;
			Iterator<Integer> iter = null;
			int uCount = 0;	
			
			try 
			{
				arrTitle = new String[mMyMenu.size()];
				iter = mMyMenu.keySet().iterator();
				while(iter.hasNext()){  //Icon count만큼 루프	 
					int key_id = iter.next();
					try{
						arrTitle[uCount] = (String) getMenuListAtMyId(key_id).get("c_menu_title");
					}catch (Exception e){
						// A missing title leaves an empty string, so the array stays the same
						// length as the image array.
						arrTitle[uCount] = "";
					}
					uCount++;
				}
			} 
			catch (Exception e) {
				BizDebug.printException(e);
				return null;
			}
			
			return arrTitle;
		}
		
		/**
	 	 * MainTabID 에 해당하는 Slide Image Id 배열 
	 	 * @param
	 	 * @return Slide Image Id 배열 
	 	 */
		public int[] getSlideImageIdArray(){
			try 
			{
				int[] imageAv = new int[mSlideMenu.size()];
				int uCount = 0;	
				Iterator<Integer> iter = mSlideMenu.keySet().iterator();
				while(iter.hasNext()){  //Icon count만큼 루프	 
					Integer key_tId = iter.next();
					int tId = key_tId.intValue();
					String getHexCode = null;
					JSONObject getMenuListSlide = getMenuListAtSlideId(tId);
					getHexCode = (String) getMenuListSlide.get("c_slide_img");  //HEX code 추출
			
					Integer imageId = mAtvt.getResources().getIdentifier(getHexCode, "drawable", "com.brilalin.wooribank");
					imageAv[uCount] = imageId;
					uCount++;
				}
				return imageAv;
			} 
			catch (Exception e) {
				BizDebug.printException(e);
				return null;
			}
		}
		
		/**
	 	 * MainTabID 에 해당하는 Slide Text Id 배열 
	 	 * @param
	 	 * @return Slide Text Id 배열 
	 	 */
		public int[] getSlideTextIdArray(){
			try 
			{
				// This returns text-image ids, not slide ids. It uses the same key order as
				// getSlideImageIdArray.
				int[] imageAv = new int[mSlideMenu.size()];
				int uCount = 0;	
				Iterator<Integer> iter = mSlideMenu.keySet().iterator();
				while(iter.hasNext()){  //Icon count만큼 루프	 
					Integer key_tId = iter.next();
					int tId = key_tId.intValue();
					String getHexCode = null;
					JSONObject getMenuListSlide = getMenuListAtSlideId(tId);
					getHexCode = (String) getMenuListSlide.get("c_slide_img");  //HEX code 추출
					
					String getHexCodeText = null;
					getHexCodeText = (String) getMenuListSlide.get("c_slide_txt_img");  //HEX code Text 추출
					Integer imageId = mAtvt.getResources().getIdentifier(getHexCodeText, "drawable", "com.brilalin.wooribank");
					imageAv[uCount] = imageId;
					uCount++;
				}
				return imageAv;
			} 
			catch (Exception e) {
				BizDebug.printException(e);
				return null;
			}
		}
		
		/**
		 * 지정된 아이콘 View ID에 해당하는 메뉴 json 배열을 리턴
		 * @param viewId
		 * @return
		 */
		public JSONArray getItemAtIconId(int viewId){
			try {
				int ndx = mIconMenu.get(viewId);
				// The entry's own "_menu_info" array; an entry without one gives null.
				mArr = mMenuList.getJSONObject(ndx).getJSONArray("_menu_info");
			} catch (Exception e) {
				BizDebug.printException(e);
				return null;
			}
			return mArr;
		}
		
		/**
		 * 지정된 JSON에 대한 View Type을 리턴
		 * @param itemId
		 * @return   메뉴정보 화면 유형
		 */
		public int getItemViewType(JSONObject itemId){
			try {
				  return itemId.getInt("c_view_type");
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			// -1 means c_view_type was missing or was not an int. The values that VIEWTYPE defines
			// are 0, 1 and 3.
			return -1;
		}
		
		/**
		* 지정된 JSON에 대한 Title을 리턴
		* @param itemId
		* @return  메뉴 정보 Json의 Menu Title
		*/
		public String getItemMenuTitle(JSONObject itemId){
			try {
				  return itemId.getString("c_menu_title");
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return "";
		}
		
		/**
		* 지정된 JSON에 대한 c_login_level 값을 가져와서 리턴
		* @param itemId
		* @return  로그인 레벨
		*/
		public int getItemLoginLevel(JSONObject itemId){
			try {
				  return itemId.getInt("c_login_level");
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			// -1 means c_login_level was missing or was not an int.
			return -1;
		}
		
		/**
		* 지정된 JSON에 대한 c_menu_url 값을 가져와서 리턴
		* @param itemId
		* @return  메뉴 정보 Json의 Menu Url
		*/
		public String getItemUrl(JSONObject itemId){
			try {
				  return (String)itemId.get("c_menu_url");
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return "";
		}
		
		/**
		* 지정된 JSON에 대한 c_menu_id 값을 가져와서 리턴
		* @param itemId
		* @return  메뉴 정보 Json의 Menu Id
		*/
		public String getMenuId(JSONObject itemId){
			try {
				  return (String)itemId.get("c_menu_id");
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return "";
		}
		
		/**
		* 지정된 JSON에 대한 c_tab_img 값을 가져와서 리턴
		* @param itemId
		* @return  마이메뉴 하단 탭의 이미지명
		*/
		public String getItemMyMenuImage(JSONObject itemId){
			try {
				  return itemId.getString("c_tab_img");
			} catch (Exception e) {
				BizDebug.printException(e);
			}
			return "";
		}

	 public static class VIEWTYPE {
		 public static final int APP = 3;
		 public static final int WEB = 1;
		 public static final int LIST = 0;
	 }

}
