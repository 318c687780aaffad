/*
 * Holds an address with its latitude and longitude. It is Serializable and has only a String and
 * two doubles, so Java serialization can write an instance whole; an unset position reads 0.0,
 * 0.0.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;

/**
 * A point of a driver's line: boarding, drop-off or way point.
 */
public class PointsListBean implements Serializable {

    private String address;
    private double lat;
    private double lon;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
