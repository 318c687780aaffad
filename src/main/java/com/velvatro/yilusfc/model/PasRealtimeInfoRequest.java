/*
 * Carries a route id, a user id and a last address with its latitude and longitude, as a mutable
 * bean with direct get/set accessors and no validation.
 */
package com.velvatro.yilusfc.model;

public class PasRealtimeInfoRequest {

    private String pub_route_id;
    private String user_id;
    private String last_address;
    /**
     * Primitive doubles, so a request built without setLast_lat or setLast_lon carries 0.0 rather
     * than an absent value, and a receiver cannot tell the two apart.
     */
    private double last_lat;
    private double last_lon;

    public String getPub_route_id() {
        return pub_route_id;
    }

    public void setPub_route_id(String pub_route_id) {
        this.pub_route_id = pub_route_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
