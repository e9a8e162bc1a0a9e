package com.brilalin.wooribank.sample;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.XecureSmart;

/**
 * Posts the encrypted query EncTest built ("menuUrl", "q=...") to the demo gateway page and
 * shows the page, with the XecureWeb object attached for its script.
 */
public class WebTest extends Activity {
	static final String GATEWAY_URL = "http://mobile.demo-gateway.example/XecureDemo/iphone/other_iphone_response_xml.jsp";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_webtest);
		WebView aWebView = (WebView) findViewById(R.id.webView);
		aWebView.getSettings().setJavaScriptEnabled(true);
		// The page's script reaches the object under the name "XecureWeb". JavaScript is switched
		// on before the page loads.
		aWebView.addJavascriptInterface(XecureSmart.getInstance(this), "XecureWeb");
		// A plain WebViewClient keeps the page's navigation inside this WebView instead of handing
		// it to a browser.
		aWebView.setWebViewClient(new WebViewClient());
		String aQuery = getIntent().getStringExtra("menuUrl");
		// A missing extra posts an empty body. getBytes() encodes with the platform's default
		// charset.
		aWebView.postUrl(GATEWAY_URL, (aQuery == null ? "" : aQuery).getBytes());
	}
}
