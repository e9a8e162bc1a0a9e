package com.brilalin.wooribank.biz.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private BankServer server;

	@Before
	public void setUp() throws Exception {
		server = AppFlow.fresh();
	}

	@Test
	public void startDownloadsMenuStartsAntiVirusAndOpensMainMenu() throws Exception {
		Main_Menu menu = AppFlow.mainMenu();
		// Opening the main menu also starts the anti-virus service through its action.
		Intent v3 = shadowOf(menu.getApplication()).getNextStartedService();
		assertEquals("com.android.ahnlabv3mobileplus.start", v3.getAction());
		assertEquals("V3MOBILEPLUS_START", v3.getStringExtra("V3MOBILEPLUS"));
		// The menu definition is stored before the menu shows.
		assertTrue(BizPref.getMenuInfo(menu).contains("AWB_MENU1"));
		// Gives the grid 200 ms to lay out its icons before they are counted.
		Device.settle(200);
		GridView grid = (GridView) menu.findViewById(R.id.gridLayout);
		assertEquals(12, grid.getAdapter().getCount());
		assertTrue(Device.text(menu).contains("조회"));
	}

	@Test
	public void newerVersionOffersUpdateAndCancelGoesOn() throws Exception {
		// Version 1.1 on the server counts as newer than the app.
		server.data().getJSONObject("app").put("c_program_ver", "1.1");
		Main_Intro intro = Device.launch(Main_Intro.class);
		Device.waitFor("the update dialog", () -> Device.dialog() != null);
		assertTrue(Device.alertMessage().contains("최신버전으로 업데이트"));
		Device.press(AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the update goes on to install the anti-virus as a package archive.
		Device.waitFor("the anti-virus install", () -> Device.started(intro) != null);
		assertEquals("application/vnd.android.package-archive", Device.started(intro).getType());
	}

	@Test
	public void serviceStopShowsReasonAndEndsApp() throws Exception {
		server.data().getJSONObject("app").put("c_available_service", "false").put("c_reason", "시스템 점검 중입니다.");
		Main_Intro intro = Device.launch(Main_Intro.class);
		Device.waitFor("the reason", () -> Device.dialog() != null);
		assertEquals("시스템 점검 중입니다.", Device.alertMessage());
		Device.press(AlertDialog.BUTTON_POSITIVE);
		// Confirming the reason starts the intro again with KILLAPP set and finishes this one.
		Intent kill = shadowOf(intro).getNextStartedActivity();
		assertEquals(Main_Intro.class.getName(), kill.getComponent().getClassName());
		assertNotNull(kill.getStringExtra("KILLAPP"));
		assertTrue(intro.isFinishing());
	}
}
