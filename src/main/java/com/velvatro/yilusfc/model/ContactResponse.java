/*
 * Holds a result code, a message and the list of ContactDateBean contacts; the list stays null
 * until set, so check it before iterating.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getUserContact.
 */
public class ContactResponse {

    private int code;
    private String msg;
    private List<ContactDateBean> data;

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

    public List<ContactDateBean> getData() {
        return data;
    }

    public void setData(List<ContactDateBean> data) {
        this.data = data;
    }
}
