/*
 * Stand-in for AMap's Projection: pixels of the map view and the coordinates shown there, on the
 * Web Mercator plane of 256-pixel tiles that CameraUpdateFactory zooms on, with the camera's
 * target at the view's centre.
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width, height;
    /** The world's width in pixels at the camera's zoom. */
    private final double world;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        world = 256 * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng position) {
        return new Point((int) Math.round(width / 2.0 + (x(position.longitude) - x(camera.target.longitude)) * world),
                (int) Math.round(height / 2.0 + (y(position.latitude) - y(camera.target.latitude)) * world));
    }

    /** The coordinates shown at the view's pixel. */
    LatLng fromScreen(double screenX, double screenY) {
        double x = x(camera.target.longitude) + (screenX - width / 2.0) / world;
        double y = y(camera.target.latitude) + (screenY - height / 2.0) / world;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** West to east, 0 to 1. */
    private static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** North to south, 0 to 1. */
    private static double y(double latitude) {
        return (1 - CameraUpdateFactory.mercatorY(latitude) / Math.PI) / 2;
    }
}
