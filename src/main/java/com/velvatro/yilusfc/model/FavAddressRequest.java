/*
 * Holds a user id, an address type code, an address text and a latitude and longitude pair, each
 * with plain accessors.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of setUserCommonAddress, also posted on RxBus when an address is picked.
 */
public class FavAddressRequest {

    private String user_id;
    /**
     * An int that reads 0 when never set; HomeCompany lists 1 and 2 as its address types.
     */
    private int addr_type;
    private String addr_desc;
    /**
     * Both coordinates are doubles starting at 0.0, so a point that was never set reads as 0,0.
     */
    private double latitude;
    private double longitude;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getAddr_type() {
        return addr_type;
    }

    public void setAddr_type(int addr_type) {
        this.addr_type = addr_type;
    }

    public String getAddr_desc() {
        return addr_desc;
    }

    public void setAddr_desc(String addr_desc) {
        this.addr_desc = addr_desc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
