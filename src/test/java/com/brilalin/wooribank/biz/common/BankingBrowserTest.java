package com.brilalin.wooribank.biz.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.login.Login_010200;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.map.Map_010000;
import com.brilalin.wooribank.biz.remit.Remit_010300;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.common.CommonUtil;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.Device;
import com.brilalin.wooribank.stubs.PhoneContacts;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;

/** Web banking: the bank's pages in BankingBrowser, opened from a main-menu row, and what they ask of the app. */
@RunWith(RobolectricTestRunner.class)
public class BankingBrowserTest {
	/**
	 * The page the "고객센터" row starts. Action 1001 reloads this first page, not whatever was loaded
	 * since.
	 */
	private static final String CS_PAGE = "http://mobile.bank.example/smart/cs/smtCs001_01.jsp";
	private BankServer server;

	/**
	 * The stub server is kept so tests can build expected values from its seed data (customers,
	 * branches).
	 */
	@Before
	public void setUp() throws Exception {
		server = AppFlow.fresh();
	}

	/**
	 * These are static or session-wide, so they stay set after the screen is gone; reset them so a
	 * company login, keypad key or SMS flag does not leak into the next test.
	 */
	@After
	public void tearDown() {
		Login_010200.mIsComLogIn = false;
		BizSession.putComLogout();
		BizSession.putKeypadKey(null);
		Remit_010300.mSmsTranReslut = false;
	}

