/*
 * Holds a result code, a message and a flat list of colour names as strings; the list is null
 * until set.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getVehicleColorList.
 */
public class ColorResponse {

    private int code;
    private String msg;
    private List<String> data;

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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
