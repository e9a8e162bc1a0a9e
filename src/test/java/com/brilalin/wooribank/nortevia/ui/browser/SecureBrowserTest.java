package com.brilalin.wooribank.nortevia.ui.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.XecureSmart;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartCertMgr;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartConfig;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartInfo;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartSessionList;
import com.brilalin.wooribank.nortevia.ui.home.HomeCategory;
import com.brilalin.wooribank.nortevia.ui.home.HomeCategorySub;
import com.brilalin.wooribank.stubs.Device;

/** The secure browsers (XBrowser, TBrowser with XNavigator) and the home menu of categories and sites. */
@RunWith(RobolectricTestRunner.class)
public class SecureBrowserTest {
	/**
	 * The page every XBrowser here opens with, and the URL the first test expects the WebView to
	 * have loaded.
	 */
	private static final String START = "http://mobile.bank.example/smart/index.jsp";
	/**
	 * The slide menu's buttons in grid order. slideMenu checks that button i starts MENU[i], so
	 * this order must match the grid.
	 */
	private static final Class<?>[] MENU = { XecureSmartSessionList.class, XecureSmartCertMgr.class, XecureSmartConfig.class, XecureSmartInfo.class };

	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh app and an empty list of killed processes, so wasKilled
		// in the exit test sees only its own kill.
		AppFlow.fresh();
		ShadowProcess.clearKilledProcesses();
	}

	/** Opens a browser; this machine has `su` on its PATH, so the code warns of rooting: the user goes on. */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T browser = Device.launch(cls, intent);
		// The rooting alert may or may not show. When it does, its message must be the rooting
		// confirmation, and the positive button lets the browser go on.
		if (Device.dialog() != null) {
			assertEquals(browser.getString(R.string.rooting_detect_confirm_message), Device.alertMessage());
			Device.press(AlertDialog.BUTTON_POSITIVE);
		}
		return browser;
	}

	private static XBrowser xbrowser() {
		return open(XBrowser.class, new Intent().putExtra(XBrowser.mXBrowserURL, START));
	}

	/** Opens the slide menu and taps its buttons in turn: sessions, certificates, settings, about. */
	private static void slideMenu(Activity browser, int... requestCodes) {
		View panel = browser.findViewById(R.id.client_sm_panel_menu);
		ViewGroup grid = (ViewGroup) ((ViewGroup) browser.findViewById(R.id.menu_layout)).getChildAt(0);
		for (int i = 0; i < MENU.length; i++) {
			// The panel closes after each button (checked below), so the toolbar button has to
			// open it again for every button.
			browser.findViewById(R.id.xbrowser_toolbar_client_sm).performClick();
			// The grid fills only after the panel shows. A tap before it holds all four buttons
			// would miss.
			Device.waitFor("the slide menu", () -> panel.getVisibility() == View.VISIBLE && grid.getChildCount() == MENU.length);
			grid.getChildAt(i).performClick();
			assertEquals(View.GONE, panel.getVisibility());
			assertEquals(MENU[i].getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
			// With no request codes given, only the started screens are checked, as the TBrowser
			// test does.
			if (requestCodes.length > 0) assertEquals(requestCodes[i], shadowOf(browser).getNextStartedActivityForResult().requestCode);
		}
	}

	/** The user follows a link on the page; what the device started for it (a page elsewhere opens in its browser). */
	private static Intent link(Activity browser, String url) {
		WebView view = (WebView) browser.findViewById(R.id.xbrowser);
		// Calls the WebView client as a followed link would. A bank page loads in place and starts
		// nothing.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		Intent started = shadowOf(browser).getNextStartedActivity();
		// null means the device started nothing. That is the case for a link no app on the device
		// takes.
		if (started != null) assertEquals(Intent.ACTION_VIEW, started.getAction());
		return started;
	}

	@Test
	public void xbrowserLoadsPageWithXecureWebToolbarMenuAndAsksBeforeExit() {
		XBrowser browser = xbrowser();
		assertNotNull(browser.findViewById(android.R.id.title));
		ShadowWebView web = shadowOf((WebView) browser.findViewById(R.id.xbrowser));
		assertEquals(START, web.getLastLoadedUrl());
		assertSame(XecureSmart.getInstance(browser), web.getJavascriptInterface("XecureWeb"));
		String help = "http://mobile.bank.example/smart/cs/smtCs001_01.jsp";
		link(browser, help); // the bank's page loads here
		assertEquals(help, web.getLastLoadedUrl());
		// A page on another host starts ACTION_VIEW with its URL, and the WebView stays on the
		// bank's page.
		assertEquals("http://news.example/today.html", link(browser, "http://news.example/today.html").getDataString());
		assertEquals(help, web.getLastLoadedUrl());

		// ShadowWebView only knows history pushed here. With two entries, back and forward each
		// have somewhere to go.
		web.pushEntryToHistory(START); // the device's WebView visited two pages
		web.pushEntryToHistory("http://mobile.bank.example/smart/cs/smtCs001_01.jsp");
		browser.findViewById(R.id.xbrowser_toolbar_backward).performClick();
		browser.findViewById(R.id.xbrowser_toolbar_forward).performClick();
		browser.findViewById(R.id.xbrowser_toolbar_refresh).performClick();
		assertEquals(1, web.getGoBackInvocations());
		assertEquals(1, web.getGoForwardInvocations());
		assertEquals(1, web.getReloadInvocations());

		// The request codes the browser must use for sessions, certificates, settings and about,
		// in MENU's order.
		slideMenu(browser, 71200, 72000, 70300, 70400);

		browser.onBackPressed();
		// Back first asks. The negative button keeps the browser; the positive one finishes it and
		// kills the process.
		assertEquals(browser.getString(R.string.xbrowser_exit_confirm), shadowOf((AlertDialog) Device.dialog()).getTitle());
		Device.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(browser.isFinishing());
		browser.onBackPressed();
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(browser.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void tbrowserNavigatorLoadsHomeAndOpensMenuScreens() {
		TBrowser browser = open(TBrowser.class, new Intent());
		WebView view = (WebView) browser.findViewById(R.id.xbrowser);
		ShadowWebView web = shadowOf(view);
		// TBrowser is given no URL extra, yet it loads this fixed home.
		String home = "http://test-server.example:8080/XecureObject/index.html";
		assertEquals(home, web.getLastLoadedUrl());
		assertNotNull(web.getJavascriptInterface("XecureWeb"));
		// A media link starts a viewer with the file's MIME type rather than loading in the
		// WebView.
		assertEquals("video/mp4", link(browser, "http://mobile.bank.example/smart/guide/intro.mp4").getType());
		assertEquals("http://news.example/today.html", link(browser, "http://news.example/today.html").getDataString());
		assertEquals(home, web.getLastLoadedUrl());
		// With activity checks on, an audio link no app resolves must start nothing, and the
		// browser must stay usable.
		shadowOf(browser.getApplication()).checkActivities(true); // this device has no app for audio
		assertNull(link(browser, "http://test-server.example:8080/XecureObject/notice.mp3"));

		browser.findViewById(R.id.xbrowser_toolbar_refresh).performClick();
		assertEquals(1, web.getReloadInvocations());
		// No request codes: TBrowser's menu is checked only for the screens it starts.
		slideMenu(browser);
	}

	@Test
	public void homeListsCategoriesThenSitesAndOpensSiteInBrowser() {
		XBrowser browser = xbrowser();
		browser.findViewById(R.id.xbrowser_toolbar_home).performClick();
		HomeCategory home = (HomeCategory) Device.next(browser);
		ListView list = home.getListView();
		// The categories arrive after the screen opens. Wait until all four rows exist.
		Device.waitFor("the categories", () -> list.getChildCount() == 4);
		assertEquals("은행\n카드\n증권\n보험\n", text(list));

		// Position 2 is the third category, 증권.
		list.performItemClick(list.getChildAt(2), 2, 2);
		HomeCategorySub sub = (HomeCategorySub) Device.next(home);
		ListView sites = sub.getListView();
		Device.waitFor("the sites", () -> sites.getChildCount() == 2);
		assertEquals("시세 조회\n주문\n", text(sites));
		// The second site, 주문. Choosing it finishes the sites list at once.
		sites.performItemClick(sites.getChildAt(1), 1, 1);
		assertTrue(sub.isFinishing());
		// The sites list's result goes through home, which finishes and has the browser load the
		// site's URL.
		Device.returnResult(home, sub);
		assertTrue(home.isFinishing());
		assertEquals("http://stock.example/m/order.html", shadowOf((WebView) browser.findViewById(R.id.xbrowser)).getLastLoadedUrl());
	}

	@Test
	public void homeMenuThatCannotBeFetchedGivesAlertAndCloses() {
		XBrowser browser = xbrowser();
		browser.findViewById(R.id.xbrowser_toolbar_home).performClick();
		Intent intent = shadowOf(browser).getNextStartedActivity();
		// Replaces the menu file in the intent the browser built, so the fetch fails.
		intent.putExtra(HomeCategory.mServerMenuFileNameKey, "nomenu.xml"); // a file the server lacks
		HomeCategory home = (HomeCategory) Device.open(intent);
		Device.waitFor("the alert", () -> home.getString(R.string.cetegory_connection_fail).equals(Device.alertMessage()));
		// A failed fetch leaves the list empty.
		assertEquals(0, home.getListView().getCount());
		Device.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}

	/**
	 * One line per visible row, read from R.id.text and ending in '\n'; an empty list gives "".
	 */
	private static String text(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) sb.append(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText()).append('\n');
		return sb.toString();
	}
}
