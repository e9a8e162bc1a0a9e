// Stand-in for Google Maps v1 (com.google.android.maps), written for this project.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** Something drawn over a MapView. The MapView calls draw twice per frame: shadow true, then false. */
public abstract class Overlay {

    public Overlay() {
    }

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** Sees every touch on the map, topmost overlay first. Return true to consume the event. */
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }

    /** Called for a tap (touch up without a drag), topmost overlay first. Return true to consume it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
