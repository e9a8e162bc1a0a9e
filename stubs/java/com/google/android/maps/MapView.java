// Stand-in for Google Maps v1 (com.google.android.maps), written for this project.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view without map tiles: a plain background with a grid of the 256 px Web Mercator tiles,
 * with the overlays drawn on top. It pans on drag, hands touches and taps to the overlays and, when
 * built-in zoom controls are on, shows "+" and "-" buttons in the bottom right corner.
 */
public class MapView extends View {

    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;
    private static final double MAX_LATITUDE = 85.05112878;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new MercatorProjection();

    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = MIN_ZOOM;
    private boolean satellite;
    private boolean builtInZoomControls;

    private final Paint paint = new Paint();
    private final int touchSlop;

    // Touch state of the gesture in progress.
    private float downX;
    private float downY;
    private double downCenterX;
    private double downCenterY;
    private boolean tracking;
    private boolean dragging;

    public MapView(Context context, String apiKey) {
        // The API key is ignored here; the real MapView needs a valid key to load its map tiles.
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setAntiAlias(true);
    }

    /** The overlays, bottom first. The list is live: changes show at the next draw. */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /** Only changes the background colour: there are no tiles. */
    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
        invalidate();
    }

    void setZoomLevel(int zoom) {
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    void setCenter(GeoPoint point) {
        // Stored through the world pixels so the latitude is clamped and the longitude wrapped.
        double size = worldSize(zoomLevel);
        center = fromWorld(worldX(point, size), worldY(point, size), size);
    }

    // ---- Web Mercator: the world is a square of 256 * 2^zoom pixels, (0, 0) at 180W 85N ----

    static double worldSize(int zoom) {
        return 256.0 * (1L << zoom);
    }

    static double worldX(GeoPoint p, double size) {
        return (p.getLongitudeE6() / 1e6 + 180.0) / 360.0 * size;
    }

    static double worldY(GeoPoint p, double size) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, p.getLatitudeE6() / 1e6));
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return y * size;
    }

    static GeoPoint fromWorld(double x, double y, double size) {
        double lon = x / size * 360.0 - 180.0;
        lon = ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double yy = Math.max(0, Math.min(size, y));
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * yy / size))));
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
    }

    /** The map centre lies at the middle of the view. */
    private class MercatorProjection implements Projection {

        public Point toPixels(GeoPoint in, Point out) {
            if (out == null) {
                out = new Point();
            }
            double size = worldSize(zoomLevel);
            double dx = worldX(in, size) - worldX(center, size);
            // Use the copy of the world nearest to the centre.
            if (dx > size / 2) {
                dx -= size;
            } else if (dx < -size / 2) {
                dx += size;
            }
            double dy = worldY(in, size) - worldY(center, size);
            out.set((int) Math.round(getWidth() / 2.0 + dx), (int) Math.round(getHeight() / 2.0 + dy));
            return out;
        }

        public GeoPoint fromPixels(int x, int y) {
            double size = worldSize(zoomLevel);
            double wx = worldX(center, size) + x - getWidth() / 2.0;
            double wy = worldY(center, size) + y - getHeight() / 2.0;
            return fromWorld(wx, wy, size);
        }
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(satellite ? Color.rgb(60, 70, 60) : Color.rgb(236, 232, 224));

        // Tile grid, so that panning and zooming show.
        double size = worldSize(zoomLevel);
        double left = worldX(center, size) - w / 2.0;
        double top = worldY(center, size) - h / 2.0;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(satellite ? Color.rgb(90, 100, 90) : Color.rgb(210, 205, 195));
        for (double gx = Math.ceil(left / 256) * 256 - left; gx < w; gx += 256) {
            canvas.drawLine((float) gx, 0, (float) gx, h, paint);
        }
        for (double gy = Math.ceil(top / 256) * 256 - top; gy < h; gy += 256) {
            canvas.drawLine(0, (float) gy, w, (float) gy, paint);
        }

        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, true);
            overlay.draw(canvas, this, false);
        }

        // Here the buttons stay on screen for good; the real built-in zoom controls show only
        // while the map is touched and then fade out.
        if (builtInZoomControls) {
            drawZoomButton(canvas, zoomInRect(), true);
            drawZoomButton(canvas, zoomOutRect(), false);
        }
    }

    private void drawZoomButton(Canvas canvas, RectF r, boolean plus) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(200, 255, 255, 255));
        canvas.drawRect(r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, r.width() / 12));
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(r, paint);
        float arm = r.width() / 4;
        canvas.drawLine(r.centerX() - arm, r.centerY(), r.centerX() + arm, r.centerY(), paint);
        if (plus) {
            canvas.drawLine(r.centerX(), r.centerY() - arm, r.centerX(), r.centerY() + arm, paint);
        }
    }

    private float buttonSize() {
        return 40 * getResources().getDisplayMetrics().density;
    }

    private RectF zoomOutRect() {
        float s = buttonSize();
        float margin = s / 4;
        float r = getWidth() - margin;
        float b = getHeight() - margin;
        return new RectF(r - s, b - s, r, b);
    }

    private RectF zoomInRect() {
        RectF out = zoomOutRect();
        float s = out.width();
        return new RectF(out.left - s, out.top, out.left, out.bottom);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            // A disabled clickable view still takes the touch, as any Android view does.
            tracking = false;
            return isClickable();
        }

        // Overlays first, topmost first.
        List<Overlay> snapshot = new ArrayList<Overlay>(overlays);
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            if (snapshot.get(i).onTouchEvent(event, this)) {
                tracking = false;
                invalidate();
                return true;
            }
        }

        double size = worldSize(zoomLevel);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                downCenterX = worldX(center, size);
                downCenterY = worldY(center, size);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    break;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    center = fromWorld(downCenterX - dx, downCenterY - dy, size);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking && !dragging) {
                    onMapTap(event.getX(), event.getY(), snapshot);
                }
                tracking = false;
                dragging = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void onMapTap(float x, float y, List<Overlay> snapshot) {
        if (builtInZoomControls) {
            if (zoomInRect().contains(x, y)) {
                controller.setZoom(zoomLevel + 1);
                return;
            }
            if (zoomOutRect().contains(x, y)) {
                controller.setZoom(zoomLevel - 1);
                return;
            }
        }
        GeoPoint p = projection.fromPixels(Math.round(x), Math.round(y));
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            if (snapshot.get(i).onTap(p, this)) {
                break;
            }
        }
        performClick();
    }
}
