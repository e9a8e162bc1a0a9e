package com.brilalin.wooribank.nortevia.ui.crypto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.regex.Pattern;

import org.bouncycastle.cert.X509CertificateHolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.ui.browser.XBrowser;
import com.brilalin.wooribank.stubs.CertCard;
import com.brilalin.wooribank.stubs.Device;
import com.brilalin.wooribank.stubs.SecureSessions;
import com.brilalin.wooribank.stubs.StandInCa;

/** The secure browser's slide menu: sessions with their detail, the settings, the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionConfigTest {
	/**
	 * The host:port keys the two sessions are opened under.
	 */
	static final String GATEWAY = "mobile.demo-gateway.example:443", BANK = "mobile.bank.example:443";
	static final String SERVER = "cn=mobile.demo-gateway.example,ou=server,o=brilalin,c=kr";
	XBrowser browser;

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		browser = Device.launch(XBrowser.class, new Intent().putExtra(XBrowser.mXBrowserURL, "http://mobile.bank.example/smart/index.jsp"));
		if (Device.dialog() != null) Device.press(AlertDialog.BUTTON_POSITIVE); // this machine looks rooted: go on
	}

	/** Opens the slide menu and taps its button at that place (sessions, certificates, settings, about). */
	Activity slideMenu(int button) {
		ViewGroup grid = (ViewGroup) ((ViewGroup) browser.findViewById(R.id.menu_layout)).getChildAt(0);
		browser.findViewById(R.id.xbrowser_toolbar_client_sm).performClick();
		// Wait until all four buttons are in the grid.
		Device.waitFor("the slide menu", () -> grid.getChildCount() == 4);
		grid.getChildAt(button).performClick();
		// The screen that button started.
		return Device.next(browser);
	}

	static String rows(ListActivity screen, int main, int sub) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = screen.getListAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, screen.getListView());
			sb.append(((TextView) row.findViewById(main)).getText()).append(" | ").append(((TextView) row.findViewById(sub)).getText()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void sessionsListDetailServerCertificateAndDelete() throws Exception {
		String dn = AppFlow.customer("hong01").getString("cert_subject");
		CertCard.put(dn, "cert1234!");
		X509CertificateHolder server = StandInCa.issue(SERVER).cert;
		// what block encryption leaves after its handshakes: one session signed in, one anonymous
		SecureSessions.open(GATEWAY, server, dn);
		SecureSessions.open(BANK, server, null);

		ListActivity list = (ListActivity) slideMenu(0);
		// Sessions are listed in the order they were opened. The anonymous one shows 익명 사용자 as its
		// user.
		assertEquals(SERVER + " | " + dn + "\n" + SERVER + " | 익명 사용자\n", rows(list, R.id.dn_value, R.id.user_value));
		// Position 0 is the gateway session. The click needs no row view.
		list.getListView().performItemClick(null, 0, 0);
		ListActivity detail = (ListActivity) Device.next(list);
		assertEquals(GATEWAY, ((TextView) detail.findViewById(R.id.xgate_addr)).getText().toString());
		String text = rows(detail, R.id.main_msg, R.id.sub_msg);
		// The connect time varies, so only its format yyyy-MM-dd HH:mm:ss is matched.
		assertTrue(text, text.matches("세션 상태 \\| 사용자 인증 보안 세션\n연결 시간 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n"
				+ "서버 인증서 \\| " + Pattern.quote(SERVER) + "\n사용자 인증서 \\| " + Pattern.quote(dn) + "\n"));

		// Row 2 (the server certificate) and row 3 (the user's) each open a certificate screen.
		detail.getListView().performItemClick(null, 2, 2);
		Activity cert = Device.next(detail);
		assertEquals(SERVER, ((TextView) cert.findViewById(R.id.main_msg)).getText().toString());
		assertEquals(cert.getString(R.string.cert_detail_info_verify_normal_decorated), ((TextView) cert.findViewById(R.id.sub_msg1)).getText().toString());
		detail.getListView().performItemClick(null, 3, 3);
		assertEquals(dn, ((TextView) Device.next(detail).findViewById(R.id.main_msg)).getText().toString());

		// The top right button ends the session shown and finishes the detail.
		detail.findViewById(R.id.top_right_button).performClick();
		assertTrue(detail.isFinishing());
		for (int i = 0; i < 2; i++) shadowOf(detail).getNextStartedActivityForResult(); // the certificates' screens were no requests
		Device.returnResult(list, detail);
		// Ending one session removes only that one from the list.
		assertEquals(SERVER + " | 익명 사용자\n", rows(list, R.id.dn_value, R.id.user_value));
		list.getListView().performItemClick(null, 0, 0);
		detail = (ListActivity) Device.next(list); // an anonymous session's detail opens too
		detail.findViewById(R.id.top_right_button).performClick();
		Device.returnResult(list, detail);
		assertEquals("", rows(list, R.id.dn_value, R.id.user_value));
	}

	@Test
	public void settingsAreKeptAndAboutClosesOnATouch() {
		XecureSmartConfig config = (XecureSmartConfig) slideMenu(2);
		ToggleButton crl = config.findViewById(R.id.verify_cert_destroy_config_btn), proxy = config.findViewById(R.id.connect_using_proxy_config_btn);
		// Defaults: the revocation check is on and the proxy is off.
		assertTrue(crl.isChecked());
		assertFalse(proxy.isChecked());
		crl.performClick();
		proxy.performClick();
		// The toggles must survive this finish and show as changed when the screen reopens.
		config.finish();

		config = (XecureSmartConfig) slideMenu(2);
		assertFalse(((ToggleButton) config.findViewById(R.id.verify_cert_destroy_config_btn)).isChecked());
		assertTrue(((ToggleButton) config.findViewById(R.id.connect_using_proxy_config_btn)).isChecked());

		Activity info = slideMenu(3);
		assertTrue(Device.text(info).contains("XecureSmart 1.0"));
		// A touch closes the about screen with RESULT_OK.
		info.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
	}
}
