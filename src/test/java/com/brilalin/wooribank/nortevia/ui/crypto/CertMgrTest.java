package com.brilalin.wooribank.nortevia.ui.crypto;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.bouncycastle.cert.X509CertificateHolder;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.CertCard;
import com.brilalin.wooribank.stubs.Device;
import com.brilalin.wooribank.stubs.HsaRelayServer;
import com.brilalin.wooribank.stubs.StandInCa;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.util.XDetailDataParser;

/** The certificate manager of the main menu's "인증센터": lists, slide menu, detail, delete, owner, password, copy, export. */
@RunWith(RobolectricTestRunner.class)
public class CertMgrTest {
	static final String CA = "Brilalin Test CA";
	JSONObject hong;
	String dn;

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		hong = AppFlow.customer("hong01");
		dn = hong.getString("cert_subject");
	}

	/** From the main menu: 인증센터 opens the manager. */
	static XecureSmartCertMgr mgr() {
		Main_Menu menu = AppFlow.mainMenu();
		AppFlow.tapMenu(menu, "인증센터");
		return (XecureSmartCertMgr) Device.next(menu);
	}

	/** The manager's tab of that name (user, public, root). */
	static ListActivity tab(XecureSmartCertMgr mgr, String name) {
		mgr.getTabHost().setCurrentTabByTag(name);
		return (ListActivity) mgr.getLocalActivityManager().getActivity(name);
	}

	static String rows(ListActivity list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list.getListView());
			sb.append(((TextView) row.findViewById(R.id.main_msg)).getText()).append(" | ").append(((TextView) row.findViewById(R.id.sub_msg1)).getText()).append('\n');
		}
		return sb.toString();
	}

	/** Taps the row, then the slide menu's button at that place (detail, delete, owner, password, export). */
	static void menu(ListActivity tab, int row, int button) {
		ListView list = tab.getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		View panel = tab.findViewById(R.id.xslide_panel_menu);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ViewGroup grid = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.menu_layout)).getChildAt(0);
		Device.waitFor("the slide menu", () -> grid.getChildCount() > button);
		grid.getChildAt(button).performClick();
	}

	static void type(Activity a, int id, String text) {
		EditText edit = a.findViewById(id);
		edit.requestFocus();
		edit.setText(text);
	}

	/** Waits for the alert with that message and presses its button. */
	static void alert(String message, int button) {
		Device.waitFor(message, () -> message.equals(Device.alertMessage()));
		Device.press(button);
	}

	@Test
	public void listsUserPublicAndRootCertificatesWithTheirMenus() throws Exception {
		CertCard.put(dn, hong.getString("cert_password"));
		XecureSmartCertMgr mgr = mgr();
		ListActivity user = tab(mgr, "XecureSmartCertMgrUser");
		assertEquals("홍길동()0001234202612 | 발급자 : " + CA + "\n", rows(user));
		menu(user, 0, 4); // export is not offered from the menu
		alert(user.getString(R.string.not_supported_function), AlertDialog.BUTTON_POSITIVE);
		assertEquals(5, ((ViewGroup) ((ViewGroup) user.findViewById(R.id.menu_layout)).getChildAt(0)).getChildCount());

		((Spinner) user.findViewById(R.id.select_media)).setSelection(1); // the security token
		alert(user.getString(R.string.not_supported_function), AlertDialog.BUTTON_POSITIVE);
		assertEquals("", rows(user));

		for (String name : new String[] { "XecureSmartCertMgrPublic", "XecureSmartCertMgrRoot" }) {
			assertEquals(CA + " | 발급자 : " + CA + "\n", rows(tab(mgr, name)));
		}
	}
}
