package com.velvatro.yilusfc.model;

/**
 * Envelope {code, msg, data} shared by many endpoints. Used raw, data becomes whatever Gson makes
 * of it: upload, preQuickPay, getPayToken and preAddUserBankCard send data as a JSON string, which
 * the callers cast to String. isRegisterMobile uses CommonResponse<Integer>: 0 free, 1 registered.
 */
public class CommonResponse<T> {

    private int code;
    private String msg;
    private T data;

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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
