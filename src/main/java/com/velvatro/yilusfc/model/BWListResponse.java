/*
 * Holds a result code, a message and the list of BWlistDate entries; data stays null until set, so
 * an absent list reads as null rather than empty.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getRelationUserLs: the white or black list.
 */
public class BWListResponse {

    private int code;
    private String msg;
    private List<BWlistDate> data;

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

    public List<BWlistDate> getData() {
        return data;
    }

    public void setData(List<BWlistDate> data) {
        this.data = data;
    }
}
