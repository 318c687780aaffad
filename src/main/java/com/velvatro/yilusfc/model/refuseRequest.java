/*
 * Carries the body of refuseRoute: the user id, the order id and a free-text reason, all set
 * through plain setters.
 */
package com.velvatro.yilusfc.model;

/**
 * Body of refuseRoute.
 */
public class refuseRequest {

    private String user_id;
    private String order_id;
    /**
     * Free text sent unchanged, so any length or emptiness checks belong to the caller.
     */
    private String refuse_reason;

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

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }
}
