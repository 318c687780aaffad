/*
 * Holds a user id, a short address string, a detailed address string and a coordinate pair named
 * lat and lon, each with plain accessors.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of updateHistSearchAddr.
 */
public class HistoryPostRequest {

    private String user_id;
    private String address;
    private String detail_address;
    /**
     * Named lat and lon here, unlike latitude and longitude in FavAddressRequest, so code that
     * copies between the two must map the names by hand; both start at 0.0.
     */
    private double lat;
    private double lon;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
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
