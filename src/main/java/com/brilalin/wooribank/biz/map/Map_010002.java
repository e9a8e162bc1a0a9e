/*
 * Paints a translucent blue circle on the map around a fixed point. The radius is given in metres
 * and converted to screen pixels on every draw, so the circle follows the zoom level.
 */
package com.brilalin.wooribank.biz.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class Map_010002 extends Overlay {

	MapView mMapView;
	/**
	 * Radius in metres; it stays 0 with the two-argument constructor.
	 */
	int mStProgress = 0;
	GeoPoint gp;
	
	public Map_010002(MapView mapview, GeoPoint gp){
		this.mMapView = mapview;
		this.gp = gp;
	}
	
	public Map_010002(MapView mapview, GeoPoint gp, int stProgress){
		this.mMapView = mapview;
		this.gp = gp;
		this.mStProgress = stProgress;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
		GeoPoint gpLt = mapView.getProjection().fromPixels(0, 0);
		// Measures the ground distance across the first 100 pixels of the top edge to get the
		// current scale.
		GeoPoint gpRt = mapView.getProjection().fromPixels(100, 0);

		Location l1 = new Location("");
		l1.setLatitude(gpLt.getLatitudeE6()/1E6);
		l1.setLongitude(gpLt.getLongitudeE6()/1E6);

		Location l2 = new Location("");
		l2.setLatitude(gpRt.getLatitudeE6()/1E6);
		l2.setLongitude(gpRt.getLongitudeE6()/1E6);


		// 100픽셀에 해당하는 거리로 반경(미터)을 픽셀로 환산한다.
		float dist = l1.distanceTo(l2);
		// If 100 pixels span 500 metres, a 1000-metre radius gives 1000*100/500 = 200 pixels.
		float nWidth = mStProgress*100/dist;		
		
		Point p = new Point();
		
		Paint paint = new Paint();
		paint.setARGB(20, 0, 153, 255);
		mapView.getProjection().toPixels(gp, p);
		
		// Painted in the normal pass only, not again in the shadow pass.
		if (!shadow) canvas.drawCircle(p.x, p.y, nWidth, paint);
	}
	
}
