package com.brilalin.wooribank.biz.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.*;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import com.brilalin.wooribank.AppFlow;
import com.brilalin.wooribank.R;
import com.brilalin.wooribank.biz.main.Main_Menu;
import com.brilalin.wooribank.stubs.Device;
import com.google.android.maps.*;

/** The branch map on a 480x800 phone, the device's location given by its location provider. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class MapTest {
	/**
	 * List equality depends on order, so the markers must appear in exactly this order.
	 */
	static final List<String> NEAR_500 = Arrays.asList("본점", "시청역지점", "명동금융센터");

	@Before
	public void setUp() throws Exception {
		AppFlow.fresh();
	}

	@Test
	public void nearbyBranchesRangeReSearchMyPositionAndBranchSearch() {
		Map_010000 map = nearby(37.5650, 126.9810);
		MapView mv = mapView(map);
		Device.waitFor("the branches within 2000 m", () -> branches(mv).equals(Arrays.asList("본점", "시청역지점", "명동금융센터", "종로지점")));
		// The second overlay is Map_010002, holding the range in metres; the start value is 2000.
		assertEquals(2000, ((Map_010002) mv.getOverlays().get(1)).mStProgress);
		GeoPoint here = ((ItemizedOverlay<?>) mv.getOverlays().get(0)).getItem(0).getPoint();
		// GeoPoint uses microdegrees, so 37.5650 becomes 37565000. The first overlay's first item
		// is the device.
		assertEquals(37565000, here.getLatitudeE6());
		assertEquals(126981000, here.getLongitudeE6());

		map.findViewById(R.id.ib_rangeSearch).performClick();
		SeekBar bar = (SeekBar) map.findViewById(R.id.sbRange);
		assertEquals(View.VISIBLE, map.findViewById(R.id.ll_rangeSet).getVisibility());
		// The bar starts at 100, and dragging to its left end gives 0, the 500 m range.
		assertEquals(100, bar.getProgress());
		touch(bar, 1, bar.getHeight() / 2, 1, bar.getHeight() / 2);
		assertEquals(0, bar.getProgress());
		map.findViewById(R.id.ImageButton01).performClick();
		Device.waitFor("the branches within 500 m", () -> branches(mv).equals(NEAR_500));

		Point p = mv.getProjection().toPixels(new GeoPoint(37569000, 126985000), null);
		// Drags the point at 37.5690, 126.9850 to the view's centre, so the re-search runs around
		// it.
		touch(mv, p.x, p.y, mv.getWidth() / 2, mv.getHeight() / 2);
		map.findViewById(R.id.ib_reSearch).performClick();
		Device.waitFor("the branches around the map centre", () -> branches(mv).equals(Arrays.asList("종로지점")));

		// My position searches around the device fix again, keeping the 500 m range.
		map.findViewById(R.id.ib_myPosit).performClick();
		Device.waitFor("the branches around the device again", () -> branches(mv).equals(NEAR_500));

		map.findViewById(R.id.ib_branchSearch).performClick();
		Intent browser = Device.started(map);
		assertEquals("com.brilalin.wooribank.biz.common.BankingBrowser", browser.getComponent().getClassName());
		assertEquals("/smart/cent/smsCent007_01a.jsp", browser.getStringExtra("URL"));
	}

	@Test
	public void noBranchNearbyShowsTheAlert() {
		Map_010000 map = nearby(37.4560, 126.7052);
		Device.waitFor("the alert", () -> "주위에 등록된 영업점이 없습니다.".equals(Device.alertMessage()));
		// Empty, because branches() leaves out the device marker titled "here".
		assertEquals(Arrays.asList(), branches(mapView(map)));
	}

	@Test
	public void oneBranchFromAPageIsCentredWithItsPopup() {
		fix(37.5650, 126.9810);
		// The extras as BankingBrowser.cs_map puts them from the page's data (x = longitude there).
		Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("_br_nm", "명동금융센터");
		intent.putExtra("_addr", "서울 중구 명동길 35");
		intent.putExtra("_dtl_url", "/smart/br/smtBr001_01.jsp?br=102");
		intent.putExtra("_tel_no", "02-774-1234");
		intent.putExtra("_tel_no_call", "027741234");
		intent.putExtra("_map_x_pt", "37.5637");
		intent.putExtra("_map_y_pt", "126.985");
		Map_010000 map = Device.launch(Map_010000.class, intent);
		MapView mv = mapView(map);
		// Opened from a page, the map holds only the branch marker: no device marker and no range
		// overlay.
		assertEquals(1, mv.getOverlays().size());
		ItemizedOverlay<?> marker = (ItemizedOverlay<?>) mv.getOverlays().get(0);
		assertEquals(1, marker.size());
		// Here _map_x_pt is read as the latitude: 37.5637 becomes 37563700. The tolerance of 1
		// allows for rounding.
		assertEquals(mv.getMapCenter().getLatitudeE6(), 37563700, 1);
		assertEquals(mv.getMapCenter().getLongitudeE6(), 126985000, 1);

		Point p = mv.getProjection().toPixels(marker.getItem(0).getPoint(), null);
		// No popup is drawn until the marker is tapped. The tap lands 20 px above the marker's
		// point.
		assertFalse(draw(map).contains("명동금융센터"));
		tap(mv, p.x, p.y - 20);
		assertTrue(draw(map).containsAll(Arrays.asList("명동금융센터", "\u260f 02-774-1234")));
	}

	@Test
	public void markerPopupOpensTheBranchPageAndCallsTheBranch() {
		Map_010000 map = nearby(37.5650, 126.9810);
		MapView mv = mapView(map);
		Device.waitFor("the branches", () -> branches(mv).size() == 4);
		// Overlay 2 holds the branches in the order listed above, so item 2 is 명동금융센터.
		Map_010001 branches = (Map_010001) mv.getOverlays().get(2);
		Point p = mv.getProjection().toPixels(branches.getItem(2).getPoint(), null);
		// The tests draw before every tap on the popup and read its rectangles after a draw.
		draw(map);
		tap(mv, p.x, p.y - 20);
		assertTrue(draw(map).containsAll(Arrays.asList("명동금융센터", "\u260f 02-774-1234")));

		// A copy, because the same spot is tapped again after the popup closes and later draws may
		// change the original.
		Rect detail = new Rect(branches._detail_rect_branch);
		tap(mv, detail.centerX(), detail.centerY());
		Intent page = shadowOf(map).getNextStartedActivity();
		assertEquals("com.brilalin.wooribank.biz.common.BankingBrowser", page.getComponent().getClassName());
		assertEquals("/smart/br/smtBr001_01.jsp?br=102", page.getStringExtra("URL"));
		draw(map);
		// The call uses the _tel_no_call digits, not the dashed number.
		tap(mv, branches._detail_rect_call.centerX(), branches._detail_rect_call.centerY());
		Intent call = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:027741234", call.getDataString());

		// Tapping the popup's body closes it; where its icons were is plain map afterwards.
		draw(map);
		// 10 px inside the popup's bottom-left corner, away from its icons.
		tap(mv, branches._detail_rect.left + 10, branches._detail_rect.bottom - 10);
		assertFalse(draw(map).contains("명동금융센터"));
		while (shadowOf(map).getNextStartedActivity() != null) ;
		tap(mv, detail.centerX(), detail.centerY());
		assertNull(Device.started(map));
	}

	@Test
	public void fixesThatComeLaterAreSearchedAtStartAndAfterComingBack() {
		gps();
		Map_010000 map = open();
		MapView mv = mapView(map);
		// GPS is on but had no fix when the map opened. A fix that comes during the first wait
		// must still be searched.
		fix(37.5650, 126.9810); // during the wait before the first search
		Device.waitFor("the branches around the fix", () -> branches(mv).size() == 4);

		// The user leaves the map and comes back; the device moves on.
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		phone.callActivityOnPause(map);
		phone.callActivityOnStop(map);
		phone.callActivityOnRestart(map);
		phone.callActivityOnStart(map);
		phone.callActivityOnResume(map);
		Device.waitFor("the search on coming back", () -> branches(mv).size() == 4);
		fix(37.4560, 126.7052);
		// Lets the new fix reach the app before my position is pressed.
		Device.settle(0);
		map.findViewById(R.id.ib_myPosit).performClick();
		Device.waitFor("the alert", () -> "주위에 등록된 영업점이 없습니다.".equals(Device.alertMessage()));
		assertEquals(Arrays.asList(), branches(mv));
	}

	/** Location on, GPS only (the app may use it), no fix yet. */
	static LocationManager gps() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return lm;
	}

	/** The device's location provider has a fix there, and the app may use the location. */
	static void fix(double lat, double lon) {
		LocationManager lm = gps();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/** The map, the device being at lat, lon. */
	static Map_010000 nearby(double lat, double lon) {
		fix(lat, lon);
		return open();
	}

	/** The map from the main menu's "영업점찾기" row. */
	static Map_010000 open() {
		Main_Menu menu = AppFlow.mainMenu();
		// Only children that are laid out are searched, so 영업점찾기 must be among the icons on the
		// first page.
		Device.settle(100);
		GridView grid = (GridView) menu.findViewById(R.id.gridLayout);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView t = grid.getChildAt(i).findViewById(R.id.txtMenuMn);
			if (t.getText().toString().equals("영업점찾기")) grid.performItemClick(grid.getChildAt(i), i, i);
		}
		return (Map_010000) Device.next(menu);
	}

	static MapView mapView(Activity map) {
		// The MapView is the first child of ll_map.
		return (MapView) ((LinearLayout) map.findViewById(R.id.ll_map)).getChildAt(0);
	}

	/** The titles of the branch markers on the map. */
	static List<String> branches(MapView mv) {
		List<String> names = new ArrayList<>();
		for (Overlay o : mv.getOverlays()) {
			if (!(o instanceof ItemizedOverlay)) continue;
			ItemizedOverlay<?> markers = (ItemizedOverlay<?>) o;
			for (int i = 0; i < markers.size(); i++) {
				if (!markers.getItem(i).getTitle().equals("here")) names.add(markers.getItem(i).getTitle());
			}
		}
		return names;
	}

	/** Redraws the screen as the phone does; returns the texts drawn as strings (the map's popup). */
	static List<String> draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		// Draws into an off-screen bitmap the size of the window and records each drawText(String,
		// ...) call. Text drawn through other overloads is not caught.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return texts;
	}

	static void tap(View v, int x, int y) {
		touch(v, x, y, x, y);
	}

	/** A finger down at (x0, y0), moved to (x1, y1) and lifted. */
	static void touch(View v, int x0, int y0, int x1, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Events are 50 ms apart and share one down time. A move is sent only when the point
		// changes, so a tap is just a down and an up.
		if (x0 != x1 || y0 != y1) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
		// Lets work posted by the touch run before the caller checks the result.
		Device.settle(0);
	}
}
