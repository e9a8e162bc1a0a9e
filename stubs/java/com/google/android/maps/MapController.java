// Stand-in for Google Maps v1 (com.google.android.maps), written for this project.
package com.google.android.maps;

/** Moves and zooms a MapView. */
public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Sets the zoom level (clamped to 1..21) and returns the level now in use. */
    public int setZoom(int zoomLevel) {
        mapView.setZoomLevel(zoomLevel);
        mapView.postInvalidate();
        return mapView.getZoomLevel();
    }

    /** Moves the centre to the point. There is no animation: the map jumps there. */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        mapView.setCenter(point);
        mapView.postInvalidate();
    }
}
