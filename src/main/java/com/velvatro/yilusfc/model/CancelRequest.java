/*
 * Holds a user id, a cancel reason and two ids, order_id and pub_route_id. Each field starts null
 * and changes only if the caller sets it, so the id a given call does not use stays null.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of cancelRoute (driver, pub_route_id) and cancelOrder (passenger, order_id).
 */
public class CancelRequest {

    private String user_id;
    private String order_id;
    private String pub_route_id;
    /**
     * Free text; it is not checked or trimmed here.
     */
    private String cancel_reason;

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

    public String getPub_route_id() {
        return pub_route_id;
    }

    public void setPub_route_id(String pub_route_id) {
        this.pub_route_id = pub_route_id;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public void setCancel_reason(String cancel_reason) {
        this.cancel_reason = cancel_reason;
    }
}
