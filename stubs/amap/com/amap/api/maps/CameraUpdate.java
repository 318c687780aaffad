/*
 * Stand-in for AMap's CameraUpdate: a change that AMap applies to its current camera position.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    /** The position after this update, on a map view of the given size in pixels. */
    abstract CameraPosition applyTo(CameraPosition current, int width, int height);
}
