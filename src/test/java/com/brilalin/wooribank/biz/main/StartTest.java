package com.brilalin.wooribank.biz.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		BankServer.start().reset();
	}

	@Test
	public void startReachesMainMenu() throws Exception {
		Main_Intro intro = Device.launch(Main_Intro.class);
		System.out.println("TARGET " + intro.getApplicationInfo().targetSdkVersion + " " + intro.getPackageManager().getPackageInfo(intro.getPackageName(), 0).versionName);
		Device.waitFor("intro to start something", () -> Device.started(intro) != null || Device.dialog() != null);
		Intent install = shadowOf(intro).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		shadowOf(intro).receiveResult(install, Activity.RESULT_OK, null);
		Intent svc = shadowOf(intro).getNextStartedService();
		System.out.println("SERVICE " + svc);
		Activity menu = Device.next(intro);
		Device.settle(500);
		System.out.println("MENU " + menu + "\n" + Device.text(menu));
		System.out.println("DIALOG " + Device.alertMessage());
	}
}
