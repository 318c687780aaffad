/*
 * Holds a result code, a message and a list whose items are DrvRouteResponse.DataBean, so each
 * route item has that class's fields.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getDriverCommonRouteLs: the driver's common routes.
 */
public class DrvRouteGet {

    private int code;
    private String msg;
    private List<DrvRouteResponse.DataBean> data;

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

    public List<DrvRouteResponse.DataBean> getData() {
        return data;
    }

    public void setData(List<DrvRouteResponse.DataBean> data) {
        this.data = data;
    }
}
