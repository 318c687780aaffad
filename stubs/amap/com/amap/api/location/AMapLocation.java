/*
 * Stand-in for AMap's AMapLocation: a position (from AMapLocationClient's setting) with its
 * address when the option asks for one, or a failed fix: latitude and longitude 0 and an error
 * code other than 0 (LOCATION_SUCCESS).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final String address;
    private int errorCode = LOCATION_SUCCESS;

    public AMapLocation(double latitude, double longitude, String address) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
