/*
 * Holds a result code, a message and a DataBean that carries a single int, auth_status.
 */
package com.velvatro.yilusfc.model;

/**
 * Response of submitAuth and quickAuth.
 */
public class DrvAuth {

    private int code;
    private String msg;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Reads 0 when never set, and no meaning for its values is given here; data itself may be
         * null, so check it before calling getData().getAuth_status().
         */
        private int auth_status;

        public int getAuth_status() {
            return auth_status;
        }

        public void setAuth_status(int auth_status) {
            this.auth_status = auth_status;
        }
    }
}
