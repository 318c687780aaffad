/*
 * Holds one dated order entry with a boolean check flag. It implements Serializable so Java
 * serialization can carry it, which needs every field to be serializable; a String and a boolean
 * are.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;

public class TotalDetailListBean implements Serializable {
    private String estimate_depart_date;
    private String order_id;
    /**
     * Explicitly starts false, the same as the Java default. Only setIscheck changes it.
     */
    private boolean ischeck = false;

    public String getEstimate_depart_date() {
        return estimate_depart_date;
    }

    public void setEstimate_depart_date(String estimate_depart_date) {
        this.estimate_depart_date = estimate_depart_date;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
