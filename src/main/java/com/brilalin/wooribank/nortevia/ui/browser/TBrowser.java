/*
 * A web view activity that first warns when the device is rooted, then links the layout's WebView
 * to its XNavigator and exposes the XecureSmart instance to page JavaScript as "XecureWeb".
 * Signature-verify errors and certificate-selection requests are passed to the default windows
 * that BlockMgrCallBackActivity provides.
 */
package com.brilalin.wooribank.nortevia.ui.browser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nortevia.xecure.util.XUtil;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.XecureSmart;
import com.brilalin.wooribank.nortevia.ui.crypto.BlockMgrCallBackActivity;

/** <pre>
 * XNavigator를 사용하는 웹뷰 액티비티
 * </pre>
 */
public class TBrowser extends BlockMgrCallBackActivity
{
	/**
	 * Static, so every instance shares this field and each onCreate replaces it.
	 */
	private static WebView mWebView;
	private XecureSmart mXecureSmart;
	private XNavigator mXNavigator;

	/** 액티비티 최초 실행 메소드 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tbrowser);

		// 단말 루팅 여부 검증
		if (XUtil.isRootedDevice())
		{
			// The dialog does not block: setup below goes on, Continue only closes the dialog, and
			// Exit finishes the activity and kills the whole process.
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.rooting_detect_alert))
				.setMessage(
						getString( R.string.rooting_detect_confirm_message))
				.setPositiveButton(
						getString(R.string.rooting_detect_continue), null)
				.setNegativeButton(
						getString(R.string.rooting_detect_exit),
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								TBrowser.this.finish();
								android.os.Process
										.killProcess(android.os.Process
												.myPid());

							}
						}).show();
		}

		mWebView = (WebView) findViewById(R.id.xbrowser);
		mXNavigator = (XNavigator) findViewById(R.id.xNavigator);
		// The navigator gets the WebView before initializeWebView runs, and this activity loads no
		// URL itself.
		mXNavigator.setWebView(mWebView);
		mXecureSmart = XecureSmart.getInstance(this);
		mXecureSmart.setBlockMgrCallersContext(this);

		initializeWebView();
		XUtil.initializeXecureCoreConfig(getApplicationContext());

	}

	private void initializeWebView()
	{
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Passing true also removes cached files on disk before the first page is loaded.
		mWebView.clearCache(true);

		// Registered before any page loads, so scripts can reach the XecureSmart object as
		// window.XecureWeb.
		mWebView.addJavascriptInterface(mXecureSmart, "XecureWeb");
		mWebView.setScrollbarFadingEnabled(true);
	}


	/** <pre>
	 * 기본 서명검증 에러창을 디스플레이합니다.
	 * </pre> */
	@Override
	public void openVerifyErrorWindow(String aCertInfo, String aErrorMsg)
	{
		openDefaultVerifyErrorWindow(this, aCertInfo, aErrorMsg);
	}

	@Override
	public void openSignCertSelectWindow(String issuerDN_list, String xaddr,
			int aPluginSessionID)
	{
		// The plugin session id is passed on unchanged so that the selection is returned to the
		// session that asked for it.
		openDefaultSignCertSelectWindow(this, issuerDN_list, xaddr,
				aPluginSessionID);
	}
}
