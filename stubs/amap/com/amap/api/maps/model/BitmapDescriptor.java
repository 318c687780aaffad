/*
 * Stand-in for AMap's BitmapDescriptor: the image of a marker, kept as the resource id or the
 * bitmap it was made from (nothing is drawn).
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
