/*
 * A browser activity with a toolbar and a slide-out menu. onCreate asks for title-bar progress
 * features, warns on rooted devices, finds the views, registers XecureSmart, reads the start URL
 * from the intent and loads it into a WebView that exposes XecureSmart as "XecureWeb". The chrome
 * client drives title-bar progress, and the view client keeps same-host links inside the view,
 * sends other links to an external app and dims back and forward buttons that can't be used. Menu
 * buttons open crypto-management screens for a result, and Back asks before clearing cookies,
 * shutting down the core and killing the process.
 */
package com.brilalin.wooribank.nortevia.ui.browser;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.nortevia.xecure.util.XUtil;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.XecureSmart;
import com.brilalin.wooribank.nortevia.ui.crypto.BlockMgrCallBackActivity;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartCertMgr;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartConfig;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartInfo;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartSessionList;
import com.brilalin.wooribank.nortevia.ui.home.HomeCategory;
import com.brilalin.wooribank.nortevia.ui.menu.XSlideMenuPanel;

import java.util.ArrayList;

/**
 * default webview이하 XBrowswer
 * 
 */
public class XBrowser extends BlockMgrCallBackActivity
{

	/**
	 * Static so the static navigateUrl can reach it without an instance; it holds the WebView set
	 * up by the latest onCreate.
	 */
	private static WebView mWebView;
	private ImageButton mHomeImgBtn;
	private ImageButton mBackwardImgBtn;
	private ImageButton mForwardImgBtn;
	private ImageButton mRefreshImgBtn;
	private ImageButton mClientCSMImgBtn;
	private XecureSmart mXecureSmart;
	private String mRecievedParameterURL;
	private XSlideMenuPanel mXSlideMenuPanel;
	/**
	 * Remembers whether the spinner is on, so that it is switched on only once per load and reset
	 * at 100.
	 */
	private boolean mProgressBarTurnedOn = false;
	/**
	 * Key of the intent extra that carries the start URL.
	 */
	public static final String mXBrowserURL = "key_xbrowswer";

	ProgressDialog mProgressBarDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why the content view
		// is set only after these calls.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// 단말 루팅 여부 검증

