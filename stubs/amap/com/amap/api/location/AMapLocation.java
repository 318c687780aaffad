/*
 * Stand-in for AMap's AMapLocation: a position (from AMapLocationClient's setting) with its
 * address when the option asks for one, or a failed fix: an error code other than 0, at 0,0.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String address;
    private final int errorCode;

    public AMapLocation(double latitude, double longitude, String address) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
        this.errorCode = 0;
    }

    /** A failed fix with the error code. */
    public AMapLocation(int errorCode) {
        super("lbs");
        this.address = "";
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }
}
