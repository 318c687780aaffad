/*
 * Holds a result code, a message and a list of DataBean cards, each with a card number, the
 * issuing bank's name and a type code.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getUserBankCard.
 */
public class CardListResponse {

    private int code;
    private String msg;
    /**
     * Null when never set, so a missing list and an empty one read differently.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * card_type is an int that reads 0 when never set, which matches neither of the listed codes.
     */
    public static class DataBean {

        /**
         * The number is kept as text, exactly as it was set.
         */
        private String card_no;
        private String belong_bank_name;
        /**
         * 101 储蓄卡, 102 信用卡.
         */
        private int card_type;

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getBelong_bank_name() {
            return belong_bank_name;
        }

        public void setBelong_bank_name(String belong_bank_name) {
            this.belong_bank_name = belong_bank_name;
        }

        public int getCard_type() {
            return card_type;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }
    }
}
