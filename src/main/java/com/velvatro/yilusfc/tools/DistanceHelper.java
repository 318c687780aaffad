/*
 * Computes great-circle distances in metres between longitude/latitude points, and from those
 * distances the nearest point on a segment to a target point.
 */
package com.velvatro.yilusfc.tools;

import com.velvatro.yilusfc.model.PointModel;

public class DistanceHelper {

    //地球半径, 单位 米
    private static final double EARTH_RADIUS = 6378137.0;
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点之间的距离，返回米
     * @param lng1 第一个点的经度
     * @param lat1 第一个点的纬度
     * @param lng2 第二个点的经度
     * @param lat2 第二个点的纬度
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double radLatDiff = radLat1 - radLat2;
        double radLngDiff = rad(lng1) - rad(lng2);
        // Haversine formula on a sphere of radius EARTH_RADIUS; one degree of latitude difference
        // gives about 111319.49 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(radLatDiff/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(radLngDiff/2),2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places, a tenth of a millimetre.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * 计算点到线段的距离
     * @param lng1 线段第一个点的经度
     * @param lat1 线段第一个点的纬度
     * @param lng2 线段第二个点的经度
     * @param lat2 线段第二个点的纬度
     * @param lngT 点的经度
     * @param latT 点的纬度
     * @return 点到线段的最近距离, 以及点在线段上的位置
     */
    public static PointModel pointToLine(double lng1, double lat1, double lng2,
                                     double lat2, double lngT, double latT) {
        double lenLine = getDistance(lng1, lat1, lng2, lat2); //计算线段的长度
        double len1 = getDistance(lng1, lat1, lngT, latT);  //计算p点到第一个点的距离
        double len2 = getDistance(lng2, lat2, lngT, latT);  // 计算p点到第二个点的距离
        // A target within 1e-6 m of an endpoint, or a segment of near-zero length, returns an
        // endpoint at once.
        if (len1 <= 1e-6) {
            return new PointModel(lng1, lat1, len1);
        }
        if (len2 <= 1e-6) {
            return new PointModel(lng2, lat2, len2);
        }
        if (lenLine <= 1e-6) {
            return new PointModel(lng1, lat1, len1);
        }
        // A right or obtuse angle at the first endpoint puts the perpendicular foot outside the
        // segment beyond that end, so that endpoint is nearest; the next test does the same for
        // the second end.
        if (len2 * len2 >= lenLine * lenLine + len1 * len1) {
            return new PointModel(lng1, lat1, len1);
        }
        if (len1 * len1 >= lenLine * lenLine + len2 * len2) {
            return new PointModel(lng2, lat2, len2);
        }
        // Rounded sides that break the triangle inequality are taken to mean the target lies on
        // the segment.
        if (len1 + len2 < lenLine) {
            return new PointModel(lngT, latT, 0);
        }
        double p = (lenLine + len1 + len2) / 2; //半周长
        double area = Math.sqrt(p * (p - lenLine) * (p - len1) * (p - len2));  //海伦公式求面积
        double dis = 2 * area / lenLine; //返回点到线的距离-（利用三角形面积公式求高）
        // Sides lenLine 5, len1 3, len2 4 give p 6, area 6, dis 2.4 and rate sqrt(9 - 5.76) / 5 =
        // 0.36; the point is then placed by linear interpolation of the raw coordinates.
        double rate = Math.sqrt(len1 * len1 - dis * dis) / lenLine;
        double lngC = lng1 + (lng2 - lng1) * rate;
        double latC = lat1 + (lat2 - lat1) * rate;
        return new PointModel(lngC, latC, dis);
    }

    /**
     * 求两点之间的平面距离
     */
    private static double lineSpace(double x1, double y1, double x2, double y2) {
        // Plain Euclidean distance in the raw coordinate units, with no earth curvature.
        double lineLength;
        lineLength = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return lineLength;
    }


}
