/*
 * Holds a user id, one cancel reason and a list of route id strings, so a single reason applies to
 * every id in the list.
 */
package com.velvatro.yilusfc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of batchCancelRoute. The list starts empty; the screen adds to it.
 */
public class CancelMoreTripRequest {

    private String user_id;
    private String cancel_reason;
    /**
     * Starts empty so ids can be added straight away; the getter returns this same list, and a
     * setter call swaps it out.
     */
    private List<String> pub_route_id_list = new ArrayList<>();

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }

    public List<String> getPub_route_id_list() {
        return pub_route_id_list;
    }

    public void setPub_route_id_list(List<String> pub_route_id_list) {
        this.pub_route_id_list = pub_route_id_list;
    }
}
