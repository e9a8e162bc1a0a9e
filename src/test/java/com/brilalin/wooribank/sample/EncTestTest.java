package com.brilalin.wooribank.sample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLDecoder;
import java.util.Base64;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.nortevia.XecureSmart;
import com.brilalin.wooribank.nortevia.ui.crypto.XecureSmartCertMgr;
import com.brilalin.wooribank.stubs.Device;
import com.brilalin.wooribank.stubs.GatewayTx;

/** The encryption sample: block encryption with the demo gateway, a signature, the web page of the cipher. */
@RunWith(RobolectricTestRunner.class)
public class EncTestTest {
	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The demo gateway answers the block request with the request text itself, so the result must
	 * equal what the message field held.
	 */
	@Test
	public void encryptsForTheDemoGatewayShowsItsAnswerSignsAndOpensTheWebPage() throws Exception {
		GatewayTx.demoUser("cn=데모사용자()0000001,ou=demo,o=nortevia,c=kr", "demo1234!");
		EncTest enc = Device.launch(EncTest.class);
		String request = text(enc, R.id.test_msg_et);
		enc.findViewById(R.id.test_block_btn).performClick();
		// The answer arrives later than the click, so the test waits until the result view is
		// filled.
		Device.waitFor("the gateway's answer", () -> !text(enc, R.id.test_result_tv).isEmpty());
		assertEquals(request, text(enc, R.id.test_result_tv));
		// The cipher text on screen must not show the request's plain _tran_cd field.
		assertFalse(text(enc, R.id.test_cipher_msg_tv).contains("_tran_cd"));

		enc.findViewById(R.id.Button01).performClick();
		Activity web = Device.next(enc);
		String q = web.getIntent().getStringExtra("menuUrl");
		// The page gets "q=" and a URL-encoded value whose last part, after ";", is the cipher
		// text shown.
		assertTrue(q, q.startsWith("q=") && URLDecoder.decode(q.substring(2), "UTF-8").endsWith(";" + text(enc, R.id.test_cipher_msg_tv)));
		// The page's XecureWeb object must be the XecureSmart singleton itself, not a copy.
		assertSame(XecureSmart.getInstance(), shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("XecureWeb"));

		((EditText) enc.findViewById(R.id.test_msg_et)).setText("certmgr");
		// The message "certmgr" makes the block button open the certificate manager.
		enc.findViewById(R.id.test_block_btn).performClick();
		Device.waitFor("the certificate manager", () -> Device.started(enc) != null);
		assertEquals(XecureSmartCertMgr.class.getName(), Device.started(enc).getComponent().getClassName());
		// This takes the manager's intent off Robolectric's queue of started activities, so it is
		// not mistaken for a later one.
		shadowOf(enc).getNextStartedActivity();

		// The PEM text is the MIME Base64 of the CA's DER encoding, which breaks lines at 76
		// characters.
		String demoCa = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(GatewayTx.demoCa().getEncoded()) + "\n-----END CERTIFICATE-----\n";
		assertEquals(0, XecureSmart.getInstance().PutCACert("xsignrootcertlist.pem", demoCa)); // the demo's CA, as its pages register it
		enc.findViewById(R.id.test_sign_data_btn).performClick();
		// This signs with the password registered for the demo user at the start.
		AppFlow.sign(enc, "demo1234!");
		Device.waitFor("the verified text", () -> !text(enc, R.id.test_verified_data).isEmpty());
		assertEquals("원문 메시지... \n 이 textarea 의 내용이 서명됩니다", text(enc, R.id.test_verified_data));
	}
}
