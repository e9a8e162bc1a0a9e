/*
 * Lists the sub-menu entries of one menu item and opens the tapped one. The menu type and id come
 * from the launching intent, and Common_BottomBar styles the screen and takes its title from the
 * intent's "TITLE" extra. A tap copies that entry's view type, title, URL and login level into
 * fields, and entries that need login first send the session check CM0004. msgTrRecv then either
 * opens the entry through startApp or starts Login_010100 with the same URL, view type and title
 * as extras.
 */
package com.brilalin.wooribank.biz.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.login.Login_010100;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizMenu;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common_Submenu extends Activity implements AdapterView.OnItemClickListener, BizInterface {
	private CommonUtil _commonutil;             
	private Common_BottomBar _commonBtmBar;
	private BizMenu mMenu  = null;
	private JSONObject mSubMenu  = null;
	private Intent mIntent;
	private String mMenuTitle;
	private String mUrl;
	private int mMenuType;
	/**
	 * -1 when the intent carries no MENUID; together with mMenuType it selects the sub-menu in
	 * BizMenu.
	 */
	private int mMenuId; 
	private int mViewType;  
	private int mLoginLevel;
 
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		  
		setContentView(R.layout.common_submenu);
		
		try{   			
			_commonutil	  = new CommonUtil(this);
			// The empty title makes the bottom bar use the intent's "TITLE" extra.
			_commonBtmBar = new Common_BottomBar(this,"");
			mMenuType =  getIntent().getIntExtra("MENUTYPE", -1); 
			mMenuId = getIntent().getIntExtra("MENUID", -1);
			String src = BizPref.getMenuInfo(this);
			mMenu = new BizMenu(this, src);
			mSubMenu = mMenu.getSubMenuAtViewId(mMenuType, mMenuId);
			String[]  menuNm =  mMenu.getItemSubMenuTitleArray(mSubMenu);
			ListView listView = (ListView) findViewById(R.id.menuList);
			listView.setAdapter(new ArrayAdapter<String>(this, R.layout.common_submenu_item, R.id.txtMenuNm, menuNm));
			// Type-to-filter changes the visible rows; onItemClick finds the tapped row's place in
			// the whole sub-menu by its title.
			listView.setTextFilterEnabled(true);
			listView.setDivider(null);
			listView.setOnItemClickListener(this);

		}catch (Exception e) {
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		}	 
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try{
			// Maps the visible position back to the full sub-menu by finding the tapped title in
			// the full title array. With duplicate titles, the first match is used.
			position = Arrays.asList(mMenu.getItemSubMenuTitleArray(mSubMenu)).indexOf(parent.getItemAtPosition(position));
			// startApp and msgTrRecv read these fields later, so they must be set before the
			// session request is sent.
			mViewType =  mMenu.getSubItemViewType(mSubMenu, position);
			mMenuTitle =  mMenu.getSubItemMenuTitle(mSubMenu, position);
			mUrl = mMenu.getSubItemUrl(mSubMenu , position);
			mLoginLevel = mMenu.getSubItemLoginLevel(mSubMenu, position);
			// Levels 1 and 2 both go through the session check; unlike the my-menu grid, no
			// certificate is checked here.
			if(mLoginLevel == 2 || mLoginLevel == 1 ){
				msgTrSend("CM0004");
			}else{
				startApp();
			}
		}catch (Exception e) {
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		}	 
	}
	
	public void startApp(){
		try{
			 // Type 1 opens the URL in BankingBrowser. Type 3 treats the URL as an activity class
			 // name and also passes the URL and title as extras. Other types start nothing. This
			 // screen stays open underneath.
			 switch(mViewType){
				case 1 :
					mIntent = new Intent(this, BankingBrowser.class);
				 	mIntent.putExtra("URL", mUrl);
				   	startActivity(mIntent);
					break;
					
				case 3:
					mIntent = new Intent();
					mIntent.putExtra("URL", mUrl);
					mIntent.putExtra("TITLE", mMenuTitle);
				   	mIntent.setClassName(this, mUrl);
				   	startActivity(mIntent);
				   	break;
			 }
		}catch(Exception e){
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		} 
	}
	
	public Boolean msgTrSend(String tranCd){   	
		HashMap<String,Object> reqMsg = new HashMap<String,Object>();
		try{
			if(tranCd.equals("CM0004")){
				// Uses the two-argument msgTrSend of CommonUtil, whereas the my-menu grid passes
				// an extra false.
				_commonutil.msgTrSend(tranCd, reqMsg); 				
			}else{
				 BizDialog.Error(this,"[B921]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", tranCd);
				 return false;
			 }
		}catch (Exception e) {	
			BizDialog.Error(this,"[B101]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
			return false;   		
		}  	  
		return true;		
	}
	
	public void msgTrRecv(String tranCd, Object tranResData){	
		// The reply is expected as a JSON array whose first object holds the private fields as
		// strings.
		JSONArray arrMsg = (JSONArray) tranResData;
		JSONObject JobRes = new JSONObject();
		try{	    	   		
			if(tranCd.equals("CM0004")){
				JSONObject priDiv = arrMsg.getJSONObject(0);
      	   	    String _session_flag = priDiv.getString("_session_flag");
      	   	    // Reading "_server_time" throws JSONException when the field is missing, which is
      	   	    // reported under the B202 code; the value itself is not used.
      	   	    priDiv.getString("_server_time");
				// Flags "1" and "2" count as a live session. Any other value, for example "0",
				// sends the user to login with the entry's details so it can be opened afterwards.
				if(_session_flag.equals("1") || _session_flag.equals("2")){
					startApp(); 
				}else{ 
					 mIntent = new Intent(this, Login_010100.class);
					 mIntent.putExtra("URL", mUrl);
					 mIntent.putExtra("VTYPE", mViewType); 
					 mIntent.putExtra("TITLE", mMenuTitle); 
					 startActivity(mIntent); 
				}   		
			}else{						     
				BizDialog.Error(this,"[B921]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", tranCd);
			}
		}catch(JSONException e){    	 	
			BizDialog.Error(this,"[B202]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();
		} catch (Exception e) {
			BizDialog.Error(this,"[B102]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			e.printStackTrace();			  
		}
	}
	  
	/**
	 * Errors and unknown transactions are ignored on this screen.
	 */
	public void msgTrError(String tranCd, Object tranResData) {}
	public void msgTrNotFound(String tranCd, Object tranResData){}
}
