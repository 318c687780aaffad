/*
 * Builds the map bounds that hold two points, so that a camera update can fit both on screen.
 */
package com.velvatro.yilusfc.tools;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * 高德地图工具类
 */
public class AMapUtil {

    /**
     * 包含起点和终点的范围，交给 CameraUpdateFactory.newLatLngBounds，使两点都在视野内
     */
    public static LatLngBounds movecamera(LatLng start, LatLng end) {
        // The lower corner takes the smaller latitude and longitude and the upper corner the
        // larger ones. For example, start (30.5, 120.2) and end (30.1, 120.6) give corners (30.1,
        // 120.2) and (30.5, 120.6), whichever point is passed first.
        return new LatLngBounds(
                new LatLng(Math.min(start.latitude, end.latitude), Math.min(start.longitude, end.longitude)),
                new LatLng(Math.max(start.latitude, end.latitude), Math.max(start.longitude, end.longitude)));
    }
}
