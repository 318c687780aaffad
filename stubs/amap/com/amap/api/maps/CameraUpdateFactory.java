/*
 * Stand-in for AMap's CameraUpdateFactory: the updates the app asks for, applied to a
 * CameraPosition. A bounds update centres the bounds and takes the largest Web Mercator zoom
 * (256-pixel tiles) at which they fit inside the view less the padding (a view not laid out yet
 * counts as 1080 x 1920 pixels).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current, int width, int height) {
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current, int width, int height) {
                return new CameraPosition(target, clamp(zoom));
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition current, int width, int height) {
                LatLng sw = bounds.southwest;
                LatLng ne = bounds.northeast;
                LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
                double w = inside(width > 0 ? width : 1080, padding);
                double h = inside(height > 0 ? height : 1920, padding);
                double spanX = (ne.longitude - sw.longitude) / 360;
                double spanY = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
                double zoom = Math.min(log2(w / (256 * spanX)), log2(h / (256 * spanY)));
                return new CameraPosition(centre, clamp((float) zoom));
            }
        };
    }

    /** The room left inside the padding; all of it where the padding would leave none. */
    private static double inside(int size, int padding) {
        return size > 2 * padding ? size - 2 * padding : size;
    }

    static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
