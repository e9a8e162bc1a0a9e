package com.brilalin.wooribank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.brilalin.wooribank.biz.common.BankingBrowser;
import com.brilalin.wooribank.biz.login.Login_010200;
import com.brilalin.wooribank.biz.main.Main_Intro;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.common.CommonUtil;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.CertCard;
import com.brilalin.wooribank.stubs.Device;
import com.quarira.transkey.Key;
import com.quarira.transkey.KeypadView;

/** The app's own start, as the tests' way in: the stand-ins, the intro, then the main menu. */
public class AppFlow {
	/**
	 * Menus started in the current test, whose timers fresh() cancels.
	 */
	private static final List<Main_Menu> menus = new ArrayList<>();

	/** A fresh server and session (the app's static state lives on between tests). */
	public static BankServer fresh() throws Exception {
		BankServer server = BankServer.start();
		// Reset as well, because start() may return the server an earlier test left running.
		server.reset();
		for (Main_Menu menu : menus) {
			// the app of an earlier test is gone: its timers no longer log anybody out
			for (String name : new String[] { "timer", "timerTicker" }) {
				Timer timer = ReflectionHelpers.getField(menu, name);
				if (timer != null) timer.cancel();
			}
		}
		menus.clear();
		// Static state the app keeps between tests: the HTTP client, the ticker, both logins,
		// server time and the company-login flag.
		CommonUtil.httpclient = null;
		Main_Intro.mTikerData = null;
		BizSession.putLogout();
		BizSession.putComLogout();
		BizSession.putServerTime(null);
		Login_010200.mIsComLogIn = false;
		return server;
	}

	/** Starts the app and returns the intro after it asked the device to install the anti-virus app. */
	public static Main_Intro intro() {
		// what earlier screens started stays recorded; a second start in one test must not find it
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Main_Intro intro = Device.launch(Main_Intro.class);
		Device.waitFor("the intro to open the next screen", () -> Device.started(intro) != null);
		return intro;
	}

	/** The whole start: intro, the device installs and starts the anti-virus app, the main menu. */
	public static Main_Menu mainMenu() {
		Main_Intro intro = intro();
		// The intro's first started screen is the install request, started for a result.
		Intent install = shadowOf(intro).getNextStartedActivityForResult().intent;
		// taken off the started screens too, or Device.started would still see it later
		assertEquals(install, shadowOf(intro).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// An OK result lets the intro go on as if the app were installed.
		shadowOf(intro).receiveResult(install, Activity.RESULT_OK, null);
		// The menu opens only after the ticker data has arrived.
		Device.waitFor("the ticker", () -> Main_Intro.mTikerData != null);
		Main_Menu menu = (Main_Menu) Device.next(intro);
		menus.add(menu);
		return menu;
	}

	/** A customer's (or company's) record in the server's data. */
	public static JSONObject customer(String userId) throws Exception {
		for (String list : new String[] { "customers", "companies" }) {
			// "customers" is searched before "companies". The first matching user_id wins.
			JSONArray all = BankServer.start().data().getJSONArray(list);
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("user_id").equals(userId)) return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no customer " + userId);
	}

	/** The customer's certificate on the card; the app started; the login icon; the login signed. */
	public static Main_Menu certLogin(String userId) throws Exception {
		JSONObject c = customer(userId);
		// The certificate must be on the card before the app starts and lists certificates.
		CertCard.put(c.getString("cert_subject"), c.getString("cert_password"));
		Main_Menu menu = mainMenu();
		menu.findViewById(R.id.imgLogin).performClick();
		Activity login = Device.next(menu);
		sign(login, c.getString("cert_password"));
		Device.backTo(menu, login);
		return menu;
	}

	/** The address of the web page `from` opened. */
	public static String page(Activity from) {
		Device.waitFor("a web page", () -> Device.started(from) != null);
		Intent page = shadowOf(from).getNextStartedActivity();
		assertEquals(BankingBrowser.class.getName(), page.getComponent().getClassName());
		return page.getStringExtra("URL");
	}

	/** Taps the icon of that title on the main menu's first page. */
	public static void tapMenu(Main_Menu menu, String title) {
		GridView grid = menu.findViewById(R.id.gridLayout);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View item = grid.getChildAt(i);
			if (((TextView) item.findViewById(R.id.txtMenuMn)).getText().toString().equals(title)) {
				// Child indices count only visible items, so the position adds the first visible
				// one.
				grid.performItemClick(item, grid.getFirstVisiblePosition() + i, i);
				return;
			}
		}
		throw new AssertionError("no menu " + title);
	}

	/**
	 * The certificate window `from` opened: picks the first certificate and gives the password.
	 * Returns the password window (still open when the password was wrong).
	 */
	public static Activity sign(Activity from, String password) {
		ListActivity select = (ListActivity) Device.next(from);
		ListView list = select.getListView();
		// Builds a fresh row for the click. The list must hold at least one certificate.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity window = Device.next(select);
		((EditText) window.findViewById(R.id.password_edittext)).setText(password);
		window.findViewById(R.id.top_right_button).performClick();
		// Only a finished window returns its result. After a wrong password the window stays open.
		if (window.isFinishing()) Device.returnResult(select, window);
		return window;
	}

	/** Types on the secure keypad `from` opened, as the keys show them, then its OK. */
	public static void keypad(Activity from, String keys) throws Exception {
		Activity pad = Device.next(from);
		for (char ch : keys.toCharArray()) {
			// Each character is searched for again, so keys are found wherever they are laid out.
			View key = key(pad.getWindow().getDecorView(), ch);
			if (key == null) throw new AssertionError("no key " + ch);
			key.performClick();
		}
		pad.findViewById(R.id.done).performClick();
		Device.returnResult(from, pad);
	}

	/** The keypad key that types ch, among the views under v. */
	public static View key(View v, char ch) throws Exception {
		if (v instanceof Key) {
			Field code = Key.class.getDeclaredField("keyCode");
			code.setAccessible(true);
			Field table = KeypadView.class.getDeclaredField("STRING_TABLE");
			table.setAccessible(true);
			// Relies on each Key sitting three levels under its KeypadView.
			int keypad = ((KeypadView) v.getParent().getParent().getParent()).getKeypadType();
			int index = code.getInt(v);
			// A negative code is a command key with no character.
			if (index >= 0 && ((String[]) table.get(null))[keypad].charAt(index) == ch) return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = key(((ViewGroup) v).getChildAt(i), ch);
				if (found != null) return found;
			}
		}
		return null;
	}
}
