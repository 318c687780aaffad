/*
 * Pairs a status code and a message with a list of PasDateBean entries; the list is null until set
 * and may be empty, so callers check it before iterating.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of canAndHadBookDepartDate.
 */
public class PasDateResponse {

    private int code;
    private String msg;
    private List<PasDateBean> data;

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

    public List<PasDateBean> getData() {
        return data;
    }

    public void setData(List<PasDateBean> data) {
        this.data = data;
    }
}
