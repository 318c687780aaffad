package com.velvatro.yilusfc.model;

/**
 * Response of findDetailRoute: the route in the shape it is sent in.
 */
public class DrvRouteEditResponse {

    private int code;
    private String msg;
    private DrvRouteRequest data;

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

    public DrvRouteRequest getData() {
        return data;
    }

    public void setData(DrvRouteRequest data) {
        this.data = data;
    }
}
