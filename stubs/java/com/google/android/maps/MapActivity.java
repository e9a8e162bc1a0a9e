// Stand-in for Google Maps v1 (com.google.android.maps), written for this project.
package com.google.android.maps;

import android.app.Activity;

/** An activity that hosts a MapView. */
public abstract class MapActivity extends Activity {

    /** Whether the activity shows route information (the app always answers false). */
    protected abstract boolean isRouteDisplayed();
}
