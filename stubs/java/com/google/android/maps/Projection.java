// Stand-in for Google Maps v1 (com.google.android.maps), written for this project.
package com.google.android.maps;

import android.graphics.Point;

/** Converts between map coordinates and pixels of a MapView. */
public interface Projection {

    /** Puts the pixel position of the point into out (a new Point when out is null) and returns it. */
    Point toPixels(GeoPoint in, Point out);

    /** The map point under the given pixel of the view. */
    GeoPoint fromPixels(int x, int y);
}
