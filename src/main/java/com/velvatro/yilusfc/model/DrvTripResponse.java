/*
 * Holds a result code, a message and a list of DrvTripdate items; the list is null until set, so
 * check it before iterating.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getDriverTodayWaitTravelRoute.
 */
public class DrvTripResponse {

    private int code;
    private String msg;
    private List<DrvTripdate> data;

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

    public List<DrvTripdate> getData() {
        return data;
    }

    public void setData(List<DrvTripdate> data) {
        this.data = data;
    }
}
