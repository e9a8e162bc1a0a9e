package com.brilalin.wooribank.biz.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.util.BizPref;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
	}

	@Test
	public void startDownloadsMenuStartsAntiVirusAndOpensMainMenu() throws Exception {
		Main_Menu menu = AppFlow.mainMenu();
		Intent v3 = shadowOf(menu.getApplication()).getNextStartedService();
		assertEquals("com.android.ahnlabv3mobileplus.start", v3.getAction());
		assertEquals("V3MOBILEPLUS_START", v3.getStringExtra("V3MOBILEPLUS"));
		assertTrue(BizPref.getMenuInfo(menu).contains("AWB_MENU1"));
		Device.settle(200);
		GridView grid = (GridView) menu.findViewById(R.id.gridLayout);
		assertEquals(12, grid.getAdapter().getCount());
		assertTrue(Device.text(menu).contains("조회"));
	}
}
