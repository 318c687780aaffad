/*
 * Wraps AMap location, map display and route search, and finds where a position sits on a driving
 * path. One option builder makes a single-fix client; the other makes a continuous one reporting
 * every 10000 ms. The init methods create a client with a listener but do not start it.
 * startLocation and startLocation2 re-apply the options and start it. getNearestPoint picks the
 * path vertex nearest a target, then refines the result with DistanceHelper's point-to-segment
 * search on the segments around that vertex.
 */
package com.velvatro.yilusfc.tools;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.PointModel;

import java.util.List;

public class MapUtil {
    // 地图工具类
    private static AMapLocationClientOption getDefaultOption() {
        // Single-fix options, used by initMyLocation and startLocation.
        long gaptime = 2000;
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(gaptime);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setMockEnable(false);//可选，设置是否使用模拟位置，默认为true，使用模拟位置
        // setLocationProtocol is a static call, so this setting is not held in mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(true);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    private static AMapLocationClientOption getOption() {
        // Continuous options, used by initLocation and startLocation2, reporting until
        // stopLocation is called.
        long gaptime = 10000;

        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(gaptime);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.setMockEnable(false);//可选，设置是否使用模拟位置，默认为true，使用模拟位置
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(true);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    public static AMapLocationClient initMyLocation(AMapLocationListener mlistener, Context context) {
        // The application context is passed, so the client does not hold the caller's Context,
        // such as an Activity.
        AMapLocationClient mlocationClient = new AMapLocationClient(context.getApplicationContext());
        // 高德实例化高精度单次定位
        mlocationClient.setLocationOption(MapUtil.getDefaultOption());
        // 设置定位监听
        mlocationClient.setLocationListener(mlistener);
        return mlocationClient;
    }

    public static AMapLocationClient initLocation(AMapLocationListener mlistener, Context context) {
        AMapLocationClient mlocationClient = new AMapLocationClient(context.getApplicationContext());
        mlocationClient.setLocationOption(MapUtil.getOption());
        // 设置定位监听
        mlocationClient.setLocationListener(mlistener);
        return mlocationClient;
    }

    public static void setupLocationStyle(AMap aMap) {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.gps_point));// 设置小蓝点的图标
        // Stroke and fill are fully transparent (alpha 0), so only the icon shows.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(false);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

    }

    /**
     * The single-fix options are re-applied first, so a client built by initLocation also becomes
     * single-fix here.
     */
    public static void startLocation(AMapLocationClient mlocationClient) {
        // 设置定位参数
        mlocationClient.setLocationOption(MapUtil.getDefaultOption());
        // 启动定位
        mlocationClient.startLocation();
    }

    public static void startLocation2(AMapLocationClient mlocationClient) {
        // 设置定位参数
        mlocationClient.setLocationOption(MapUtil.getOption());
        // 启动定位
        mlocationClient.startLocation();
    }

    public static void stopLocation(AMapLocationClient mlocationClient) {
        // 停止定位
        mlocationClient.stopLocation();
    }

    public static void destroyLocation(AMapLocationClient mlocationClient) {
        // Only destroyLocation checks for null; stopLocation dereferences its argument directly.
        if (null != mlocationClient) {
            // 销毁定位
            mlocationClient.onDestroy();
        }
    }

    public static boolean ischoose(LatLng l1, LatLng l2) {
        // Both differences must be strictly below their limits: 0.0002 degrees of latitude is
        // about 22 m, while 0.0005 degrees of longitude is about 56 m at the equator and less
        // toward the poles.
        return Math.abs(l1.latitude - l2.latitude) < 0.0002
                && Math.abs(l1.longitude - l2.longitude) < 0.0005;
    }


    //驾车路径规划
    public static void road(Context context, List<LatLonPoint> point,
                            LatLonPoint start, LatLonPoint end,
                            RouteSearch.OnRouteSearchListener listener) {
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(listener);

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                12, point,
                null, "");
        // The result comes later through the listener; point goes in as the pass-by list, with no
        // avoid areas and an empty avoid road.
        routeSearch.calculateDriveRouteAsyn(query);//异步请求
    }

    /**
     * 通过坐标，和路径信息的坐标集合，得到距离坐标最近的一个点
     */
    public static PointModel getNearestPoint(LatLng target, List<LatLng> drivePath) {
        // Returns null when the path is empty, has fewer than two points, or its nearest vertex is
        // 500 m or more away. nStep -1 means no distance yet, so the first point always sets it.
        double nDis = 0;// 最近的距离
        int nStep = -1;// 最近的点索引
        for (int i = 0; i < drivePath.size(); i++) {
            double dis = getDistance(target, drivePath.get(i));
            // Vertex distances of 800, 300, 120 and 450 m leave nStep 2 and nDis 120, so the
            // segment search runs.
            if (dis < nDis || nStep == -1) {
                nDis = dis;
                nStep = i;
            }
        }

        PointModel nPm = null; //最近的点
        //最近点前后各两个点之一，再求线段距离
        if (nDis < 500) {

            // The segments that start within two of the nearest vertex are checked. Strict < keeps
            // the first segment found on ties. nstep and index are the closest segment's start index.
            for (int i = nStep - 2; i <= nStep + 2; i++) {
                // With nStep 5 in a ten-point path, the segments starting at 3 through 7 are
                // tried. The inner loop runs once, for j equal to i, and never for the last
                // vertex, which starts no segment.
                if (i >= 0 && i < drivePath.size()) {

                    for (int j = i; j < Math.min(i + 1, drivePath.size() - 1); j++) {
                        LatLng p1 = drivePath.get(j);
                        LatLng p2 = drivePath.get(j + 1);
                        PointModel pm = getLineNearestPoint(target, p1, p2);
                        // pm is a new object from pointToLine, so setting the step and index on it
                        // changes no other result.
                        if (nPm == null || pm.distance < nPm.distance) {
                            nPm = pm;
                            nPm.setNstep(j);
                            nPm.setIndex(i);
                        }
                    }

                }
            }
        }
        return nPm;
    }

    /**
     * 得到两点的距离（米）
     */
    private static double getDistance(LatLng target, LatLng point) {

        // DistanceHelper takes longitude before latitude for each point.
        return DistanceHelper.getDistance(target.longitude, target.latitude, point.longitude, point.latitude);
    }

    /**
     * 得到某一个点到一条线段的最近点
     */
    private static PointModel getLineNearestPoint(LatLng target, LatLng p1, LatLng p2) {

        return DistanceHelper.pointToLine(p1.longitude, p1.latitude, p2.longitude, p2.latitude, target.longitude, target.latitude);

    }
}
