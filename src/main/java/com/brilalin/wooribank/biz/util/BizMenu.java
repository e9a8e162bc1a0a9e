/*
 * Parses a JSON menu description and indexes its rows into four views (icon grid, slide, my-menu
 * and quick menu), then serves rows, drawable resource ids, titles and per-field values for those
 * views. The constructor reads the "_menu_info" array from the first element of the source array.
 * For each view it records a map from a dense position (0, 1, 2...) to the row's index in that
 * array, and the position-based getters go through one of these maps and then back into mMenuList.
 * Field readers take a row object, and sub-menu readers index the row's nested "_menu_info" array.
 * Failures are logged and turned into null, "", -1 or false rather than thrown.
 */
package com.brilalin.wooribank.biz.util;

import android.app.Activity;

import com.brilalin.wooribank.biz.main.Main_Intro;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizMenu {
	
	private JSONArray			mPrimary 			= null;
	/**
	 * Row array that every map value indexes into.
	 */
	private JSONArray			mMenuList			= null;
	
	/**
	 * Scratch fields reused by the constructor and several getters, so after a call they hold
	 * whatever the most recent method stored.
	 */
	private JSONObject			mObj				= null;
	private JSONArray			mArr				= null;

	private Activity			mAtvt				= null;
	/**
	 * Each map is keyed by a view position counted from 0 in row order and holds the row index in
	 * mMenuList; e.g. if only rows 2 and 5 are icon rows, the map is {0→2, 1→5}.
	 */
	private Map<Integer, Integer>	mIconMenu			= new HashMap<Integer, Integer>();
	private Map<Integer, Integer>	mSlideMenu			= new HashMap<Integer, Integer>();
	private Map<Integer, Integer>	mMyMenu				= new HashMap<Integer, Integer>();
	private Map<Integer, Integer>	mQuickMenu			= new HashMap<Integer, Integer>();
	
	public static class VIEWTYPE {
		public static final int LIST = 0;
		public static final int WEB	 = 1;
		public static final int APP	 = 3;
	}
	
	/**
	 * Only the value 1 selects the slide map in getSubMenuAtViewId; any other menuType uses the
	 * icon map.
	 */
	private final int					MENU_TYPE_SLIDE		= 1;
	private int				mMenuType			= 0;
	/**
	 * Static, so it is shared by all instances; after construction it holds the number of icon
	 * rows counted by the most recent constructor.
	 */
	public static int			mMenuCnt			= 0;
	
	/**
	 * Static; set from the "c_menu_url" of the row whose id is "AWB_MENU2", and left unchanged
	 * when no such row exists.
	 */
	public static String		mUrl				= "";
	public void setMenuType(int type)
	{
		mMenuType = type;
	}
	
	public int getMenuType()
	{
		return mMenuType;
	}
	
	
	@SuppressWarnings("unchecked")
	public BizMenu(Activity atvt, String src)
	{
		try
		{
			mAtvt = atvt;
			// Any parse error or missing key throws into the outer catch, which ends the loop and
			// leaves the maps holding only the rows indexed so far.
			mPrimary = new JSONArray(src);
			mObj = mPrimary.getJSONObject(0);
			mMenuList = mObj.getJSONArray("_menu_info");
			
			int menuID1 = 0;
			int menuID2 = 0;
			int menuID3 = 0;
			int menuID4 = 0;
			
			for (int i=0; i<mMenuList.length(); i++) {
				mObj = mMenuList.getJSONObject(i);
				
				// getString throws when a key is absent, so a row needs all six keys to be
				// indexed.
				String menuID  = mObj.getString("c_menu_id");			
				String type1   = mObj.getString("c_menu_type1");
				String type2   = mObj.getString("c_menu_type2");
				String type3   = mObj.getString("c_menu_type3");
				String type4   = mObj.getString("c_menu_type4");
				String version = mObj.getString("c_menu_ver");
				
				
				
				if (menuID.equals("AWB_MENU2") && mUrl != null) {
					mUrl   = mObj.getString("c_menu_url");
				}
				
				// Icon and slide rows are also filtered by version, with both sides compared as
				// integers and the dots stripped from the program version: with program version
				// "1.2.3" (123), a row with "c_menu_ver" "120" is kept and one with "130" is
				// skipped. Quick and my-menu rows are not version filtered.
				if (type1 != null && type1.equals("true") && Integer.parseInt(version) <= Integer.parseInt(Main_Intro.mProgramVer.replace(".", "")))
				{
					// Post-increment stores the row under the current count, then mMenuCnt takes
					// the new count.
					mIconMenu.put(menuID1++, i);
					mMenuCnt = menuID1;
				}
				
				if (type2 != null && type2.equals("true") && Integer.parseInt(version) <= Integer.parseInt(Main_Intro.mProgramVer.replace(".", "")))
				{
					mSlideMenu.put(menuID2++, i);
				}
				
				if (type4 != null && type4.equals("true"))
				{
					mQuickMenu.put(menuID4++, i);
				}
				
				if (type3 != null && type3.equals("true")) {
					try
					{
						mMyMenu.put(menuID3++, i);
					}
					catch (Exception e)
					{
						BizDebug.printException(e);
					}
				}
			}
		}
		catch (Exception e)
		{
			BizDialog.Error(mAtvt, "[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps a slide position to its row; an unknown position unboxes a null key, which is caught
	 * and gives null. The next three methods work the same way for the icon, my-menu and quick
	 * maps.
	 */
	public JSONObject getMenuListAtSlideId(int pos)
	{
		JSONObject o;
		try
		{
			int key = mSlideMenu.get(pos);
			o = mMenuList.getJSONObject(key);
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
			return null;
		}
		
		return o;
	}
	
	public JSONObject getMenuListAtIconId(int pos)
	{
		JSONObject o;
		try
		{
			int key = mIconMenu.get(pos);
			o = mMenuList.getJSONObject(key);
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
			return null;
		}
		
		return o;
	}
	
	public JSONObject getMenuListAtMyId(int pos)
	{
		JSONObject o;
		try
		{
			int key = mMyMenu.get(pos);
			o = mMenuList.getJSONObject(key);
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
			return null;
		}
		
		return o;
	}
	
	public JSONObject getMenuListAtQuickMenuId(int pos)
	{
		JSONObject o;
		try
		{
			int key = mQuickMenu.get(pos);
			o = mMenuList.getJSONObject(key);
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
			return null;
		}
		
		return o;
	}
	
	/**
	 * Reads mMenuList directly by row index, bypassing all view maps.
	 */
	public JSONObject getMenuListAtIndex(int pos)
	{
		JSONObject o;
		try
		{
			o = mMenuList.getJSONObject(pos);
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
			return null;
		}
		
		return o;
	}
	
	/**
	 * Returns the icon map's keys, the positions 0..n-1, in key-set iteration order.
	 */
	public int[] getIconIdArray()
	{
		try
		{
			int[] val = new int[mIconMenu.size()];
			int pos = 0;

			Iterator iterator = mIconMenu.keySet().iterator();
			
		
			while (iterator.hasNext())
			{
				val[pos++] = (Integer) iterator.next();
			}
			
			return val;
		}
		catch (Exception e){
			BizDebug.printException(e);
		}
		
		return null;
	}
	
	/**
	 * For each icon position, resolves the row's "c_icon_on" name to a drawable id in the app
	 * package. getIdentifier returns 0 for an unknown name, so a missing row, a missing key and an
	 * unknown name all fall back to the default drawable.
	 */
	public Integer[] getIconImageIdArray()
	{
		String image = "";
		try
		{
			Integer[] val = new Integer[mIconMenu.size()];
			int pos = 0;

			Iterator iterator = mIconMenu.keySet().iterator();
			
		
			while (iterator.hasNext())
			{
				try{
				image = (String) getMenuListAtIconId((Integer)iterator.next()).get("c_icon_on");
				} catch (Exception err){
					image = "c11200_a";
				}
					
				int id = mAtvt.getResources().getIdentifier(image, "drawable", "com.brilalin.wooribank");
				if (id != 0)
				{
					val[pos] = id;
				}
				else
				{
					image = "c11200_a";
					val[pos] = mAtvt.getResources().getIdentifier(image, "drawable", "com.brilalin.wooribank");
				}
				pos++;
			}
			
			return val;
		}
		catch (Exception e){
			e.printStackTrace();
			BizDebug.printException(e);
		}
		
		return null;
	}
	
	public Integer[] getIconClkImageIdArray()
	{
		String key = "";
		String image = "";
		try
		{
			Integer[] val = new Integer[mIconMenu.size()];
			int pos = 0;

			Iterator iterator = mIconMenu.keySet().iterator();
			
		
			while (iterator.hasNext())
			{
				try{
				key = (String) getMenuListAtIconId((Integer)iterator.next()).get("c_icon_on");
				// Replaces the fifth character with '1' and keeps the first eight characters:
				// "c11200_a" becomes "c112" + "1" + "0_a" = "c11210_a". A name shorter than eight
				// characters throws and uses the default.
				key = key.substring(0, 4) + "1" + key.substring(5, 8);
				} catch(Exception err){
					key = "c11210_a";
				}
				
				int id = mAtvt.getResources().getIdentifier(key, "drawable", "com.brilalin.wooribank");
				if (id != 0)
				{
					val[pos] = id;
				}
				else
				{
					image = "c11210_a";
					val[pos] = mAtvt.getResources().getIdentifier(image, "drawable", "com.brilalin.wooribank");
				}
				pos++;
			}
			
			return val;
		}
		catch (Exception e){
			e.printStackTrace();
			BizDebug.printException(e);
		}
		
		return null;
	}
	
	/**
	 * A row that cannot be read yields an empty title at that position, so the array has one entry
	 * per icon position.
	 */
	public String[] getIconTitleArray()
	{
		String key = "";
		try
		{
			String[] arrTitle = new String[mIconMenu.size()];
			int pos = 0;
			
			Iterator iterator = mIconMenu.keySet().iterator();

			while (iterator.hasNext())
			{				
				try{
				key = (String) getMenuListAtIconId((Integer)iterator.next()).get("c_menu_title");
				arrTitle[pos] = key;
				}
				catch (Exception err){
					arrTitle[pos] = "";
				}
				pos++;
			}
			
			return arrTitle;
		}
		catch (Exception e){
			e.printStackTrace();
			BizDebug.printException(e);
		}
		
		return null;
	}
	
	/**
	 * Resolves each my-menu row's "c_tab_img" to a drawable id, using a default name when the row
	 * or key is missing; the id is stored as getIdentifier returns it.
	 */
	public Integer[] getMyMenuImageIdArray()
	{
		String key = "";
		try
		{
			Integer[] val = new Integer[mMyMenu.size()];
			int pos = 0;

			Iterator iterator = mMyMenu.keySet().iterator();
			
			while (iterator.hasNext())
			{
				try{
					key = (String) getMenuListAtMyId((Integer)iterator.next()).get("c_tab_img");
				} catch (Exception e) {
					key = "f10900_a";
				}
					
				val[pos] = mAtvt.getResources().getIdentifier(key, "drawable", "com.brilalin.wooribank");
				pos++;
			}
			
			return val;
		}
		catch (Exception e){
			BizDebug.printException(e);
		}
		
		return null;
	}
	
	/**
	 * There is no per-row catch here: a missing row or a missing "c_slide_img" key fails the whole
	 * method, which then returns null.
	 */
	public int[] getSlideImageIdArray()
	{
		try
		{
			int[] val = new int[mSlideMenu.size()];
			int pos = 0;
			String key;
			String key2;

			Iterator iterator = mSlideMenu.keySet().iterator();
			
			System.out.println(iterator == null);
			System.out.println(iterator.hasNext());
			
			while (iterator.hasNext())
			{
				key = (String) getMenuListAtSlideId((Integer)iterator.next()).get("c_slide_img");
				
				int id = mAtvt.getResources().getIdentifier(key, "drawable", "com.brilalin.wooribank");
				if (id != 0)
				{
					val[pos] = id;
				}
				else
				{
					key2 = "c21000_a";
					id = mAtvt.getResources().getIdentifier(key2, "drawable", "com.brilalin.wooribank");
					val[pos] = id;
				}
				pos++;
			}
			
			return val;
		}
		catch (Exception e){
			BizDebug.printException(e);
		}
		
		return null;
	}
	
	/**
	 * Resolves each slide row's "c_slide_txt_img" name, with its own default drawable when the
	 * name does not resolve.
	 */
	public int[] getSlideTextIdArray()
	{
		try
		{
			int[] val = new int[mSlideMenu.size()];
			int pos = 0;
			String key1;
			String key2;

			Iterator iterator = mSlideMenu.keySet().iterator();
			
			while (iterator.hasNext())
			{
				int menuId = (Integer) iterator.next();
				key1 = (String) getMenuListAtSlideId(menuId).get("c_slide_img");
				key2 = (String) getMenuListAtSlideId(menuId).get("c_slide_txt_img");
				
				int id = mAtvt.getResources().getIdentifier(key2, "drawable", "com.brilalin.wooribank");
				if (id != 0)
				{
					val[pos] = id;
				}
				else
				{
					key2 = "c31000_a";
					id = mAtvt.getResources().getIdentifier(key2, "drawable", "com.brilalin.wooribank");
					val[pos] = id;
				}
				pos++;
			}
			
			return val;
		}
		catch (Exception e){
			BizDebug.printException(e);
		}
		
		return null;
	}
	/** SubMenu **/
	public JSONArray getItemAtIconId(int pos)
	{
		// Returns the nested sub-menu array of the icon row at this position; the result is also
		// kept in mArr.
		try
		{
			int key = mIconMenu.get(pos);
			// The row's sub-menu is its "_menu_info" array; a row without one gives null.
			mArr = mMenuList.getJSONObject(key).getJSONArray("_menu_info");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
			return null;
		}
		
		return mArr;
	}
	
	/**
	 * Returns -1 when the object is null or has no usable "c_view_type"; -1 matches none of the
	 * VIEWTYPE constants.
	 */
	public int getItemViewType(JSONObject o)
	{
		int type = -1;
		try
		{
			type = o.getInt("c_view_type");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return type;
	}
	
	public String getItemMenuTitle(JSONObject o) {
		String menuTitle = "";
		try
		{
			menuTitle = o.getString("c_menu_title");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return menuTitle;
	}
	
	/**
	 * Returns -1 when "c_login_level" is absent or unreadable.
	 */
	public int getItemLoginLevel(JSONObject o) {
		int level = -1;
		try
		{
			level = o.getInt("c_login_level");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return level;
	}
	
	public String getItemUrl(JSONObject o)
	{
		String url = "";
		try
		{
			url = (String) o.get("c_menu_url");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return url;
	}
	
	/**
	 * The value must be a JSON boolean; a missing key or any other type, such as the string
	 * "true", is caught and gives false.
	 */
	public boolean getItemAvailable(JSONObject o)
	{
		boolean available = false;
		try
		{
			available = (Boolean) o.get("c_available_service");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return available;
	}
	
	/**
	 * Returns "" when "c_reason" is absent.
	 */
	public String getItemErrorMsg(JSONObject o)
	{
		String msg = "";
		try
		{
			msg = (String) o.get("c_reason");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return msg;
	}
	
	/**
	 * Uses the slide map when menuType equals MENU_TYPE_SLIDE and the icon map otherwise: (1, 0)
	 * returns the first slide row and (0, 0) the first icon row. Errors here are printed rather
	 * than passed to BizDebug, and give null.
	 */
	public JSONObject getSubMenuAtViewId(int menuType, int pos)
	{
		int key = -1;
		try
		{
			if(menuType == MENU_TYPE_SLIDE) {
				key = mSlideMenu.get(pos);
			} else {
				key = mIconMenu.get(pos);
			}
			mObj = mMenuList.getJSONObject(key);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		return mObj;
	}
	
	/**
	 * Returns one title per entry of the row's nested "_menu_info"; any unreadable entry makes the
	 * whole result null rather than a partial array.
	 */
	public String[] getItemSubMenuTitleArray(JSONObject o)
	{
		String[] title = null;
		try
		{
			mArr = o.getJSONArray("_menu_info");
			title = new String[mArr.length()];
			for (int i=0; i<mArr.length(); i++)
			{
				title[i] = ((JSONObject)mArr.get(i)).getString("c_menu_title");
			}
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
			title = null;
		}
		
		return title;
	}
	
	/**
	 * Each sub-item reader re-reads the nested array, indexes it by pos and sets mArr and mObj as
	 * a side effect. A bad pos gives null here, -1 for the view type and login level, and "" for
	 * the URL.
	 */
	public String getSubItemMenuTitle(JSONObject o, int pos)
	{
		String title = null;
		try
		{
			mArr = o.getJSONArray("_menu_info");
			mObj = (JSONObject) mArr.get(pos);
			title = mObj.getString("c_menu_title");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return title;
	}
	
	public int getSubItemViewType(JSONObject o, int pos)
	{
		int viewType = -1;
		try
		{
			mArr = o.getJSONArray("_menu_info");
			mObj = (JSONObject) mArr.get(pos);
			viewType = mObj.getInt("c_view_type");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return viewType;
	}
	
	public String getSubItemUrl(JSONObject o, int pos)
	{
		String url = "";
		try
		{
			mArr = o.getJSONArray("_menu_info");
			mObj = (JSONObject) mArr.get(pos);
			url = mObj.getString("c_menu_url");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return url;
	}
	
	public int getSubItemLoginLevel(JSONObject o, int pos)
	{
		int level = -1;
		try
		{
			mArr = o.getJSONArray("_menu_info");
			mObj = (JSONObject) mArr.get(pos);
			level = mObj.getInt("c_login_level");
		}
		catch (Exception e)
		{
			BizDebug.printException(e);
		}
		
		return level;
	}
	/** SubMenu **/

}
