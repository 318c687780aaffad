/*
 * Holds a result code, a message and a DataBean that wraps a list of ListBean records; each record
 * is a card number, an amount and a time.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getWithdrawFlow: one page of withdrawals.
 */
public class BalanceDetailResponse {

    private int code;
    private String msg;
    /**
     * The records sit two levels down, reached through getData().getList(), and either step may
     * return null when that value was never set.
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

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String card_no;
            /**
             * The amount is kept as text, not as a number, so any sum or comparison must parse it
             * first.
             */
            private String trans_money;
            /**
             * The time is also kept as text, in whatever form it was set.
             */
            private String oper_time;

            public String getCard_no() {
                return card_no;
            }

            public void setCard_no(String card_no) {
                this.card_no = card_no;
            }

            public String getTrans_money() {
                return trans_money;
            }

            public void setTrans_money(String trans_money) {
                this.trans_money = trans_money;
            }

            public String getOper_time() {
                return oper_time;
            }

            public void setOper_time(String oper_time) {
                this.oper_time = oper_time;
            }
        }
    }
}