		if (XUtil.isRootedDevice())
		{
			// The warning does not block; the screen is built while it shows, and only Exit ends
			// the process.
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.rooting_detect_alert))
				.setMessage(getString(R.string.rooting_detect_confirm_message))
				.setPositiveButton(
						getString(R.string.rooting_detect_continue), null)
				.setNegativeButton(
						getString(R.string.rooting_detect_exit),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								XBrowser.this.finish();
								android.os.Process
										.killProcess(android.os.Process
												.myPid());

							}
						}).show();
		}

		setContentView(R.layout.xbrowser);
		getComponets();
		// XecureSmart must exist and the URL must be read before initializeWebView, which
		// registers the object and loads the URL.
		mXecureSmart = XecureSmart.getInstance(this);
		mXecureSmart.setBlockMgrCallersContext(this);
		handleRecievedParameter();
		initializeWebView(mRecievedParameterURL);
		addListenerToImgBtn();
		initializeMenuPanel();

		XUtil.initializeXecureCoreConfig(getApplicationContext());
	}

	/** <pre>
	 * 기본 서명검증 에러창을 디스플레이합니다.
	 * </pre> 
	 */
	@Override
	public void openVerifyErrorWindow(String aCertInfo, String aErrorMsg)
	{
		openDefaultVerifyErrorWindow(this, aCertInfo, aErrorMsg);
	}

	@Override
	public void openSignCertSelectWindow(String issuerDN_list,
			String xaddr, int aPluginSessionID)
	{
		//default xecuresmart 인증서 선택팝업을 이용하는 경우

		openDefaultSignCertSelectWindow(this, issuerDN_list, xaddr,
				aPluginSessionID);
	}

	public static void navigateUrl (String url)
	{
		// Null, empty or blank URLs are ignored; otherwise the untrimmed string is loaded.
		if (url != null && !"".equals(url.trim()))
		{
			mWebView.loadUrl(url);
		}
	}

	private void getComponets()
	{
		mWebView = (WebView) findViewById(R.id.xbrowser);
		mHomeImgBtn = (ImageButton) findViewById(R.id.xbrowser_toolbar_home);
		mBackwardImgBtn = (ImageButton) findViewById(R.id.xbrowser_toolbar_backward);
		mForwardImgBtn = (ImageButton) findViewById(R.id.xbrowser_toolbar_forward);
		mRefreshImgBtn = (ImageButton) findViewById(R.id.xbrowser_toolbar_refresh);
		mClientCSMImgBtn = (ImageButton) findViewById(R.id.xbrowser_toolbar_client_sm);
		mXSlideMenuPanel = (XSlideMenuPanel) findViewById(R.id.client_sm_panel_menu);
	}

	private void handleRecievedParameter()
	{
		// Gives null when the extra is absent, and that value goes straight to loadUrl.
		mRecievedParameterURL = getIntent().getStringExtra(mXBrowserURL);
	}

	private void addListenerToImgBtn()
	{
		mHomeImgBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onHomeImgBtnClick(v);

			}
		});
		mBackwardImgBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackwardImgBtnClick(v);
			}
		});
		mForwardImgBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onForwardImgBtnClick(v);
			}
		});
		mRefreshImgBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onRefreshImgBtnClick(v);
			}
		});
		mClientCSMImgBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClientCSMImgBtnClick(v);
			}
		});
	}

	private void initializeWebView(String url)
	{
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		mWebView.clearCache(true);
		// Added before loadUrl, so the first page can already call window.XecureWeb.
		mWebView.addJavascriptInterface(mXecureSmart, "XecureWeb");
		mWebView.setWebChromeClient(new XBrowserChromeClient());
		mWebView.setWebViewClient(new XBrowserViewClient());
		mWebView.loadUrl(url);
		mWebView.setScrollbarFadingEnabled(true);
	}

	private void onHomeImgBtnClick(View v)
	{
		// Home opens HomeCategory and passes the server URL and menu file name under
		// "server_url_key" and "server_menu_file_name_key"; this browser stays on the back stack.
		Intent aIntent = new Intent(this, HomeCategory.class);
		String testServerUrl = "http://test-server.example:8080/XecureObject/iphone";
		String testServerMenuListFileName = "menulist.xml";
		aIntent.putExtra("server_url_key", testServerUrl);
		aIntent.putExtra("server_menu_file_name_key",
				testServerMenuListFileName);
		startActivity(aIntent);
	}

	private void onBackwardImgBtnClick(View v)
	{
		// Back and forward are checked first, so taps at either end of the history do nothing.
		if (mWebView.canGoBack())
		{
			mWebView.goBack();
		}
	}

	private void onForwardImgBtnClick(View v)
	{
		if (mWebView.canGoForward())
		{
			mWebView.goForward();
		}
	}

	private void onRefreshImgBtnClick(View v)
	{
		mWebView.reload();
	}

	private void onClientCSMImgBtnClick(View v)
	{
		mXSlideMenuPanel.toggle();
	}

	private void initializeMenuPanel()
	{
		// Four buttons in the order session list, certificate manager, config and about;
		// setMenuItems gets them in this order, and each one opens its screen and hides the panel.
		ArrayList<ImageButton> result = new ArrayList<ImageButton>();

		ImageButton aButton = new ImageButton(this);
		aButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onShowSessionInfoClick();
			}
		});
		aButton.setBackgroundResource(R.drawable.shape_csm_menu_button_session);
		result.add(aButton);

		ImageButton aButton1 = new ImageButton(this);
		aButton1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCertMgrClick();
			}
		});
		aButton1.setBackgroundResource(R.drawable.shape_csm_menu_button_certmgr);
		result.add(aButton1);

		ImageButton aButton2 = new ImageButton(this);
		aButton2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onConfigClick();
			}
		});
		aButton2.setBackgroundResource(R.drawable.shape_csm_menu_button_config);
		result.add(aButton2);

		ImageButton aButton3 = new ImageButton(this);
		aButton3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onXecureSmartInfoClick();
			}
		});
		aButton3.setBackgroundResource(R.drawable.shape_csm_menu_button_about);
		result.add(aButton3);

		mXSlideMenuPanel.setMenuItems(result);
	}

	private void onShowSessionInfoClick()
	{
		Intent aIntent = new Intent(this, XecureSmartSessionList.class);
		// The request code is the target class's own constant, so a result can be matched to the
		// screen that returned it.
		startActivityForResult(aIntent, XecureSmartSessionList.mXecureSmartSessionListID);
		mXSlideMenuPanel.hide();
	}

	private void onCertMgrClick()
	{
		Intent aIntent = new Intent(this, XecureSmartCertMgr.class);
		startActivityForResult(aIntent, XecureSmartCertMgr.mXecureSmartCertMgrID);
		mXSlideMenuPanel.hide();
	}

	private void onConfigClick()
	{
		Intent aIntent = new Intent(this, XecureSmartConfig.class);
		startActivityForResult(aIntent, XecureSmartConfig.mXecureSmartConfigID);
		mXSlideMenuPanel.hide();
	}

	private void onXecureSmartInfoClick()
	{
		Intent aIntent = new Intent(this, XecureSmartInfo.class);
		startActivityForResult(aIntent, XecureSmartInfo.mXecureSmartInfoID);
		mXSlideMenuPanel.hide();
	}

	private class XBrowserChromeClient extends WebChromeClient
	{

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			// WebView reports 0 to 100, while Activity.setProgress uses 0 to 10000, so 45 becomes
			// 4500 and 100 becomes 10000, which also hides the bar.
			XBrowser.this.setProgress(newProgress * 100);

			// The spinner is switched on at the first value between 0 and 100, and the flag stops
			// repeat calls; 0 changes nothing, and 100 resets the flag and hides the spinner.
			if (newProgress != 0 && newProgress != 100 && !mProgressBarTurnedOn)
			{
				XBrowser.this.setProgressBarIndeterminateVisibility(true);
				mProgressBarTurnedOn = true;
				return;
			} else if (100 == newProgress)
			{
				mProgressBarTurnedOn = false;
				XBrowser.this.setProgressBarIndeterminateVisibility(false);
			}

		}

	}

	private class XBrowserViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// XecureWeb is open to the pages of this view: a link to another host opens in the
			// device's browser
			String aHost = Uri.parse(url).getHost();
			// A URL with no host, such as mailto:, or a different host goes to an external app;
			// returning true stops the WebView from loading it itself, so a same-host link is
			// loaded here explicitly.
			if (aHost != null && aHost.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost()))
			{
				view.loadUrl(url);
			} else
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
			super.onLoadResource(view, url);
			// The cast depends on the WebView having been inflated with this activity as its
			// context.
			XBrowser aContext = (XBrowser) view.getContext();
			ImageButton aBackwardButton = (ImageButton) aContext
					.findViewById(R.id.xbrowser_toolbar_backward);
			ImageButton aForwardButton = (ImageButton) aContext
					.findViewById(R.id.xbrowser_toolbar_forward);

			// Runs on every resource load, so the buttons follow the history; an unusable button
			// is disabled and drawn at alpha 128 out of 255.
			if (mWebView.canGoBack())
			{
				aBackwardButton.setAlpha(255);
				aBackwardButton.setEnabled(true);
			} else
			{
				aBackwardButton.setAlpha(128);
				aBackwardButton.setEnabled(false);
			}

			if (mWebView.canGoForward())
			{
				aForwardButton.setAlpha(255);
				aForwardButton.setEnabled(true);
			} else
			{
				aForwardButton.setAlpha(128);
				aForwardButton.setEnabled(false);
			}

		}

	}

	@Override
	public void onBackPressed()
	{
		// Back never moves through the page history; it asks to exit, and No only closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.xbrowser_exit_confirm))
				.setPositiveButton(getString(R.string.xbrowser_exit_yes),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which) {
								XBrowser.this.finish();
								// webview의 cookie값들을 클리어함
								CookieManager.getInstance()
										.removeAllCookie();
								XUtil.destroyXecureCore();
								android.os.Process
										.killProcess(android.os.Process
												.myPid());
							}
						})
				.setNegativeButton(getString(R.string.xbrowser_exit_no),
						null).show();
	}
}
