/*
 * Hosts the bank's web pages in a WebView and links them to native features. recvWebParamEnc
 * stores and loads the start URL. Pages report back in two ways. After each page loads, injected
 * alert() calls carry tagged messages that onJsAlert reads for the first-screen flag and for app
 * action codes. Pages can also call the BrowserBridge object, which posts work to the UI thread
 * either to open the TransKey keypad or to run a public cs_ method by reflection. Results go back
 * to the page as javascript: URLs that call uf_iwebkey, uf_phonebook or uf_back. _is_first_screen
 * drives the back key, mWebActionData feeds the cs_ methods, and the mTransKey fields carry one
 * keypad request from showTransKey to onActivityResult.
 */
package com.brilalin.wooribank.biz.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarira.transkey.TransKeyCipher;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.login.Login_010200;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.map.Map_010000;
import com.brilalin.wooribank.biz.remit.Remit_010300;
import com.brilalin.wooribank.biz.util.BizDialog;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.common.CommonUtil;
import com.brilalin.wooribank.nortevia.XecureSmart;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankingBrowser extends Activity{
	/**
	 * Set from the page's _IS_FIRST_SCREEN element after each load. onKeyDown tests only "Y" and
	 * "N", and any other value, including the initial empty string, makes back finish the
	 * activity.
	 */
	private String _is_first_screen="";
	/**
	 * Raw JSON of the latest iWebActionWB call. cs_map and cs_pdfopen parse it again, so
	 * iWebActionWB assigns it before callMethod runs.
	 */
	private String mWebActionData="";
	private FrameLayout _errViewImg;

	private Context _context = this;
	private CommonUtil _commonutil;
	
	private Common_BottomBar _commonBtmBar;
	
	private ProgressDialog _pgDialog;
	
	private TextView txtTitle;
	private FrameLayout _loadViewImg;
	
	/**
	 * Starts true and is cleared only by invLoadView or enableBackKey. onKeyDown reads it only on
	 * the SHW-M100S model, where it blocks back while a page loads.
	 */
	private boolean mIsBackIgnore = true;
	private boolean isConnect = true;
	private String _firstLoadUrl;
	/**
	 * Makes sure only one delayed mInvLoadView is scheduled per load on SHW-M100S. onPageStarted
	 * resets it.
	 */
	private boolean mIsRunning = false;
	/**
	 * These handlers are created with the activity, so their Runnables run on the UI thread.
	 * mHandler moves BrowserBridge calls there, because WebView calls JavaScript interfaces off
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler();
	private final Handler mLoadViewHandler = new Handler();
	private final Handler mBackKeyHandler = new Handler();
	Runnable mInvLoadView = new Runnable() {
		public void run() {
			invLoadView();
		}
	};
	Runnable mEnableBackKey = new Runnable() {
		public void run() {
			enableBackKey();
		}
	};
	/**
	 * Runs 5 s after a page finishes on SHW-M100S. It hides the loading overlay and allows back
	 * again.
	 */
	public void invLoadView(){
		mIsBackIgnore = false;
		this._loadViewImg.setVisibility(View.INVISIBLE);
	}
	public void enableBackKey(){
		mIsBackIgnore = false;
	}

	private WebView _webview;    
	/**
	 * Only compared in onCreateDialog, where it selects the progress dialog.
	 */
	private static final int KEY_DIALOG_TRX_STATE_ID = 90000;	

	/* ======================================================================	
    | Web View Client	
    ======================================================================*/	
	private class InsideBankingBrowser extends WebViewClient {
		/**
		 * Every navigation is handled here, and returning true stops WebView from loading anything
		 * itself. tel: URLs dial directly with ACTION_CALL. A URL whose host differs from
		 * SERVER_URL's host (compared ignoring case) opens in an external app. Any other URL loads
		 * in place. A URL with no host, such as about:blank, gives a null host, which never
		 * matches, so it also goes outside.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {	
			if(url.startsWith("tel:")) {
				Intent call_phone = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				startActivity(call_phone);
			}else if(!Uri.parse(CommonUtil.SERVER_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
				// only the bank's own pages get the JavaScript interfaces; other sites open in the browser
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}else{
				view.loadUrl(url);
			}
			return true;
			
		}	
			
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);	

			// Each page start resets the session timeout counter to the server's value.
			CommonUtil._lastTimeout = CommonUtil._severTimeout; 

			_loadViewImg.setVisibility(View.VISIBLE);
			// On SHW-M100S, mIsRunning is reset here so onPageFinished schedules the overlay hide.
			// The 10 s post re-enables back even if the page never finishes.
			if(Build.MODEL.equals("SHW-M100S")) {
				mIsRunning = false;
				mBackKeyHandler.postDelayed(mEnableBackKey, 10000);
			}
		}
		
		@Override	
		public void onPageFinished(WebView view, String url) {	
			super.onPageFinished(view, url);	
			try{
				// getTitle may return null. new String then throws, and the catch leaves the
				// header text unchanged.
				txtTitle.setText(new String(_webview.getTitle()));
			} catch(Exception e){
				e.printStackTrace();
			}
			
			try {
				// These injected alerts are the channel back to native code: onJsAlert recognises
				// the prefixes "#_IS#|" and "#_ap#|". If the element is missing, the script fails
				// in the page, no alert arrives, and the previous value is kept.
				_webview.loadUrl("javascript:alert('#_IS#|' + document.getElementById('_IS_FIRST_SCREEN').innerText)");
			}catch(Exception e){
				e.printStackTrace();
			}
			try {
				_webview.loadUrl("javascript:alert('#_ap#|' + document.getElementById('_app_action').innerText)");
			}catch(Exception e){
				e.printStackTrace();
			}

			// On SHW-M100S the overlay hides 5 s after the first finish of a load. Other models
			// hide it immediately.
			if(Build.MODEL.equals("SHW-M100S")) {
				if(!mIsRunning) {
					mLoadViewHandler.postDelayed(mInvLoadView, 5000);
					mIsRunning = true;
				}
			}else {
				_loadViewImg.setVisibility(View.INVISIBLE);
			}
			
		}	

		@Override	
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// The dialog cannot be cancelled. Its OK button finishes the activity, so the error
			// overlay is the last state shown.
			isConnect = false;
			_errViewImg.setVisibility(View.VISIBLE);

			AlertDialog.Builder dialog = new AlertDialog.Builder(_context);
			dialog.setTitle("안내");
			dialog.setMessage("서버와의 연결에서 오류가 발생하였습니다. 다시 실행하여 주십시오.");
			dialog.setCancelable(false);		
			
			dialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {		
				public void onClick(DialogInterface dialog, int whichButton) {		
					finish();
				}		
			});	

			dialog.show();	
		}		
	}
	@Override	
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.bankingbrowser);	
		
		// intializeWebSettings must run before the load at the end of onCreate, so the user agent,
		// bridges, client and cookies are in place for the first request.
		_commonutil = new CommonUtil(this);
		_commonBtmBar = new Common_BottomBar(this, ""); 
		_webview = (WebView)findViewById(R.id.webview);
		_loadViewImg = (FrameLayout)findViewById(R.id.LoadView);
		_loadViewImg.setVisibility(View.VISIBLE);

		_errViewImg = (FrameLayout)findViewById(R.id.ErrView);
		_errViewImg.setVisibility(View.INVISIBLE);
		
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		
		intializeWebSettings();
		// This client catches every alert. Tagged ones are confirmed silently and acted on, and
		// all others are shown as native dialogs.
		_webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
							final JsResult result) {
				String strMsg = message;
				// Extracts the prefix: a message longer than five characters is cut to its first
				// six, so "#_IS#|Y" becomes "#_IS#|". Shorter messages are compared whole and can
				// never match a tag.
				if(strMsg.length() > 5) {
					strMsg = strMsg.substring(0, 6);
				}
				if(strMsg.equals("#_IS#|")) {
					result.confirm();
					// With limit -1, trailing empty strings are kept, so "#_IS#|" gives ["#_IS#",
					// ""] and an empty flag rather than an index error. Only the text up to the
					// next '|' is kept, so a payload that contains '|' is cut short.
					String[] strTmp = message.split("[|]", -1);
					_is_first_screen = strTmp[1];
				}else if(strMsg.equals("#_ap#|")) {
					result.confirm();
					String[] strTmp = message.split("[|]", -1);
					String app_action = strTmp[1];
					JSONObject jobj;
					
					try {
						jobj = new JSONObject(app_action);
						
						// 1001 reloads the start URL. 1002 logs out: the session is cleared,
						// CM0003 is sent, and the main menu opens with LOGOUT=Y. 1004 returns to
						// the main menu. 1000, 1003 and 9999 do nothing, and any other code closes
						// this browser. JSON without _action_type is ignored.
						if(jobj.has("_action_type")) {
		                    String action_type = jobj.getString("_action_type");
		                    if(action_type.equals("1000")) {

		                    }else if(action_type.equals("1001")) {
								_webview.loadUrl(_firstLoadUrl);
		                    }else if(action_type.equals("1002")) {
		                    	BizSession.putLogout();
		                    	
		                        HashMap<String, Object> reqMsg = new HashMap<String, Object>();
		                        _commonutil.msgTrSend("CM0003", reqMsg, false, false);
		                    	
		                    	Intent intent = new Intent(getApplicationContext(), Main_Menu.class);
			        			intent.putExtra("LOGOUT", "Y");
			        			// CLEAR_TOP brings an existing Main_Menu forward and removes the
			        			// activities above it, this one included.
			        			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        			startActivity(intent);
		                    }else if(action_type.equals("1003")) {

		                    }else if(action_type.equals("1004")) {
		                    	Intent intent = new Intent(getApplicationContext(), Main_Menu.class);
		    					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    					startActivity(intent);
		                    }else if(!action_type.equals("9999")) {
		                    	finish();
		                    }
		                }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					// Untagged alerts block the page's script until OK confirms the result.
					// Returning true keeps WebView from showing its own dialog.
					AlertDialog.Builder dialog = new AlertDialog.Builder(_context)
					.setTitle("Alert").setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						    result.confirm();
						}
						
					})
					.setCancelable(false);
					dialog.create().show();
				}
				return true;
			}
		});
		
		// The URL extra is handed to CommonUtil. The page load itself happens in recvWebParamEnc.
		_commonutil.makeWebParamCall(getIntent().getStringExtra("URL"));
	}	
	
	/**
	 * Keeps the URL so that action code 1001 can reload it later.
	 */
	public void recvWebParamEnc(String webUrl) {
		_firstLoadUrl = webUrl;
		_webview.loadUrl(_firstLoadUrl);		
	}

	@Override
	protected void onResume() {
		super.onResume();
		try{
			// The bottom bar is refreshed on every resume. A failure shows the B999 error dialog
			// instead of crashing.
			_commonBtmBar.menuChangeButtonBar();
		}catch(Exception e){
			BizDialog.Error(this,"[B999]\n처리중 오류가 발생하였습니다.", e);
			e.printStackTrace();
		}
	}

	/**
	 * Copies the cookies held in CommonUtil.cookies into the WebView cookie store, so web requests
	 * carry the same session as native ones. Each cookie becomes "name=value; domain=<domain>". A
	 * null list skips even the sync, and an empty list only syncs. createInstance must come before
	 * CookieSyncManager.getInstance.
	 */
	private void setCookie() {
		List<Cookie> cookies = CommonUtil.cookies;
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		
	    if (cookies != null) {
			if (!cookies.isEmpty()) {
			  for (int i = 0; i < cookies.size(); i++) {
			    // create cookie string
			    Cookie cookie = cookies.get(i);
			    String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
			    cookieManager.setCookie("mobile.bank.example", cookieString);
			  }
		   }
	      CookieSyncManager.getInstance().sync();
	    }
	}
	
	private void intializeWebSettings() {
		WebSettings webSettings = _webview.getSettings();
		
		webSettings.setUserAgentString(CommonUtil.getUserAgent()); 
		webSettings.setJavaScriptEnabled(true);
		// The page reaches these objects by the names XecureWeb and BrowserBridge.
		_webview.addJavascriptInterface(XecureSmart.getInstance(), "XecureWeb");
		_webview.addJavascriptInterface(new BrowserBridge(), "BrowserBridge");
		_webview.setWebViewClient(new InsideBankingBrowser());
		_webview.setScrollbarFadingEnabled(true);
		_webview.getSettings().setJavaScriptEnabled(true);
		_webview.setVerticalScrollBarEnabled(false);
		_webview.setHorizontalScrollBarEnabled(false);
		
	    // 웹에서 쿠키 공유
	    setCookie();
	}
	
	/**
	 * Returning true consumes the back key. On SHW-M100S, back is ignored while a load is in
	 * progress, and false is returned without calling super. A logged-in user on a first screen
	 * ("Y") gets the logout dialog. "N" hands back navigation to the page's uf_back. Any other
	 * value closes the browser.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 로딩 중에는 Back 키 무시
			if(Build.MODEL.equals("SHW-M100S")) {
				if(mIsBackIgnore) return bRet;
			}
			
			// 로그인 상태의 첫 화면이면 로그아웃 처리
			if(Login_010200.mIsComLogIn ){
				if(_is_first_screen.equals("Y")){
					bRet = true;
					BizDialog.ComLogout(this);
					return bRet;
				}
			}
			if(_is_first_screen.equals("N")){
				_webview.loadUrl("javascript:uf_back();");
			}else{
				finish();
			}
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	/**
	 * _pgDialog keeps a reference to the progress dialog built for KEY_DIALOG_TRX_STATE_ID. Other
	 * ids fall through to the default.
	 */
	@Override	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case KEY_DIALOG_TRX_STATE_ID:
			_pgDialog = new ProgressDialog(this);

			_pgDialog.setMessage("거래 처리 중입니다.\n잠시만 기다려주세요!");
			dialog = _pgDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * Every exit path calls this, including back, the error dialog, action codes and cs_map, so
	 * the WebView cache, disk files included, is cleared each time.
	 */
	@Override	
	public void finish() {
		_webview.clearCache(true);
		super.finish();	
	}

	/**
	 * Filled by iWebKey from the page's JSON. showTransKey reads them, and they are echoed back
	 * unchanged in each uf_iwebkey reply.
	 */
	private String mTransKeyKey;
	private String mTransKeyType;
	private String mTransKeyMinlength;
	private String mTransKeyMaxlength;
	private String mTransKeyDisplaytext;
	private String mTransKeyPad;

	/**
	 * Type "1" selects keypad type 1, and any other value selects 0. A non-numeric max length
	 * throws here, and iWebKey's catch turns that into a 9001 reply. _pad, when given, replaces
	 * the session keypad key as the secure key. The result returns under request code 0.
	 */
	public void showTransKey() {
		int keypadType = 0;
		int nMaxLength = Integer.parseInt(mTransKeyMaxlength);
		
		if(mTransKeyType.equals("1")) {
			keypadType = 1;
		}

		//실제 transkey 호출
		Intent newIntent = new Intent(getApplicationContext(),com.quarira.transkey.TransKeyActivity.class);
		
		newIntent.putExtra("ck_keypadType", keypadType);    //키패드보안
		newIntent.putExtra("ck_inputType", 3);	    //Entry 입력필드 설정
		newIntent.putExtra("ck_label", mTransKeyDisplaytext);		    //Entry 필드 텍스트 설정
		newIntent.putExtra("ck_maxLength", nMaxLength);	//최대 입력길이
		newIntent.putExtra("ck_cryptType", 1); //alg 알고리즘 설정
		if(mTransKeyPad.equals("")) {
			newIntent.putExtra("ck_secureKey", BizSession.getKeypadKey().getBytes());	//secureKey 설정
		} else {
			newIntent.putExtra("ck_secureKey", mTransKeyPad.getBytes());	//secureKey 설정
		}
        startActivityForResult(newIntent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		 // Request code 0 is the TransKey keypad and 1 is the contact picker.
		 switch( requestCode ) {
		 case 0:
			try {		
				// On cancel, only the SHW-M110S model tells the page, with code 0000 and empty
				// data. On other models the page gets no reply. The keypad's error message is
				// logged when present.
				if(resultCode == RESULT_CANCELED) {			// 취소 버튼 클릭시
					if (Build.MODEL.equals("SHW-M110S")) {
						  _webview.loadUrl("javascript:uf_iwebkey('{\"_iweb_key\":[{\"_key\": \"" + mTransKeyKey +"\",\"_type\": \"" + mTransKeyType + "\",\"_minlength\": \"" 
								  + mTransKeyMinlength + "\",\"_maxlength\": \"" + mTransKeyMaxlength + "\",\"_displaytext\": \"" + mTransKeyDisplaytext + "\",\"_inputlength\": \"" 
								  + "\",\"_encryptdata\": \"" + "" + "\",\"_errcode\": \"0000\",\"_errmsg\": \"" + "" + "\"}]}')");
					}
					
					if(data != null) {
						String strErrCode = data.getStringExtra("ck_errorMessage");
						if(strErrCode == null) {
							strErrCode = "";
						}
						Log.e("Error", strErrCode);
					}
				}else {
					// 선택한 암호화 데이터를 가져온다. 
					String strEncData = data.getStringExtra("ck_cipherData");
					// dummy 데이터를 가져온다. 
					data.getStringExtra("ck_dummyData");
					
					String strDecData = "";
		
					// The cipher text is decrypted with the same secure key only to measure it.
					// The page receives the cipher text and the plaintext length, never the
					// plaintext: a six-digit entry gives _inputlength "6".
					byte[] secureKey = data.getByteArrayExtra("ck_secureKey");
					
					try {
						TransKeyCipher tkc = new  TransKeyCipher(TransKeyCipher.CIPHER_ALGORITHM_SEED);
						tkc.setSecureKey(secureKey);
						strDecData = tkc.getDecryptCipherData(strEncData);
					}catch(Exception e) {
						// A decryption failure replies with code 9002 and returns before the
						// success reply.
						_webview.loadUrl("javascript:uf_iwebkey('{\"_iweb_key\":[{\"_key\": \"" + mTransKeyKey +"\",\"_type\": \"" + mTransKeyType + "\",\"_minlength\": \"" 
						  + mTransKeyMinlength + "\",\"_maxlength\": \"" + mTransKeyMaxlength + "\",\"_displaytext\": \"" + mTransKeyDisplaytext + "\",\"_inputlength\": \"" 
						  + "\",\"_encryptdata\": \"" + "" + "\",\"_errcode\": \"9002\",\"_errmsg\": \"" + "암복호화 도중 오류 발생" + "\"}]}')");	
						return;
					}
					
					_webview.loadUrl("javascript:uf_iwebkey('{\"_iweb_key\":[{\"_key\": \"" + mTransKeyKey +"\",\"_type\": \"" + mTransKeyType + "\",\"_minlength\": \"" 
						  + mTransKeyMinlength + "\",\"_maxlength\": \"" + mTransKeyMaxlength + "\",\"_displaytext\": \"" + mTransKeyDisplaytext + "\",\"_inputlength\": \"" 
						  + strDecData.length() + "\",\"_encryptdata\": \"" + strEncData + "\",\"_errcode\": \"0000\",\"_errmsg\": \"" + "" + "\"}]}')");
				}			
			}catch (Exception e) {
				e.printStackTrace();

				BizDialog.Error(this,"[B999]\n처리중 오류가 발생하였습니다.", e);
			}
			break;
		case 1:
			try {
				// The picked entry's last URI path segment is used as the phone row _id to look up
				// its number. An empty cursor sends nothing to the page.
				if(resultCode == RESULT_OK) {
					Uri contactData = data.getData();
					Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, "_id = ?",
							new String[]{contactData.getLastPathSegment()}, null);
					if(ContactsContract.CommonDataKinds.Phone.NUMBER != null) {//전화번호를 받아오는 부분
						if(c.moveToFirst()) {//커서의 첫번째 값이 로딩되었으면
							String no = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));//커서로부터 데이터 추출 실제 전화번호를 받아오는 부분
							// The number is inserted inside single quotes as the argument of
							// uf_phonebook.
							String strMethodName = "uf_phonebook('" + no + "')";
							callJavascript(strMethodName);
						}
					}
					c.close();
				}
			}catch (Exception e) {
				e.printStackTrace();

				BizDialog.Error(this,"[B999]\n처리중 오류가 발생하였습니다.", e);
			}
			break;
			
		}	
	}
	
	/**
	 * Turns a name such as "cs_map()" into "cs_map", finds a public no-argument method with
	 * getMethod, and invokes it on this activity. An unknown name only prints a stack trace.
	 */
	private void callMethod(String methodname) {
		try{
			Class cls = this.getClass();
			methodname = methodname.replace("()", "");
			cls.getMethod(methodname);
			Method method = cls.getMethod(methodname);
			method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void callJavascript(String function) {
		_webview.loadUrl("javascript:" + function + ";");
	}
	
	/**
	 * Builds the branch map screen from mWebActionData, URL-decoding the name and address, then
	 * closes this browser. Any missing key stops it in the catch before anything starts.
	 */
	public void cs_map() {
		try{
			JSONObject jobjectOutput = new JSONObject( mWebActionData.toString() );
			Intent intent = new Intent(this, Map_010000.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("_br_nm", URLDecoder.decode(jobjectOutput.getString("_br_nm")));  
			intent.putExtra("_addr", URLDecoder.decode(jobjectOutput.getString("_addr")));  
			intent.putExtra("_dtl_url", jobjectOutput.getString("_dtl_url"));  
			intent.putExtra("_tel_no", jobjectOutput.getString("_tel_no"));  
			intent.putExtra("_tel_no_call", jobjectOutput.getString("_tel_no_call"));  
			intent.putExtra("_map_x_pt", jobjectOutput.getString("_map_y_pt"));  
			intent.putExtra("_map_y_pt", jobjectOutput.getString("_map_x_pt"));  
			startActivity(intent);
			finish();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only sets the static result flag on Remit_010300.
	 */
	public void cs_sms() {
		Remit_010300.mSmsTranReslut = true;
	}
	
	/**
	 * The picked contact comes back through onActivityResult under request code 1.
	 */
	public void cs_phonebook() {
		Intent phonebook_intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

		startActivityForResult(phonebook_intent, 1);
	}
	
	/**
	 * _pdf_url is URL-encoded and passed as the url parameter of an online document viewer, which
	 * opens in an external app.
	 */
	public void cs_pdfopen() {
		try{
			JSONObject jobjectOutput = new JSONObject( mWebActionData.toString() );
			
			Intent PDFViewerIntent = new Intent(Intent.ACTION_VIEW);
			PDFViewerIntent.setData(Uri.parse("http://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(jobjectOutput.getString("_pdf_url"))));
			
			startActivity(PDFViewerIntent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Page scripts call these methods as BrowserBridge.iWebKey(json) and
	 * BrowserBridge.iWebActionWB(json). Each one posts its work to mHandler so views and
	 * activities are touched only on the UI thread.
	 */
	private class BrowserBridge {
		public void iWebKey(final String jsondata) {
			
			mHandler.post(new Runnable() { 

				@Override 
				public void run() { 
					// The fields are cleared first so an error reply never echoes an earlier
					// request.
					mTransKeyKey = "";
					mTransKeyType = "";
					mTransKeyMinlength = "";
					mTransKeyMaxlength = "";
					mTransKeyDisplaytext = "";
					mTransKeyPad = "";

					try{
						JSONObject jobjectOutput = new JSONObject( jsondata.toString() );

						JSONArray jarrayResData = new JSONArray(jobjectOutput.getString("_iweb_key"));		
						// Each array entry overwrites the fields and opens a keypad. With several
						// entries, several keypads open, and every result echoes the last entry's
						// fields.
						for(int i=0; i < jarrayResData.length(); i++) {
							JSONObject jObject = jarrayResData.getJSONObject(i);
							mTransKeyKey = jObject.getString("_key");
							mTransKeyType = jObject.getString("_type");
							mTransKeyMinlength = jObject.getString("_minlength");
							mTransKeyMaxlength = jObject.getString("_maxlength");
							mTransKeyDisplaytext = jObject.getString("_displaytext");
							if(jObject.has("_pad")) {
								mTransKeyPad = jObject.getString("_pad");
							}
							showTransKey();
						}
					} catch(Exception e) {
						e.printStackTrace();
						// The 9001 reply carries whichever fields were parsed before the failure.
						_webview.loadUrl("javascript:uf_iwebkey('{\"_iweb_key\":[{\"_key\": \"" + mTransKeyKey +"\",\"_type\": \"" + mTransKeyType + "\",\"_minlength\": \"" 
								  + mTransKeyMinlength + "\",\"_maxlength\": \"" + mTransKeyMaxlength + "\",\"_displaytext\": \"" + mTransKeyDisplaytext + "\",\"_inputlength\": \"" 
								  + "\",\"_encryptdata\": \"" + "" + "\",\"_errcode\": \"9001\",\"_errmsg\": \"" + "입력필드 오류" + "\"}]}')");
					}
				}
			});
		}
		/**
		 * Stores the JSON and runs the method named by _action_type:
		 * {"_action_type":"cs_phonebook()"} calls cs_phonebook. If the JSON fails to parse,
		 * mWebActionData keeps its previous value.
		 */
		public void iWebActionWB(final String jsondata) {
			mHandler.post(new Runnable() { 
				@Override 
				public void run() {
					try{
						JSONObject jobjectOutput = new JSONObject( jsondata.toString() );
						mWebActionData = jsondata;
						callMethod(jobjectOutput.getString("_action_type"));
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
