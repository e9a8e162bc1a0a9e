package com.brilalin.wooribank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.brilalin.wooribank.biz.main.Main_Intro;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.biz.util.BizSession;
import com.brilalin.wooribank.common.CommonUtil;
import com.brilalin.wooribank.stubs.BankServer;
import com.brilalin.wooribank.stubs.Device;

/** The app's own start, as the tests' way in: the stand-ins, the intro, then the main menu. */
public class AppFlow {

	/** A fresh server and session (the app's static state lives on between tests). */
	public static BankServer fresh() throws Exception {
		BankServer server = BankServer.start();
		server.reset();
		CommonUtil.httpclient = null;
		Main_Intro.mTikerData = null;
		BizSession.putLogout();
		BizSession.putComLogout();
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
		Intent install = shadowOf(intro).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		shadowOf(intro).receiveResult(install, Activity.RESULT_OK, null);
		Device.waitFor("the ticker", () -> Main_Intro.mTikerData != null);
		return (Main_Menu) Device.next(intro);
	}
}