	/** Taps the main menu's row with this title (view type 1) and opens the page it starts. */
	private static BankingBrowser openPage(String title) {
		Main_Menu menu = AppFlow.mainMenu();
		GridView grid = (GridView) menu.findViewById(R.id.gridLayout);
		Device.waitFor("the menu grid", () -> grid.getChildCount() > 0);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			// Rows are matched by their shown title, not position, so reordering the grid does not
			// break callers; no match fails the test.
			if (title.equals(((TextView) cell.findViewById(R.id.txtMenuMn)).getText().toString())) {
				grid.performItemClick(cell, i, i);
				BankingBrowser page = (BankingBrowser) Device.next(menu);
				// the app's started screens are recorded app-wide: forget those of the start
				while (shadowOf(page).getNextStartedActivity() != null) { }
				return page;
			}
		}
		throw new AssertionError("no menu row " + title);
	}

	private static WebView web(Activity page) {
		return (WebView) page.findViewById(R.id.webview);
	}

	private static String lastUrl(Activity page) {
		return shadowOf(web(page)).getLastLoadedUrl();
	}

	/** The page's script shows an alert. */
	private static void alert(Activity page, String message) {
		// A no-op receiver: the tests do not check whether the client confirms or cancels the
		// alert.
		JsResult result = new JsResult(r -> { });
		// The current URL is passed as the alert's origin, as the WebView would for the loaded
		// page.
		shadowOf(web(page)).getWebChromeClient().onJsAlert(web(page), lastUrl(page), message, result);
	}

	/** The page's script calls BrowserBridge, from the page's own thread; the screen runs what it posted. */
	private static void bridge(Activity page, String method, String json) throws Exception {
		// The name must match the one the screen registers; otherwise this is null and getClass
		// throws.
		Object bridge = shadowOf(web(page)).getJavascriptInterface("BrowserBridge");
		Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		// A JavascriptInterface method runs off the UI thread, so the call is made from a separate
		// thread; anything it does to views must be posted.
		Thread thread = new Thread(() -> {
			try {
				m.invoke(bridge, json);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		thread.start();
		// Join before settling so every post is queued before the main looper is drained.
		thread.join();
		Device.settle(0); // what it posted to the UI thread
	}

	private static void back(Activity page) {
		// Only a key-down is sent, so these tests cover only what the screen does on key down.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.settle(0);
	}

	@Test
	public void menuRowOpensBankPageWithSessionAndShowsLoadErrors() {
		BankingBrowser page = openPage("고객센터");
		WebView web = web(page);
		assertEquals(CS_PAGE, lastUrl(page));
		assertEquals(CommonUtil.getUserAgent(), web.getSettings().getUserAgentString());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// The session cookie of the app's HTTP client must reach the WebView's cookie store as
		// JSESSIONID, so the page shares the app's server session.
		String session = "JSESSIONID=" + CommonUtil.cookies.get(0).getValue();
		assertTrue(CookieManager.getInstance().getCookie(CS_PAGE).contains(session));

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, CS_PAGE, null);
		assertEquals(View.VISIBLE, page.findViewById(R.id.LoadView).getVisibility());
		client.onPageFinished(web, CS_PAGE);
		assertEquals(View.INVISIBLE, page.findViewById(R.id.LoadView).getVisibility());
		assertTrue(lastUrl(page).startsWith("javascript:alert('#_ap#|'")); // the page is asked for its action

		// A host lookup failure shows the error view and a dialog whose only button closes the
		// screen.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host", CS_PAGE);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ErrView).getVisibility());
		assertEquals("서버와의 연결에서 오류가 발생하였습니다. 다시 실행하여 주십시오.", Device.alertMessage());
		Device.press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(page.isFinishing());
	}

	@Test
	public void pageActionsReloadLogOutReturnToMenuOrClose() {
		BankingBrowser page = openPage("고객센터");
		web(page).loadUrl("http://mobile.bank.example/smart/cs/smtCs001_02.jsp");
		// Alerts prefixed "#_ap#|" carry a JSON action; 1001 reloads the first page even though
		// another page was loaded just before.
		alert(page, "#_ap#|{\"_action_type\":\"1001\"}");
		assertEquals(CS_PAGE, lastUrl(page));

		// 1004 returns to the existing menu (CLEAR_TOP) without LOGOUT, so the login survives.
		alert(page, "#_ap#|{\"_action_type\":\"1004\"}");
		Intent menu = shadowOf(page).getNextStartedActivity();
		assertEquals(Main_Menu.class.getName(), menu.getComponent().getClassName());
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(menu.hasExtra("LOGOUT"));

		BizSession.putCertLogin();
		// 1002 ends the session before the menu is started with LOGOUT=Y.
		alert(page, "#_ap#|{\"_action_type\":\"1002\"}");
		assertFalse(BizSession.isLoginStat());
		menu = shadowOf(page).getNextStartedActivity();
		assertEquals("Y", menu.getStringExtra("LOGOUT"));
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// An alert with no known prefix is shown to the user as a plain dialog.
		alert(page, "입력하신 내용을 확인하십시오.");
		assertEquals("입력하신 내용을 확인하십시오.", Device.alertMessage());
		Device.press(AlertDialog.BUTTON_POSITIVE);
		// An unknown action code is ignored; 2000 closes the screen.
		alert(page, "#_ap#|{\"_action_type\":\"9999\"}");
		assertFalse(page.isFinishing());
		alert(page, "#_ap#|{\"_action_type\":\"2000\"}");
		assertTrue(page.isFinishing());
	}

	@Test
	public void backGoesBackInPageClosesFirstPageAndAsksCompanyLogout() {
		BankingBrowser page = openPage("고객센터");
		// Empty marks must be accepted without effect. "#_IS#|Y" or "N" tells whether the page is
		// the first in its own history.
		alert(page, "#_IS#|"); // a page whose marks are empty
		alert(page, "#_ap#|");
		alert(page, "#_IS#|N");
		// Off the first page, back is handed to the page's uf_back() instead of closing the
		// screen.
		back(page);
		assertEquals("javascript:uf_back();", lastUrl(page));
		assertFalse(page.isFinishing());
		alert(page, "#_IS#|Y");
		back(page);
		assertTrue(page.isFinishing());

		// as the company login leaves the session
		BizSession.putComIdLogin();
		Login_010200.mIsComLogIn = true;
		// The first screen has finished, so a new one is opened from the same intent.
		page = (BankingBrowser) Device.open(page.getIntent());
		alert(page, "#_IS#|Y");
		// With a company login, back on the first page asks to log out instead of closing; Yes
		// clears both the static flag and the session and returns to the menu.
		back(page);
		assertFalse(page.isFinishing());
		assertEquals("기업 로그아웃 하시겠습니까?", Device.alertMessage());
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(Login_010200.mIsComLogIn);
		assertFalse(BizSession.isComLoginStat());
		Intent menu = shadowOf(page).getNextStartedActivity();
		assertEquals(Main_Menu.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void secureKeypadAnswersPageWithTypedLengthAndCipher() throws Exception {
		String key = server.data().getJSONArray("customers").getJSONObject(0).getString("keypad_key");
		BizSession.putKeypadKey(key); // as the login leaves the session
		BankingBrowser page = openPage("고객센터");
		bridge(page, "iWebKey", "{\"_iweb_key\":[{\"_key\":\"acctPw\",\"_type\":\"1\",\"_minlength\":\"4\","
				+ "\"_maxlength\":\"4\",\"_displaytext\":\"계좌비밀번호\"}]}");
		Intent keypad = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(TransKeyActivity.class.getName(), keypad.getComponent().getClassName());
		assertEquals("계좌비밀번호", keypad.getStringExtra("ck_label"));
		assertEquals(4, keypad.getIntExtra("ck_maxLength", 0));
		assertEquals(1, keypad.getIntExtra("ck_keypadType", 0));
		// The key travels as getBytes() in the default charset on both sides, so the comparison
		// holds on any JVM.
		assertArrayEquals(key.getBytes(), keypad.getByteArrayExtra("ck_secureKey"));

		// the keypad's answer for "4821" typed on its number pad (table 5), as TransKeyActivity gives it
		TransKeyCipher tkc = new TransKeyCipher(TransKeyCipher.CIPHER_ALGORITHM_SEED);
		tkc.setSecureKey(keypad.getByteArrayExtra("ck_secureKey"));
		StringBuilder cipher = new StringBuilder();
		// Each digit is its own zero-filled 16-byte block: byte 0 is the table (5), byte 1 the
		// digit; the blocks' hex strings are joined in typing order.
		for (int digit : new int[] {4, 8, 2, 1}) {
			byte[] block = new byte[16];
			block[0] = 5;
			block[1] = (byte) digit;
			cipher.append(TransKeyCipher.asHexString(tkc.encryptData(block, 16)));
		}
		// The dummy text and the digits both have 4 characters, so this does not tell which one
		// the screen takes _inputlength from.
		Intent answer = new Intent().putExtra("ck_cipherData", cipher.toString()).putExtra("ck_dummyData", "****")
				.putExtra("ck_secureKey", tkc.getSecureKey());
		shadowOf(page).receiveResult(keypad, Activity.RESULT_OK, answer);
		String js = lastUrl(page);
		assertTrue(js, js.startsWith("javascript:uf_iwebkey('"));
		// Strips the call prefix and the closing "')" (2 characters) to leave the JSON.
		JSONObject field = new JSONObject(js.substring("javascript:uf_iwebkey('".length(), js.length() - 2))
				.getJSONArray("_iweb_key").getJSONObject(0);
		assertEquals("acctPw", field.getString("_key"));
		assertEquals("4", field.getString("_inputlength"));
		assertEquals(cipher.toString(), field.getString("_encryptdata"));
		// "0000" is the success code; a request with no key at all gets 9001.
		assertEquals("0000", field.getString("_errcode"));
	}

	@Test
	public void keypadWithoutKeyTellsPageThePageKeyIsUsedAndCancelAnswersNothing() throws Exception {
		BankingBrowser page = openPage("고객센터");
		// Left open so each call can append keys before closing the object.
		String field = "{\"_iweb_key\":[{\"_key\":\"pw\",\"_type\":\"0\",\"_minlength\":\"6\",\"_maxlength\":\"8\",\"_displaytext\":\"PW\"";
		// With no session key and no _pad, the page gets 9001 and no keypad is started.
		bridge(page, "iWebKey", field + "}]}"); // no login: the session has no keypad key
		assertTrue(lastUrl(page).contains("\"_errcode\": \"9001\""));
		assertNull(Device.started(page));

		// A _pad value in the request becomes the keypad key when the session has none.
		bridge(page, "iWebKey", field + ",\"_pad\":\"PageKey0123456789\"}]}");
		Intent keypad = shadowOf(page).getNextStartedActivityForResult().intent;
		assertArrayEquals("PageKey0123456789".getBytes(), keypad.getByteArrayExtra("ck_secureKey"));
		assertEquals(0, keypad.getIntExtra("ck_keypadType", -1));
		// The keypad's limit comes from _maxlength (8), not _minlength.
		assertEquals(8, keypad.getIntExtra("ck_maxLength", 0));
		String before = lastUrl(page);
		// Cancel answers nothing: no script is loaded into the page.
		shadowOf(page).receiveResult(keypad, Activity.RESULT_CANCELED, null);
		assertEquals(before, lastUrl(page));
	}

	@Test
	public void pageHandsOffSmsPhonebookPdfCallAndBranchMap() throws Exception {
		PhoneContacts.install();
		// The picked contact's URI must resolve to this number for the page's answer below.
		Uri contact = PhoneContacts.add("김영희", "010-9876-5432");
		BankingBrowser page = openPage("고객센터");

		bridge(page, "iWebActionWB", "{\"_action_type\":\"cs_sms\"}");
		// cs_sms only sets this static flag; tearDown resets it.
		assertTrue(Remit_010300.mSmsTranReslut);

		bridge(page, "iWebActionWB", "{\"_action_type\":\"cs_phonebook\"}");
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		// The number reaches the page as stored, dashes included.
		assertEquals("javascript:uf_phonebook('010-9876-5432');", lastUrl(page));

		String pdf = "http://mobile.bank.example/smart/doc/terms.pdf";
		bridge(page, "iWebActionWB", "{\"_action_type\":\"cs_pdfopen\",\"_pdf_url\":\"" + pdf + "\"}");
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A PDF is not loaded in the WebView: its URL-encoded address goes into the url parameter
		// of an outside viewer page.
		assertEquals("http://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(pdf, "UTF-8"), view.getDataString());

		WebView web = web(page);
		// tel: links are handled here (true) and become ACTION_CALL, which on a device needs the
		// CALL_PHONE permission.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0220023000"));
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0220023000", call.getDataString());
		// a link to another site opens in the phone's browser; the bank's own links stay in the page
		String before = lastUrl(page);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://card.example/m/usage.html"));
		Intent site = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://card.example/m/usage.html", site.getDataString());
		assertEquals(before, lastUrl(page));
		// Only the loaded URL is checked, not the return value.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mobile.bank.example/smart/cs/smtCs001_02.jsp");
		assertEquals("http://mobile.bank.example/smart/cs/smtCs001_02.jsp", lastUrl(page));

		JSONObject br = server.data().getJSONArray("branches").getJSONObject(0);
		String[][] fields = {{"_br_nm", "name"}, {"_addr", "addr"}, {"_dtl_url", "url"}, {"_tel_no", "tel"}, {"_tel_no_call", "tel_call"}};
		JSONObject map = new JSONObject().put("_action_type", "cs_map")
				.put("_map_x_pt", br.getString("lon")).put("_map_y_pt", br.getString("lat"));
		for (int i = 0; i < fields.length; i++) // the page sends name and address URL-encoded
			map.put(fields[i][0], i < 2 ? URLEncoder.encode(br.getString(fields[i][1]), "UTF-8") : br.getString(fields[i][1]));
		bridge(page, "iWebActionWB", map.toString());
		Intent branch = shadowOf(page).getNextStartedActivity();
		assertEquals(Map_010000.class.getName(), branch.getComponent().getClassName());
		for (String[] f : fields) assertEquals(br.getString(f[1]), branch.getStringExtra(f[0]));
		// the server's x is the longitude; the map takes its x as the latitude
		assertEquals(br.getString("lat"), branch.getStringExtra("_map_x_pt"));
		assertEquals(br.getString("lon"), branch.getStringExtra("_map_y_pt"));
		// Opening the branch map closes the web screen.
		assertTrue(page.isFinishing());
	}
}
