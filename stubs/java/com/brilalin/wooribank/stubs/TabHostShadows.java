// Stand-in for the part of Android's tab host that Robolectric lacks, written for this
// project: Robolectric's own TabActivity/TabHost shadows never start a tab's activity, so these
// shadows put the framework's real TabHost, TabSpec and TabActivity code back, and
// LocalActivityManager (the host's part that runs the tabs' activities) builds each tab's
// activity through Robolectric.
package com.brilalin.wooribank.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public class TabHostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		private final Map<String, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// An id that was already started keeps its activity whatever the new intent is, while
			// Android's LocalActivityManager destroys and rebuilds it when the intent differs.
			ActivityController<? extends Activity> controller = activities.get(id);
			if (controller == null) {
				controller = build(intent);
				activities.put(id, controller);
			}
			currentId = id;
			return controller.get().getWindow();
		}

		private static ActivityController<? extends Activity> build(Intent intent) {
			try {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				return Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(intent.toString(), e);
			}
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = activities.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return currentId == null ? null : getActivity(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}
	}
}
