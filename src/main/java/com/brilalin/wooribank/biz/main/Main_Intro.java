/*
 * Runs the app's startup screen. Launched with a KILLAPP extra, it finishes and starts a thread
 * that ends the process. Otherwise it sets up the security agent, seeds Crypto, sends MG0001 and
 * fetches ticker data on a background thread. The MG0001 reply drives notice, update or stop
 * dialogs, then cmsUpdateChk, which may first fetch menu data with MM0001. Every path that
 * continues reaches v3InstallCheck, which installs the bundled package or starts its service, then
 * opens the screen lock or the main menu for a result; onActivityResult chains each step and
 * closes the session when the user leaves.
 */
package com.brilalin.wooribank.biz.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.nortevia.xecure.util.XUtil;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.config.Config_010207;
import com.brilalin.wooribank.biz.util.BizConst;
import com.brilalin.wooribank.biz.util.BizDebug;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.biz.util.BizTx;
import com.brilalin.wooribank.common.CommonUtil;
import com.brilalin.wooribank.common.util.Crypto;
import com.brilalin.wooribank.nortevia.XecureSmart;
import com.brilalin.wooribank.nortevia.ui.crypto.BlockMgrCallBackActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Intro Activity Class
 */
public class Main_Intro extends BlockMgrCallBackActivity implements Runnable
{
	/**
	 * Kept so the anonymous killer thread in requestKillProcess can reach system services and
	 * package info through this activity.
	 */
	private Activity mAtv= this;
    /**
     * Set from the installed versionName when the MG0001 reply arrives; static, so it outlives
     * this activity instance.
     */
    public static String mProgramVer;
    private CommonUtil _commonutil;
    /**
     * Obtained in onCreate; initializeAgent sets its attributes, so it must be assigned before
     * that call.
     */
    private XecureSmart _mXecureSmart;
	//Tiker Data
     public static JSONArray mTikerData; 
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// With the KILLAPP extra no layout, agent or transaction is set up; the activity finishes
    	// and the killer thread waits for the process to reach the background.
    	if(getIntent().getStringExtra("KILLAPP") != null){
			finish();
			requestKillProcess(getApplication());
    	}
    	else
    	{
    	
	        setContentView(R.layout.main_intro);
	
			// Clears the static client held by CommonUtil before this screen sends its first
			// transaction.
			CommonUtil.httpclient = null;
			
			//xecure START
			_mXecureSmart = XecureSmart.getInstance(this);
		    // Registers this activity as the context the agent calls back into, which reaches the
		    // openVerifyErrorWindow and openSignCertSelectWindow overrides below.
		    _mXecureSmart.setBlockMgrCallersContext( this );

		    // Core configuration is initialised before initializeAgent sets attributes on the
		    // agent.
		    XUtil.initializeXecureCoreConfig(getApplicationContext());
		    initializeAgent();
		    //xecure END
	        _commonutil = new CommonUtil(this);
			// Seeded from the phone number before the first transaction is sent.
			Crypto.initSeed(_commonutil.getPhoneNumber());
			// The MG0001 reply handled in msgTrRecv starts the rest of the startup chain.
			msgTrSend("MG0001");
	        // Runs this class's run() so the ticker fetch proceeds alongside the MG0001 exchange.
	        Thread thread = new Thread(this);
	        thread.start();
    	}
    }

    /**
     * Send Transaction Code
     */
    public Boolean msgTrSend(String tranCd)
    {
    	// Filled per transaction code; CM0003 is sent with the map left empty.
    	HashMap<String, Object> reqMsg = new HashMap<String, Object>();

        try
        {
        	// Only MG0001, MM0001 and CM0003 are accepted; any other code shows error B921 and
        	// returns false without sending anything.
        	if (tranCd.equals("MG0001"))
            {
        		BizTx.MG0001.Req.putMasterId(reqMsg, "A_W_B_10");			
			} //모바일 메뉴조회
			else if (tranCd.equals("MM0001"))
			{
				BizTx.MM0001.Req.putMasterId(reqMsg, "A_W_B_10");
				BizTx.MM0001.Req.putMenuId(reqMsg, "AWB_GATE1");
			} //종료
			else if(tranCd.equals("CM0003"))
			{				
			}
			else
            {
				BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", tranCd);
        		return false;
            }
        	
        	// Logged before sending so the request appears in debug output even if the send
        	// throws.
        	BizDebug.printReqMsg(tranCd, reqMsg);
        	
        	// True is returned once this call does not throw; it does not mean a reply has
        	// arrived.
        	_commonutil.msgTrSend(tranCd, reqMsg, Boolean.FALSE);
        } catch(Exception e) {
        	BizDialog.Error(this, "[B101]\n처리중 오류가 발생하였습니다.", e);
			return false;
        }
        return true;
    }

