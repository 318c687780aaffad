/*
 * Pairs a status code and a message with a list of Matching_pas routes, so each route is the same
 * Serializable type and can be passed on unchanged; the list is null until set.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getPassengerCommonRouteLs: the passenger's saved routes.
 */
public class PasRouteGet {

    private int code;
    private String msg;
    private List<Matching_pas> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<Matching_pas> getData() {
        return data;
    }

    public void setData(List<Matching_pas> data) {
        this.data = data;
    }
}
