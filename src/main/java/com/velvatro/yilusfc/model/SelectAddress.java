/*
 * Carries one picked place, with its name, address, latitude, longitude and a type code, so that a
 * subscriber receiving it on RxBus can tell which of its fields to fill.
 */
package com.velvatro.yilusfc.model;

/**
 * A picked address, posted on RxBus; type tells the subscriber which field it fills.
 */
public class SelectAddress {

    private String name;
    private String address;
    /**
     * Both coordinates are primitive doubles, so an unset position reads as 0.0, 0.0 rather than
     * null.
     */
    private double latitude;
    private double longitude;
    /**
     * The sender and the subscriber must use the same type values, because nothing in this class
     * defines or checks them.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
