package com.brilalin.wooribank.nortevia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.stubs.CertCard;
import com.brilalin.wooribank.stubs.Device;
import com.brilalin.wooribank.stubs.GatewayTx;

/** The page's crypto calls (XecureWeb) from a bank page, and the windows they open. */
@RunWith(RobolectricTestRunner.class)
public class XecureWebTest {
	static final String BANK = "mobile.bank.example:443", CA = "Brilalin Test CA";
	JSONObject hong;
	String dn, pw;
	Activity page;
	XecureSmart web;

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		hong = AppFlow.customer("hong01");
		dn = hong.getString("cert_subject");
		pw = hong.getString("cert_password");
		CertCard.put(dn, pw);
		Main_Menu menu = AppFlow.mainMenu();
		GridView grid = (GridView) menu.findViewById(R.id.gridLayout);
		Device.waitFor("the menu grid", () -> grid.getChildCount() > 0);
		for (int i = 0; page == null && i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (((TextView) cell.findViewById(R.id.txtMenuMn)).getText().toString().equals("고객센터")) {
				grid.performItemClick(cell, i, i);
				page = Device.next(menu);
			}
		}
		web = (XecureSmart) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("XecureWeb");
	}

	/** The page's script calls XecureWeb on its own thread: the call waits for the windows it opens. */
	static <T> FutureTask<T> call(Callable<T> script) {
		FutureTask<T> task = new FutureTask<>(script);
		new Thread(task, "page script").start();
		return task;
	}

	static <T> T result(FutureTask<T> task) throws Exception {
		Device.waitFor("the page's call", task::isDone);
		return task.get();
	}

	static String pem(X509CertificateHolder cert) throws Exception {
		return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n";
	}

	/** The window the call opened, its text, then its top button. */
	static String confirm(Activity page) {
		Activity window = Device.next(page);
		String text = ((TextView) window.findViewById(R.id.SignMsgTextView)).getText().toString();
		window.findViewById(R.id.top_right_button).performClick();
		return text;
	}

	@Test
	public void signsConfirmedDataAddsASignerAndSignsWithTheOwnersNumber() throws Exception {
		FutureTask<String> call = call(() -> web.SignDataCMS(BANK, CA, "이체 100,000원", 1, "", 3));
		assertEquals("이체 100,000원", confirm(page));
		AppFlow.sign(page, pw);
		String signed = result(call);
		assertEquals("이체 100,000원", web.VerifySignedData(signed, 0, ""));

		call = call(() -> web.SignDataAdd(BANK, CA, signed, 1, "", 3));
		assertEquals("이체 100,000원", confirm(page));
		AppFlow.sign(page, pw);
		String twice = result(call);
		assertEquals(2, new CMSSignedData(Base64.getDecoder().decode(twice)).getSignerInfos().size());
		assertEquals("이체 100,000원", web.VerifySignedData(twice, 0, ""));

		String server = pem(GatewayTx.certificate(BANK));
		call = call(() -> web.SignDataWithVID(BANK, CA, "본인확인", server, 4, "", 3));
		AppFlow.sign(page, pw);
		Activity vid = Device.next(page);
		((EditText) vid.findViewById(R.id.vid_edittext)).setText(hong.getString("resident_no"));
		vid.findViewById(R.id.top_right_button).performClick();
		assertEquals("본인확인", web.VerifySignedData(result(call), 0, ""));
		assertFalse(web.GetVidInfo().isEmpty());

		call = call(() -> web.SignDataCMSWithSerial(BANK, CA, "", 1, "취소", 0, "", 3));
		Device.next(page).findViewById(R.id.top_right_button).performClick(); // closes it without a choice
		assertEquals("", result(call));
		assertEquals(10000006, web.LastErrCode());
	}
}
