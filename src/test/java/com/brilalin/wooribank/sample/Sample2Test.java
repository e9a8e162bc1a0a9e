package com.brilalin.wooribank.sample;

import static org.junit.Assert.*;

import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.brilalin.wooribank.R;
import com.brilalin.wooribank.stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class Sample2Test {
	@Test
	public void gridShowsImagesAndATapTellsItsPosition() {
		Sample2 sample = Device.launch(Sample2.class);
		GridView grid = (GridView) sample.findViewById(R.id.gridview);
		assertEquals(48, grid.getAdapter().getCount());
		// Child 5 is clicked next, so the test waits until more than five cells are laid out.
		Device.waitFor("the images", () -> grid.getChildCount() > 5);
		assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());
		grid.performItemClick(grid.getChildAt(5), 5, 0);
		// The spacing in this prefix must match the toast exactly.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("position  5    iview "));
	}
}
