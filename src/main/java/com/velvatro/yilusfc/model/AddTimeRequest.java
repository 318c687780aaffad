/*
 * Holds a user id, an order id and a list of departure date strings, each with accessors.
 */
package com.velvatro.yilusfc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of createOrderAgain. The list starts empty; the screen adds to it.
 */
public class AddTimeRequest {

    private String user_id;
    private String order_id;
    /**
     * Starting with an empty list lets callers add to it at once without a null check; the getter
     * returns this same list, and a setter call replaces it, so passing null there brings null
     * back.
     */
    private List<String> estimate_depart_date_list = new ArrayList<>();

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

    public List<String> getEstimate_depart_date_list() {
        return estimate_depart_date_list;
    }

    public void setEstimate_depart_date_list(List<String> estimate_depart_date_list) {
        this.estimate_depart_date_list = estimate_depart_date_list;
    }
}
