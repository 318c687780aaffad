/*
 * Draws one driving route on an AMap: a polyline through the path's points, start and end markers,
 * and optional markers for the through points. The overlay remembers the polyline and markers it
 * added, so removeFromMap can take them off. addToMap calls removeFromMap first, so calling it
 * again redraws instead of stacking copies. zoomToSpan works from the same path points, plus the
 * two end points, and needs no earlier call to addToMap.
 */
package com.velvatro.yilusfc.tools;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.velvatro.yilusfc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：画出一条驾车路线（路线、起点、终点、途经点），addToMap 返回路线上的全部坐标点
 */
public class MyDrivingRouteOverlay {

    private final Context context;
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng start;
    private final LatLng end;
    private final List<LatLonPoint> throughPoints;
    /**
     * Starts true, so through-point markers are drawn unless setNodeIconVisibility(false) is
     * called before addToMap.
     */
    private boolean nodeIconVisible = true;
    private Polyline polyline;
    /**
     * Every marker this overlay added, including the start and end markers, so removeFromMap can
     * remove each one.
     */
    private final List<Marker> markers = new ArrayList<>();

    public MyDrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath,
                                 LatLonPoint start, LatLonPoint target, List<LatLonPoint> throughPoints) {
        this.context = context;
        this.aMap = aMap;
        this.drivePath = drivePath;
        // Endpoints are converted once from service points to map points and reused by addToMap
        // and zoomToSpan.
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(target.getLatitude(), target.getLongitude());
        this.throughPoints = throughPoints;
    }

    /**
     * 是否画途经点图标
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * 是否按路况分色；路线不带路况信息，所以总是一种颜色
     */
    public void setIsColorfulline(boolean colorful) {
    }

    /**
     * 去掉本图层画过的路线和标记
     */
    public void removeFromMap() {
        // The polyline is null before the first draw and after a removal, so this method can be
        // called at any time.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the list stops a later removal from removing the same markers a second time.
        markers.clear();
    }

    /**
     * 重新画出路线（先去掉上次画的），每次返回一个新的坐标点列表，调用方可以随意修改
     */
    public List<LatLng> addToMap() {
        // Removing first means repeated calls leave exactly one polyline and one set of markers on
        // the map.
        removeFromMap();
        List<LatLng> points = pathPoints();
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points)
                .color(context.getResources().getColor(R.color.blue_B36D9DBC)).width(20));
        markers.add(aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_start))));
        markers.add(aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_end))));
        // A null through-point list draws no middle markers, and neither does a hidden node icon
        // setting.
        if (nodeIconVisible && throughPoints != null) {
            for (LatLonPoint p : throughPoints) {
                // The anchor of 0.5, 0.5 centres the through-point icon on its coordinate, while
                // the start and end icons keep the default anchor.
                markers.add(aMap.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_icon_c1))));
            }
        }
        return points;
    }

    /**
     * 移动地图，使整条路线在视野内
     */
    public void zoomToSpan() {
        // pathPoints returns a fresh list, so adding start and end here changes nothing stored in
        // the overlay.
        List<LatLng> points = pathPoints();
        points.add(start);
        points.add(end);
        // The bounds are seeded with the start point, so they are valid even if the path has no
        // points.
        double south = start.latitude, west = start.longitude, north = south, east = west;
        for (LatLng p : points) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        // 200 is the padding in pixels kept around the bounds when the camera moves.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east)), 200));
    }

    /**
     * Each call builds a new list from the DrivePath, so callers get independent lists that they
     * can change.
     */
    private List<LatLng> pathPoints() {
        List<LatLng> points = new ArrayList<>();
        for (LatLonPoint p : drivePath.getPolyline()) {
            points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        return points;
    }
}
