/*
 * Collects a user id, an order id and a last known address with its latitude and longitude into
 * one object for sending, with a getter and a setter per field and no validation.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of reachGetonPoint and uploadPosition: the passenger's last position.
 */
public class PasArriveRequest {

    private String user_id;
    private String order_id;
    private String last_address;
    /**
     * Primitive doubles default to 0.0, so a request sent before the position is set carries 0.0,
     * 0.0 rather than no position.
     */
    private double last_lat;
    private double last_lon;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getLast_address() {
        return last_address;
    }

    public void setLast_address(String last_address) {
        this.last_address = last_address;
    }

    public double getLast_lat() {
        return last_lat;
    }

    public void setLast_lat(double last_lat) {
        this.last_lat = last_lat;
    }

    public double getLast_lon() {
        return last_lon;
    }

    public void setLast_lon(double last_lon) {
        this.last_lon = last_lon;
    }
}
