/*
 * Stand-in for AMap's AMapLocation: a position (from AMapLocationClient's setting) with its
 * address when the option asks for one.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String address;

    public AMapLocation(double latitude, double longitude, String address) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
