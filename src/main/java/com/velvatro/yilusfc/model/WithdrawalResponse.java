/*
 * Holds a withdrawal reply: a status code and message around a data bean with a card number, an
 * expected arrival time, and the withdrawal and commission fees. Both levels implement
 * Serializable, so the whole reply can be put into an Intent as the "withdrawal" extra and read
 * back on the receiving screen.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;

/**
 * Response of applyWithdraw. It travels as the Serializable extra "withdrawal".
 */
public class WithdrawalResponse implements Serializable {

    private int code;
    private String msg;
    /**
     * Written out along with the outer object when it is serialized, so its type must be
     * Serializable as well.
     */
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

    /**
     * Without Serializable here, writing the outer reply as an extra would fail with
     * NotSerializableException whenever data is non-null.
     */
    public static class DataBean implements Serializable {

        /**
         * Holds the card number exactly as the reply sends it, with no masking done in this class.
         */
        private String card_no;
        /**
         * Expected arrival time kept as the reply's text, so it can be shown without any date
         * parsing.
         */
        private String estimate_fee_arrival_time;
        /**
         * Both fees are Strings; StrUtil.RoundingDouble can format one to two decimals, for
         * example "12.5" becomes "12.50".
         */
        private String withdraw_fee;
        private String withdraw_commission_fee;

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getEstimate_fee_arrival_time() {
            return estimate_fee_arrival_time;
        }

        public void setEstimate_fee_arrival_time(String estimate_fee_arrival_time) {
            this.estimate_fee_arrival_time = estimate_fee_arrival_time;
        }

        public String getWithdraw_fee() {
            return withdraw_fee;
        }

        public void setWithdraw_fee(String withdraw_fee) {
            this.withdraw_fee = withdraw_fee;
        }

        public String getWithdraw_commission_fee() {
            return withdraw_commission_fee;
        }

        public void setWithdraw_commission_fee(String withdraw_commission_fee) {
            this.withdraw_commission_fee = withdraw_commission_fee;
        }
    }
}
