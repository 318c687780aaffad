/*
 * Reads only the status code of the latest-version reply, plus its message, through plain getters
 * and setters.
 */
package com.velvatro.yilusfc.model;

/**
 * Response of findLatestAppVersion; only code is read.
 */
public class VersionResponse {

    /**
     * Defaults to 0 when missing.
     */
    private int code;
    private String msg;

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
}