/**
* Receive Transaction Code
*/
  public void msgTrRecv(String tranCd, Object obj)
  {
      // Stays 0 unless MG0001 supplies a value; 0 means no notice is shown before continuing.
      int NoticeYn = 0;
      final float upgrade_ver;
      float current_ver;
      final String Reason;
      final String Act;
      final String URL;
      // Final copy of the reply so the anonymous dialog listeners can pass it to cmsUpdateChk.
      final Object tempObj = obj;
      
      try
      {  
    	  BizDebug.printResMsg(tranCd, obj);
          
          if(tranCd.equals("MG0001"))
          {	
    		  BizSession.putSessionTimeout(BizTx.MG0001.Res.Pri.getSessionTime(obj));
    		  BizSession.putServerOid(BizTx.MG0001.Res.Rec1.getServerOid(obj));
        	  // Both versions are parsed as floats, so "1.10" reads as 1.1 and sorts below "1.2";
        	  // a non-numeric value throws NumberFormatException, which lands in the B102 error
        	  // dialog.
        	  upgrade_ver = Float.valueOf(BizTx.MG0001.Res.Pri.getPrmVer(obj).toString());
        	  current_ver = Float.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        	  // A positive value means the Reason and Act texts are shown in a dialog before
        	  // continuing.
        	  NoticeYn = Integer.parseInt(BizTx.MG0001.Res.Pri.getAvailableNotice(obj).toString());
        	  Reason   = BizTx.MG0001.Res.Pri.getReason(obj);
        	  Act      = BizTx.MG0001.Res.Pri.getAct(obj);
        	  URL      = BizTx.MG0001.Res.Pri.getAppStoreUrl(obj);
        	 
        	  CommonUtil.setCaName((String)BizSession.getServerOid());
        	  
        	  //program version
          	  mProgramVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName ;
          	  
              // Compared as the string "true"; any other value shows Reason and ends the app once
              // OK is pressed.
              if(BizTx.MG0001.Res.Pri.getAvailableService(obj).equals("true"))
        	  {
            	  // When approval is "true" no version comparison is made; only the notice flag
            	  // decides whether a dialog comes before cmsUpdateChk. A negative flag matches
            	  // neither branch, so no further step runs.
            	  if(BizTx.MG0001.Res.Pri.getStatApproval(obj).equals("true"))
            	  {
            		  if(NoticeYn == 0)
                      {
                      	  cmsUpdateChk(obj);
                      }
            		  else 
                      if(NoticeYn == 0)
                      {
                    	  cmsUpdateChk(obj);
                      }
                      else//공지 표시 후 진행
                      if(NoticeYn > 0)
                      {
                      	  // The notice dialog continues only through OK, which calls cmsUpdateChk
                      	  // with the stored reply.
                      	  new AlertDialog.Builder(this)
                  		  .setTitle("알림")
                          .setMessage(Reason + Act)
                          .setPositiveButton(android.R.string.ok, 
                          new DialogInterface.OnClickListener() 
                          {
                              public void onClick(DialogInterface dialog, int whichButton) {

                            	  cmsUpdateChk(tempObj);
                              }
                          })
                          .show();
                      }
            	  }
            	  else
            	  {
            		  // Example: server 1.3 and installed 1.2 give an update prompt; when it
            		  // shows, the notice dialog is skipped, even if the user cancels.
            		  if(upgrade_ver > current_ver)
                      {
            			  new AlertDialog.Builder(this)
            	          .setTitle("알림")
            	          .setMessage("우리 스마트뱅킹의 보다 나은 서비스 이용을 위하여 최신버전으로 업데이트 하시기 바랍니다. 업데이트 미 실행시 일부 거래가 제한될 수 있습니다. 감사합니다.") 	     	      
            	          .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            	              public void onClick(DialogInterface dlg, int sumthin) {

            	                  // Opens the store URL from the reply and ends the app, so
            	                  // startup does not continue on the old version.
            	                  Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(URL));

            	                  startActivity(intent);
            	                  _commonutil.applicationKill();
            	              }
            	          })
            	          .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            	              public void onClick(DialogInterface dlg, int sumthin) {
            	            	  // Cancelling keeps the installed version and continues startup
            	            	  // as if no update were offered.
            	            	  AlertDialog alert= (AlertDialog)dlg;
            	            	  alert.cancel();
            	                  cmsUpdateChk(tempObj);
            	              }
            	          })
            	          .show();
                      }
                      else if(NoticeYn == 0)
                      {
                    	  // Same zero-notice path as the approved case, reached only when no
                    	  // update is needed.
                    	  cmsUpdateChk(tempObj);
                      }
                      else //공지 표시 후 진행
                      if(NoticeYn > 0)
                      {
                      	  new AlertDialog.Builder(this)
                  		  .setTitle("알림")
                          .setMessage(Reason + Act)
                          .setPositiveButton(android.R.string.ok, 
                          new DialogInterface.OnClickListener() 
                          {
                              public void onClick(DialogInterface dialog, int whichButton) {

                            	  cmsUpdateChk(tempObj);
                              }
                          })
                          .show();
                      }
            	  }
             }
        	 else                           
        	 {//서비스 이용 불가 시 사유 표시 후 종료
             	  // Service unavailable: only Reason is shown, and OK ends the app instead of
             	  // continuing.
             	  new AlertDialog.Builder(this)
           		  .setTitle("알림")
                  .setMessage(Reason)
                  .setPositiveButton(android.R.string.ok, 
                  new DialogInterface.OnClickListener() 
                  {
                      public void onClick(DialogInterface dialog, int whichButton) {

                    	  _commonutil.applicationKill();
                      }
                  })
                  .show();
        	 }
          }
          else if(tranCd.equals("MM0001"))                                      
          {
        	  // Stores the whole reply text as menu information, then goes on to the same step the
        	  // unchanged path takes.
        	  BizPref.putMenuInfo(this, obj.toString());

        	  v3InstallCheck();
          }
          else if(tranCd.equals("CM0003"))
          {
        	  // The CM0003 reply only closes this activity.
        	  finish();
          }
          else
          {
              BizDialog.Error(this, "[B921]\n처리중 오류가 발생하였습니다.", tranCd);
          }
      }
      catch(Exception e)
      {
    	  BizDialog.Error(this, "[B102]\n처리중 오류가 발생하였습니다.", e);

      }

  }
  
  /**                                                                      
   * 변경 여부에 따라 V3 확인 또는 메뉴정보 조회
   * @param obj response data 전문정보                                   
   */                                                                      
  private void cmsUpdateChk(Object obj)
  {
      try                                                                  
      {
    	  // An unchanged result goes straight to v3InstallCheck; otherwise MM0001 is requested and
    	  // its reply handler calls v3InstallCheck after storing menu data.
    	  if(BizPref.isUnmodified(this, obj))
          {
    		  v3InstallCheck();  
          }                                                                
          else                                                             
          {
        	  msgTrSend("MM0001");
          }
      }
      catch(Exception e)
      {
          BizDialog.Error(this, "[B299]\n처리중 오류가 발생하였습니다.", e);
      }
  }
  
	/**
	 * Transaction error
	 */
	public void msgTrError(String tranCd, Object objMsg) {
		// Any transaction error ends the app, with no retry or message from this screen.
		_commonutil.applicationKill();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// The installer's resultCode is ignored; the service is started and startup continues
		// whether or not the install completed.
		case BizConst.REQCD_V3_INSTALL:
		{
			 v3Excute();
		}
		break;
		
		//Screen Lock
		case BizConst.REQCD_CONFIG_010207:
		{
			// Only a non-OK result from the lock screen ends the session here; an OK result needs
			// no action in this handler.
			if(resultCode != Activity.RESULT_OK)
			{
	     	   BizSession.putLogout();
	     	   
	     	   // Empty CM0003 request sent through the four-argument overload, followed by
	     	   // stopping the service and closing this screen.
	     	   HashMap<String, Object> reqMsg = new HashMap<String, Object>();
	           _commonutil.msgTrSend("CM0003", reqMsg, Boolean.FALSE, Boolean.FALSE);
	               
	           v3Finish();           
	           finish();
			}
		}
		break;
	   case BizConst.REQCD_MAIN_MENU:      // 종료처리
       {
       	   // Any return from the main menu, whatever its resultCode, logs out, sends CM0003, stops
       	   // the service and finishes.
       	   BizSession.putLogout();
       	   
       	   HashMap<String, Object> reqMsg = new HashMap<String, Object>();
           _commonutil.msgTrSend("CM0003", reqMsg, Boolean.FALSE, Boolean.FALSE);
               
           v3Finish();           
           finish();           
       }
       break;				
	}

	}

	@Override
	public void openVerifyErrorWindow(String aCertInfo, String aErrorMsg)
	{
		// Delegates to the default verify-error window with this activity as its context.
		openDefaultVerifyErrorWindow(this, aCertInfo, aErrorMsg);
	}

	@Override
	public void openSignCertSelectWindow(String issuerDN_list, String xaddr, int aPluginSessionID)
	{
		// Delegates to the default certificate-selection window, passing the issuer list, address
		// and plugin session through unchanged.
		openDefaultSignCertSelectWindow(this, issuerDN_list, xaddr, aPluginSessionID);
	}

	/**
	 * Initialize Agent
	 */
	private void initializeAgent()
	{
	    // All attributes are set on the shared agent instance once per onCreate, after core
	    // configuration.
	    _mXecureSmart.SetAttribute("id", "XecureWeb");
	    _mXecureSmart.SetAttribute("type", "null");      

		// The license value is passed to the agent exactly as written.
		_mXecureSmart.SetAttribute("license", 
		"3082069e020101310b300906052b0e03021a0500307c06092a864886f70d010701a06f046d313a736d742e776f6f726962616e6b2e636f6d3a46697265666f785f456e61626c652c5361666172695f456e61626c652c4f706572615f456e61626c652c4368726f6d655f456e61626c652c5365614d6f6e6b65795f456e61626c652c4e657473636170655f456e61626c6520a0820467308204633082034ba003020102020107300d06092a864886f70d01010505003077310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e3121301f06035504031318536f6674666f72756d20526f6f7420417574686f726974793125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d301e170d3034303431393030303030305a170d3333303131333030303030305a308192310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e311e301c060355040b1315536563757269747920524e44204469766973696f6e311c301a06035504031313536f6674666f72756d205075626c69632043413125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d30820121300d06092a864886f70d01010105000382010e00308201090282010043340b4e1f2f30d6634c818e9fa4b35c199e0628503dbe0d1f5ad2c05890a918408dc330c991083bc7cdfc50021303c04afab4cb522d22fced11d1be6559835f1f000d466120cff97a2a80e4fdf972ac127f9bb8e8ddb84974323e4cb822c5f15b22f82da3de6ef61a0b6798ca49a85af3d8f8298912b4d26411e2e1635c081a3306931716c5e56b279c4d36068a4b645c10aa582693086e14132ba67fb03526312790261f9c641993e2ffc3fd9e8df3efebfddecd722e874d6366ad1252ac0d8bddb5674533cc2717a7342e5cfb18f8a301e7196ca33d6c3bb7e1f1e4bee34f5358af6ae0fd52a9fc3bdd4925f5eab7db6628e24738f6c882bb0aaa0e10afbf0203010001a381de3081db301f0603551d2304183016801409b5e27e7d2ac24a8f56bb67accebb93f5318fd3301d0603551d0e041604142e49ab278ae8c8af977537de8b74bb240e0d275f300e0603551d0f0101ff04040302010630120603551d130101ff040830060101ff02010030750603551d1f046e306c306aa068a06686646c6461703a2f2f6c6461702e736f6674666f72756d2e636f6d3a3338392f434e3d58656375726543524c505542432c4f553d536563757269747920524e44204469766973696f6e2c4f3d536f6674666f72756d20436f72706f726174696f6e2c433d4b52300d06092a864886f70d010105050003820101003ce700a0492b225b1665d9c73d84c34f7a5faad7b397ed49231f030e4e0e91953a607bd9006425373d490ef3ba1cf47810ca8c22fabe0c609f93823efdede64744458e910267f9f857c907318e286da6c131c9dd5fada43fd8cfdf6bd1b1b239338cea83eb6b6893b88fbcfd8e86a677b7270ad96be5a82b40569efc2dda6df4bcd642d067183186d6cace6c8f73b80f30b57acb3bcd5cbbc51307922d5edb38cb0d90c3917a8e37534183ba10f403c1c034287f39442df795050f39d78ddad97da8a43f02d7641549af9b5d68908e49faa8a1597cfed4a43baadd42c8fe4fd44c96d314df56147b8a7fa6ba65ffdee9ed3a5da52ef9ac7f9ca5afb633e1ccdf318201a13082019d020101307c3077310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e3121301f06035504031318536f6674666f72756d20526f6f7420417574686f726974793125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d020107300706052b0e03021a300d06092a864886f70d0101050500048201000b1a7a443efaf4cb586a316b897ac330a9013d7ed11b8f3ac2d0e3b798607e26b00ff312fee1bfd51656c6426ea43f7d1048313f4f640a855c0736c86a2258510652a7e937397692cd177a1d95396cb81f5f98d314f518586a13000b48597b3cdb36de47b8934a2aeff5c24e3ac969547ff4299b35750ca0a7ce10481d9947f53bee98acb9b4f63d66a846c3edf53d6a2aac0f5ff2fbae70570201e16ab6dc35e2d8c7adf5f9cdb2396d279f9e04ca75a21b2b688316d930992cf7a729ed3fbb8256a370d653824de49a6acf0e545f5ba39096da0364726543e0a050993cd7d2824975836b21fb1e48fcec89500ed04452f9518a41f8759c25813b106485ce8f");
		
	    _mXecureSmart.SetAttribute("storage", "hard,removable,pkcs11");
	    _mXecureSmart.SetAttribute("sec_option", "0:removable:hard:iccard");

	    
	    _mXecureSmart.SetAttribute("seckey", "XW_SKS_SFVIRTUAL_DRIVER");
	    _mXecureSmart.SetAttribute("sec_context", "sec_context");
	}
	
	/**
	 * v3 installed check and excute
	 */
	private void v3InstallCheck()
	{
		boolean isInstall = false;
		// Checks only non-system packages for the exact package name and stops at the first match.
		List<ApplicationInfo> installedAppList = getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		for (ApplicationInfo iApp : installedAppList)
        {
                if ((iApp.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                {
                        if(iApp.packageName.equals("com.android.ahnlabv3mobileplus"))
                        {
                            isInstall = true;
                            break;
                        }
                }
        }
	    
		if(isInstall)
		{
			// If installed, the bundled copy is reinstalled only when its build number exceeds the
			// installed versionCode; otherwise the installed one is started.
			if(v3VersionCheck()) 
				v3Install();	//내장 버전이 더 높은 경우 
			else 
				v3Excute();		//그 외에는 V3 실행처리	
		}
		else
		{
			v3Install();			//v3가 없는 경우  설치 처리
		}
	}
	
	/**
	 * v3 version check 
	 */
	private boolean v3VersionCheck()
	{
		boolean ret = false; 
	    try
	    {
	    	// Reads the whole asset and takes the number after the first '=' up to one character
	    	// before the next newline. Example: "x=57\r\n" has '=' at 1 and '\n' at 5, so
	    	// substring(2,4) gives "57".
	    	InputStream fIn = getAssets().open("BuildNumber.ini");
	    	InputStreamReader isr = new InputStreamReader(fIn);
	    	int asize = fIn.available();
	    	byte[] buildInfo = new byte[asize];
	    	fIn.read(buildInfo, 0, asize);	
	    	String buff = new String(buildInfo,0,buildInfo.length);
	    	int index = buff.indexOf("=");
	    	// Without a newline after '=', indexOf returns -1, substring throws, and the catch
	    	// below returns false.
	    	int verValue = Integer.parseInt(buff.substring(index+1, buff.indexOf(10, index)-1));
			// A missing package throws NameNotFoundException, which also yields false, meaning no
			// reinstall.
			if(verValue > getPackageManager().getPackageInfo("com.android.ahnlabv3mobileplus", PackageManager.GET_META_DATA).versionCode){
				ret = true;
			}
	    	isr.close();
	    	fIn.close();
	    	
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        ret = false;
	    } catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * v3 install 
	 */
	private void v3Install(){
		try
	    {
			// Copies the bundled package from assets into the app's files directory so the
			// installer can be pointed at it.
			InputStream fIn = getAssets().open("AhnLabV3MobilePlus.apk");
			BufferedInputStream bis = new BufferedInputStream(fIn);
			DataInputStream inputFile = new DataInputStream(bis);

			// Created world-readable so the installer, a separate app, can open it through the
			// file URI built below.
			FileOutputStream apkFile = openFileOutput("AhnLabV3MobilePlus.apk",Context.MODE_WORLD_READABLE);
	         BufferedOutputStream buffer = new BufferedOutputStream(apkFile);
	         // The buffer is sized from available(); the loop keeps reading until read returns -1.
	         int len = inputFile.available();
	         byte[] bBuf = new byte[len]; // inputFile read 시 사용됨
	         long total = 0; // 토탈 사이즈
	         while (true) {
	          int count = inputFile.read(bBuf);
	          if (count == -1) {
	           break;
	          }
	          buffer.write(bBuf, 0, count);
	          total += count;
	         }
	         buffer.close();
	         inputFile.close();
	         bis.close();
	         fIn.close();
	    }
       catch (IOException e) {
           e.printStackTrace();

       } catch (IllegalArgumentException e) {
           e.printStackTrace();

       } catch (Exception e) {
    	   e.printStackTrace();
		}       
		// Built by hand to match the files directory that openFileOutput writes to.
		String filePath = "/data/data/" + getPackageName() + "/files/AhnLabV3MobilePlus.apk";

		Uri apkUri = Uri.fromFile(new File(filePath));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		
		// The install screen opens even if copying failed, since the catches above only print; its
		// result goes to onActivityResult and then v3Excute.
		startActivityForResult(intent,BizConst.REQCD_V3_INSTALL);
	      
	}
	
	/**
	 * v3 excute 
	 */
	private void v3Excute(){
        // Starts the service with the START extra, then opens the screen lock or the main menu.
        Intent v3mobile = new Intent();
        v3mobile.setAction("com.android.ahnlabv3mobileplus.start");
        v3mobile.putExtra("V3MOBILEPLUS", "V3MOBILEPLUS_START");
        v3mobile.putExtra("AHN_SKEY", "AHN_SKEY_PLACEHOLDER");
        //start service
        startService(v3mobile);
        Toast.makeText(this, "V3Mobile+ 를 실행합니다.", Toast.LENGTH_LONG).show();
		
		// With screen lock on, Config_010207 opens for a result; a non-OK result ends the app in
		// onActivityResult.
		if(BizPref.isScreenLockOn(this)){	
			//화면잠금 사용 시 Config_010207을 호출, 결과가 없으면 앱종료 처리.
			Intent intent = new Intent(this, Config_010207.class);

			startActivityForResult(intent, BizConst.REQCD_CONFIG_010207);
		} 
		else
		{
			// Without screen lock, the main menu opens for a result; its return ends the session
			// in onActivityResult.
			Intent intent = new Intent(this, Main_Menu.class);
			BizDebug.printIntent(this, intent);

			startActivityForResult(intent, BizConst.REQCD_MAIN_MENU);
		}
	}
	
	/**
	 * v3Finish excute 
	 */
	private void v3Finish(){
		// Same action as v3Excute but with the STOP extra, sent when the session closes.
		Intent v3mobile = new Intent();
        v3mobile.setAction("com.android.ahnlabv3mobileplus.start");
        v3mobile.putExtra("V3MOBILEPLUS", "V3MOBILEPLUS_STOP");
        v3mobile.putExtra("AHN_SKEY", "AHN_SKEY_PLACEHOLDER");
        //start service
        startService(v3mobile);
        Toast.makeText(this, "V3Mobile+ 를 종료합니다.", Toast.LENGTH_LONG).show();

	}
	
	/**
	 * Runs on the thread started in onCreate: a GET whose trimmed body is a JSON object whose
	 * "_tran_res_data" field holds JSON array text; any failure is only printed.
	 */
	public void run() {
		 try {
			HttpClient aHttpclient = new DefaultHttpClient();
			HttpGet aHttpGet = new HttpGet("http://ticker.example/smart/gateway/tikersend.jsp");
			ResponseHandler<String> aResponseHandler=new BasicResponseHandler(); 
			String aResponseBody=aHttpclient.execute(aHttpGet, aResponseHandler);
			aResponseBody=aResponseBody.trim();
			JSONObject jobjectOutput = new JSONObject(aResponseBody.toString());			
			mTikerData = new JSONArray(jobjectOutput.getString("_tran_res_data"));
	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 
	 //강제 종료체크 핸들링
	public void requestKillProcess(Context context) {
		// Polls running processes for this app's process until the process is killed; the loop has
		// no other exit.
		new Thread(new Runnable()
		{
			public void run() 
			{ 	
				
				ActivityManager am=(ActivityManager)mAtv.getSystemService(Context.ACTIVITY_SERVICE);
				String name = mAtv.getApplicationInfo().processName;
				
				// 프로세스가 백그라운드로 내려갈 때까지 반복 확인
				while(true)
				{
					// Fetched again on each pass, so a change in this process's importance is seen
					// on the next poll.
					List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
					
					for(ActivityManager.RunningAppProcessInfo i : list)
					{
						if(i.processName.equals(name))
						{
							// Larger importance values mean lower priority, so this matches once
							// the process is at background level or below.
							if(i.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
							{
								am.killBackgroundProcesses(mAtv.getPackageName());
							}
							else
							{
								// While the process is still in the foreground, it yields and
								// polls again.
								Thread.yield();
							}
							// Stops scanning after the matching entry; the outer loop then fetches
							// a fresh list.
							break;
						}
					}
				}
			}
		}, "Process Killer").start();
	}
}
