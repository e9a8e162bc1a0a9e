/*
 * Shows the user's saved "my menu" entries as an icon grid and opens the tapped entry. onCreate
 * reads the full menu definition from preferences. For each saved menu id it fills parallel arrays
 * of title, URL, view type, login level and icon resource, which the adapter and click handlers
 * index by grid position. A tap stores the position in POSITION, and startLogin then decides by
 * login level whether to open the entry directly or first check the session with transaction
 * CM0004. The reply arrives in msgTrRecv, which either opens the entry or sends the user to login;
 * on return, onActivityResult repeats the check from startLogin.
 */
package com.brilalin.wooribank.biz.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.login.Login_010100;
import com.brilalin.wooribank.biz.util.BizDebug;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizInterface;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.biz.util.BizSubMenu;
import com.brilalin.wooribank.biz.util.BizTx;
import com.brilalin.wooribank.common.CommonUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class Common_MyMenu extends Activity implements View.OnClickListener, BizInterface  {
    
	/**
	 * Full menu definition parsed from the preference string, used to look up each saved entry by
	 * its id.
	 */
	private BizSubMenu  mMenu;    
	private String[] mTitle;
	private String[] mMenuId;
	/**
	 * All six arrays are parallel and sized by the saved menu count, so index i always refers to
	 * the i-th saved entry.
	 */
	private Integer[] mImageId; 
	private String[] mURL;
	private Integer[] mViewType;
	private Integer[] mLoginLevel;
	private CommonUtil mCommUtil;
	private String mSignResult;
	
	GridView mGrid;
	/**
	 * Grid position of the last tap, -1 until the first one; startLogin and startApp return early
	 * while it is -1.
	 */
	int POSITION = -1;
	
	@Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);  
          
          try{  
               setContentView(R.layout.common_mymenu); 
               
               this.mCommUtil = new CommonUtil(this);
               
               // The progress view stays hidden until a session check is sent, and is hidden again
               // when a reply or error arrives.
               findViewById(R.id.progress).setVisibility(View.INVISIBLE);         
     		  findViewById(R.id.progress).setBackgroundColor( Color.TRANSPARENT ); 

               String src = BizPref.getMenuInfo(this);
               mMenu = new BizSubMenu(this, src);
               mMenuId = new String[BizPref.getMyMenuCount(this)];
               mImageId = new Integer[mMenuId.length];
               mTitle = new String[mMenuId.length];
               mURL= new String[mMenuId.length];
               mViewType = new Integer[mMenuId.length];
               mLoginLevel = new Integer[mMenuId.length];
               for(int i=0; i<mMenuId.length; i++){
            	   String menuid = BizPref.getMyMenu(this, i);
            	   mMenuId[i] = menuid; 
            	   JSONObject obj = mMenu.getMenuListByMenuId(menuid);
            	   // When an id has no entry in the menu definition, that slot stays null in every
            	   // array except mMenuId.
            	   if(obj != null){
            		   mTitle[i] = mMenu.getItemMenuTitle(obj);  
            		   mURL[i] = mMenu.getItemUrl(obj);
            		   mViewType[i] = mMenu.getItemViewType(obj);
            		   mLoginLevel[i] = mMenu.getItemLoginLevel(obj);
            		   // Resolves the entry's icon name to a drawable id at runtime; getIdentifier
            		   // returns 0 when no drawable has that name.
            		   mImageId[i] = getResources().getIdentifier(mMenu.getItemMyMenuImage(obj), "drawable", "com.brilalin.wooribank");
            	   }
               }
                                           
               mGrid = (GridView) findViewById(R.id.grdVeiw);
               mGrid.setAdapter(new AppsAdapter(this));         
               mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     			   @Override
     			   public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
     				  POSITION = position;
     				  startLogin();
     			   }
     		   });
               
               findViewById(R.id.btnClose).setOnClickListener(this);       
             
          }catch (Exception e) {
				BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
		  }
     }
	
	 public void onClick(View v) {
	        switch(v.getId()) {
	            case R.id.btnClose : 
	            	finish();
	                break;
	        }
	    }
	 
	 public void startLogin(){
		 if(POSITION == -1)
			 return;
		 
		 try{
			// Level 0 needs no login. Level 1 needs a live session. Level 2 also needs a
			// certificate on the device before the session is checked. Other levels do nothing.
			switch(mLoginLevel[POSITION]){
				case 0 :
					startApp();
					break;
				case 1 :
					msgTrSend("CM0004");
					break;
				case 2 :
					// With no certificate, only the alert is shown and no request is sent.
					if(!mCommUtil.hasCertificate("")){
						BizDialog.Alert(this, "현재 공인인증서가 없습니다. 인증서 가져오기를 하신 후 사용 하여 주십시오.",null);
						return;
					}else{
						msgTrSend("CM0004");
					}
					break;
					
				}
			 }catch (Exception e) {
					BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			  }
	 }
	 
	 public void startApp(){
		 if(POSITION == -1)
			 return;
		 
		 try{
			 // View type 1 opens the entry's URL in BankingBrowser. Any other type treats the URL
			 // as an activity class name in this package and passes the title and view type as
			 // extras. Either way, this grid is finished after launching.
			 switch(mViewType[POSITION]){
				case 1 :
					Intent intent = new Intent(this, BankingBrowser.class);
				 	intent.putExtra("URL", mURL[POSITION]);
				 	BizDebug.printIntent(this, intent);
				   	startActivity(intent);
				   	finish();
					break;
					
				default:
					intent = new Intent();
				   	intent.putExtra("TITLE", mTitle[POSITION]);
				   	intent.putExtra("VTYPE", mViewType[POSITION]);
				   	intent.setClassName(this, mURL[POSITION]);
				   	BizDebug.printIntent(this, intent);
				   	startActivity(intent);
				   	finish();
				   	break;
			 	}
			 }catch (Exception e) {
				BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
			 }	
	 }
	 
	 /**
	  * Only CM0004 is accepted, and its request carries no fields. A true result only means the
	  * request was handed to CommonUtil; the reply comes later through msgTrRecv or msgTrError.
	  */
	 public Boolean msgTrSend(String tranCd){   	
		 HashMap<String,Object> reqMsg = new HashMap<String,Object>();
	    	
		 try{
			 if(tranCd.equals("CM0004")){ // 세션 확인 요청
				 findViewById(R.id.progress).setVisibility(View.VISIBLE);
				 mCommUtil.msgTrSend(tranCd, reqMsg, false);
	    	   	
			 }else{
				 BizDialog.Error(this,"[B921]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", tranCd);
				 return false;
			 }
		 } catch (Exception e) {
	   		BizDialog.Error(this,"[B101]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
	   		return false;
	 	 }
		 return true;
	 }
	
	 public void msgTrRecv(String tranCd, Object obj){	
		 try{
			 findViewById(R.id.progress).setVisibility(View.INVISIBLE);
    	   		
			 if(tranCd.equals("CM0004")){
				 // The server time is stored in every case. A session flag of 0 marks the local
				 // session as logged out and opens the login screen for a result; any other value
				 // opens the entry right away.
				 int sessionFlag = BizTx.CM0004.Res.Pri.getSessionFlag(obj);
				 String serverTime =  BizTx.CM0004.Res.Pri.getServerTime(obj);
				 BizSession.putServerTime(serverTime);
				 if(sessionFlag == 0 ){	// 세션 재요청
					 BizSession.putLogout();
					 	Intent intent = new  Intent(this, Login_010100.class);
					 	// Passes this screen's class name to the login screen; request code 1
					 	// brings control back to onActivityResult.
					 	intent.putExtra("URL", "com.brilalin.wooribank.biz.common.Common_MyMenu");
             	   		startActivityForResult(intent, 1);
				 }else {
					 startApp(); 
				 }
			 } else{
				 BizDialog.Error(this,"[B921]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", tranCd);
			 }
		 } catch (Exception e) { 
    	   	BizDialog.Error(this,"[B102]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
		 }
    }
	 
	 @Override 
	  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// The result code is ignored. Only a login recorded in BizSession restarts the check for
    	// the same POSITION, which sends CM0004 again before opening the entry.
    	if(BizSession.isLoginStat())
    		startLogin();
    
	  }
	 
	 /**
	  * Only hides the progress view; POSITION is kept, so the user can tap again.
	  */
	 public void msgTrError(String tranCd, Object obj) {
		 try{
			findViewById(R.id.progress).setVisibility(View.INVISIBLE);
		 }catch (Exception e) {
			BizDialog.Error(this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);
		  }
	 }
	 
	 public void msgTrNotFound(String tranCd, Object obj){}
	 
	 public class AppsAdapter extends BaseAdapter 
	 {
	      String MY_MENU;
	      private Context mContext;
	      
	      public AppsAdapter(Context c) 
	      {
	           mContext = c;
	      }
	      
	      public final int getCount() 
	      {
	           // The row count follows mTitle, which has one slot per saved entry.
	           return mTitle.length;
	      }
	      
	      public final Object getItem(int position) 
	      {
	           return position;
	      }
	      
	      public final long getItemId(int position) 
	      {
	           return position;
	      }
	      
	      @Override
	      public View getView(int i, View convertView, ViewGroup viewgroup) 
	      {
	          View vi = null;
	          
	          try{
	           // Recycled rows are reused. The item layout config_010203_item is shared with the
	           // configuration screen, so its checkbox is hidden here.
	           if (convertView != null) 
	        	   vi = convertView;
	           else 
	        	   vi = LayoutInflater.from(mContext).inflate(R.layout.config_010203_item, null);
	           
	           ((ImageView)vi.findViewById(R.id.imgIcon)).setImageResource(mImageId[i]);
	           ((TextView)vi.findViewById(R.id.txtMenuMn)).setText(mTitle[i]);
	           vi.findViewById(R.id.chk).setVisibility(View.GONE);
	          }catch(Exception e){BizDialog.Error(Common_MyMenu.this,"[B999]\n\ucc98\ub9ac\uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", e);}
	          
	           return vi;
	      }
	 }	      	   
}
