// Stand-in for Google Maps v1 (com.google.android.maps), written for this project.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of markers. Subclasses supply the items through size() and createItem(int) and call
 * populate() after each change. Each item is drawn with the default marker, whose bounds are
 * relative to the item's point in pixels.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the bounds so that the bottom centre of the drawable is at (0, 0), and returns it. */
    protected static Drawable boundCenterBottom(Drawable d) {
        int w = width(d);
        int h = height(d);
        d.setBounds(-w / 2, -h, w - w / 2, 0);
        return d;
    }

    private static int width(Drawable d) {
        int w = d.getIntrinsicWidth();
        return w >= 0 ? w : d.getBounds().width();
    }

    private static int height(Drawable d) {
        int h = d.getIntrinsicHeight();
        return h >= 0 ? h : d.getBounds().height();
    }

    /** Reads size() and createItem(i) again and keeps the items. */
    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /** The item kept by the last populate(). */
    public final Item getItem(int position) {
        return items.get(position);
    }

    /** Called when the marker of item index is tapped. Return true if the tap was handled. */
    protected boolean onTap(int index) {
        return false;
    }

    /** Hit-tests the markers, topmost (last drawn) first, and passes a hit to onTap(int). */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        if (defaultMarker == null) {
            return false;
        }
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(p, null);
        Point itemPixel = new Point();
        Rect bounds = defaultMarker.getBounds();
        for (int i = items.size() - 1; i >= 0; i--) {
            projection.toPixels(items.get(i).getPoint(), itemPixel);
            if (bounds.contains(tap.x - itemPixel.x, tap.y - itemPixel.y)) {
                return onTap(i);
            }
        }
        return false;
    }

    /** Draws every item's marker at its point (markers cast no shadow here). */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || defaultMarker == null) {
            return;
        }
        Projection projection = mapView.getProjection();
        Point itemPixel = new Point();
        // Items are drawn in index order here; the real ItemizedOverlay by default draws items
        // further south later, so they sit on top.
        for (int i = 0; i < items.size(); i++) {
            projection.toPixels(items.get(i).getPoint(), itemPixel);
            canvas.save();
            canvas.translate(itemPixel.x, itemPixel.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
