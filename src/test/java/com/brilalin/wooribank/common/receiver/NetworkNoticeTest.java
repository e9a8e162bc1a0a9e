package com.brilalin.wooribank.common.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.stubs.Device;

/** The notice when the phone's connection changes, while the app is in front. */
@RunWith(RobolectricTestRunner.class)
public class NetworkNoticeTest {
	private static final String CHANGED = "인터넷 연결망이 변경되었습니다.\n출금 거래 중이신 고객은 계좌 거래내역 조회 등을 통해 반드시 출금 결과를 확인하여 주시기 바랍니다.";
	private static final String NONE = "현재 인터넷에 연결할 수 없어 서비스를 이용할 수 없습니다.";

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
		AppFlow.mainMenu();
	}

	/** The device switches its network (-1: none) and tells the apps; returns the toast shown, or null. */
	private static String switchTo(int type) {
		// Type -1 sets no active network; any other type sets a connected network of that type.
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		// Cleared first, so a null result means this change showed no toast.
		ShadowToast.reset();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the broadcast's receiver before the toast is read.
		Device.settle(0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void toastsForMobileWifiAndNoConnectionAndTranslucentDialog() {
		// Its result is ignored, since the type before this test is unknown.
		switchTo(ConnectivityManager.TYPE_MOBILE); // whatever the last type was
		assertEquals(CHANGED, switchTo(ConnectivityManager.TYPE_WIFI));
		assertEquals(CHANGED, switchTo(ConnectivityManager.TYPE_MOBILE));
		assertEquals(NONE, switchTo(-1));

		TranslucentActivity notice = Device.launch(TranslucentActivity.class);
		assertEquals("인터넷 연결망이 변경되었습니다.\n출금 거래 중이신 고객은\n계좌 거래내역 조회 등을 통해\n반드시 출금 결과를 확인하여 주시기 바랍니다.", Device.alertMessage());
		// The neutral button closes the notice screen.
		Device.press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(notice.isFinishing());
	}

	@Test
	public void noToastForSameTypeAgainOrWhileAppIsBehind() {
		switchTo(ConnectivityManager.TYPE_WIFI);
		// Switching to the type already active shows nothing.
		assertNull(switchTo(ConnectivityManager.TYPE_WIFI));
		assertEquals(NONE, switchTo(-1));

		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// The app's own process marked as in the background; changes then bring no toast, not even
		// losing the connection.
		ActivityManager.RunningAppProcessInfo behind = new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
		behind.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(behind));
		assertNull(switchTo(ConnectivityManager.TYPE_MOBILE));
		assertNull(switchTo(-1));
	}
}
