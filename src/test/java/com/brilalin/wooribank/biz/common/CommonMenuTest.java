package com.brilalin.wooribank.biz.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.config.Config_010100;
import com.brilalin.wooribank.biz.config.Config_010203;
import com.brilalin.wooribank.biz.login.Login_010100;
import com.brilalin.wooribank.biz.main.Main_Intro;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.map.Map_010000;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class CommonMenuTest {
	private Main_Menu menu;

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		menu = AppFlow.mainMenu();
	}

	static void tap(AdapterView<?> list, int position) {
		// getChildAt counts from the first visible row, so positions hold only while the list has
		// not scrolled.
		Device.waitFor("the list's rows", () -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Device.settle(0);
	}

	static String target(Intent intent) {
		// Throws NullPointerException for an intent without a component.
		return intent.getComponent().getClassName();
	}

	static int image(View cell, int id) {
		return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The main menu's "금융상품", a menu row with sub-menus. */
	private Activity products() {
		tap((GridView) menu.findViewById(R.id.gridLayout), 3);
		return Device.next(menu);
	}

	/** Checks the given tiles of the my-menu settings grid and answers the save question. */
	private Config_010203 choose(Activity from, int button, int... tiles) {
		click(from, R.id.sArea02);
		Config_010203 choose = (Config_010203) Device.next(from);
		GridView grid = (GridView) choose.findViewById(R.id.gridview);
		for (int tile : tiles) tap(grid, tile);
		click(choose, R.id.BtnDone);
		assertEquals("저장하시겠습니까?", Device.alertMessage());
		Device.press(button);
		assertTrue(choose.isFinishing());
		return choose;
	}

	/**
	 * A login-level entry sends the session check (CM0004): its answer asks for a login.
	 */
	static void assertSessionCheck(Activity screen, Intent before) {
		// Waits for either a new started screen (compared by identity) or a non-progress dialog,
		// so an error alert fails the test instead of timing out; the progress dialog shown while
		// CM0004 runs is ignored.
		Device.waitFor("the session check's answer", () -> Device.started(screen) != before
				|| Device.alertMessage() != null && !(Device.dialog() instanceof ProgressDialog));
		assertNull(Device.alertMessage());
		assertEquals(Login_010100.class.getName(), target(Device.started(screen)));
	}

	@Test
	public void submenuListsRowsAndOpensThemByViewTypeAndLevel() {
		Activity sub = products();
		assertEquals("금융상품\n예금상품\n대출상품\n상품가입\n", Device.text(sub));
		ListView list = (ListView) sub.findViewById(R.id.menuList);
		tap(list, 0);
		Intent web = Device.started(sub);
		assertEquals(BankingBrowser.class.getName(), target(web));
		// The browser is given a server path, not a full URL.
		assertEquals("/smart/prd/smtPrd001_01.jsp", web.getStringExtra("URL"));
		tap(list, 2);
		// Row 2 ("상품가입") needs a login, so it goes through the session check.
		assertSessionCheck(sub, web);
	}

	@Test
	public void myMenuChosenInSettingsOpensFromBottomBar() {
		Activity sub = products();
		// Tiles 0, 3 and 6 become my-menu entries in tile order (조회, 예금상품, 영업점찾기).
		choose(sub, AlertDialog.BUTTON_POSITIVE, 0, 3, 6);
		click(sub, R.id.sArea02);
		Common_MyMenu my = (Common_MyMenu) Device.next(sub);
		assertEquals("마이메뉴\n닫기\n조회\n예금상품\n영업점찾기\n", Device.text(my));
		GridView grid = (GridView) my.findViewById(R.id.grdVeiw);
		assertEquals(R.drawable.f10700_a, image(grid.getChildAt(2), R.id.imgIcon));
		tap(grid, 2);
		Intent map = Device.started(my);
		assertEquals(Map_010000.class.getName(), target(map));
		assertEquals("영업점찾기", map.getStringExtra("TITLE"));
		assertTrue(my.isFinishing());

		click(sub, R.id.sArea02);
		my = (Common_MyMenu) Device.next(sub);
		tap((GridView) my.findViewById(R.id.grdVeiw), 0);
		// A login-level tile shows progress while the session check is in flight.
		assertEquals(View.VISIBLE, my.findViewById(R.id.progress).getVisibility());
		assertSessionCheck(my, map);
	}

	@Test
	public void myMenuSettingKeepsAtMostSixAndCancelSavesNothing() {
		Activity sub = products();
		// Seven tiles are tapped but only six are kept: tile 6 stays unchecked and slot 5 holds
		// the sixth chosen.
		choose(sub, AlertDialog.BUTTON_POSITIVE, 0, 1, 2, 3, 4, 5, 6);
		assertEquals(6, BizPref.getMyMenuCount(sub));
		assertEquals("AWB_MENU43", BizPref.getMyMenu(sub, 5));
		click(sub, R.id.sArea04);
		Activity conf = Device.next(sub);
		click(conf, R.id.entry4);
		Config_010203 again = (Config_010203) Device.next(conf);
		assertTrue(Device.text(again).contains("조회"));
		GridView grid = (GridView) again.findViewById(R.id.gridview);
		assertEquals(R.drawable.f01400_a, image(grid.getChildAt(5), R.id.chk));
		assertEquals(R.drawable.f01410_a, image(grid.getChildAt(6), R.id.chk));
		click(again, R.id.BtnReset);
		Device.waitFor("the checks cleared", () -> image(grid.getChildAt(0), R.id.chk) == R.drawable.f01410_a);
		click(again, R.id.BtnDone);
		// Reset changes only the screen; No saves nothing, so slot 0 keeps its earlier value.
		Device.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(again.isFinishing());
		assertEquals("AWB_MENU1", BizPref.getMyMenu(sub, 0));
	}

	@Test
	public void bottomBarGoesHomeToSettingsAndExits() {
		Activity sub = products();
		click(sub, R.id.sArea01);
		Intent home = Device.started(sub);
		assertEquals(Main_Menu.class.getName(), target(home));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		click(sub, R.id.sArea04);
		Config_010100 conf = (Config_010100) Device.next(sub);
		Intent before = Device.started(conf);
		click(conf, R.id.sArea04);
		// Tapping settings on the settings screen starts nothing.
		assertSame("settings do not open over themselves", before, Device.started(conf));
		click(conf, R.id.sArea05);
		assertEquals("우리 스마트뱅킹을 종료하시겠습니까?", Device.alertMessage());
		Device.press(AlertDialog.BUTTON_POSITIVE);
		Intent exit = Device.started(conf);
		assertEquals(Main_Intro.class.getName(), target(exit));
		// Exit goes through the intro screen with KILLAPP=Y.
		assertEquals("Y", exit.getStringExtra("KILLAPP"));
		assertTrue(conf.isFinishing());
	}
}
