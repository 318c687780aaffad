/*
 * Holds a result code, a message and a DataBean. The DataBean carries the balance, a flag saying
 * whether a withdrawal card is bound, and a list of account flow records, each with a type, an
 * amount and a time.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getUserBalance.
 */
public class BalanceResponse {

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

    /**
     * bind_withdraw_bankcard defaults to 0, the "no card bound" value, so a flag that was never
     * set reads as no card.
     */
    public static class DataBean {

        /**
         * A double, unlike the flow amounts, which are strings; it reads 0.0 when never set, the
         * same as a real zero balance.
         */
        private double balance;
        /**
         * 0 no card bound, 1 a card is bound.
         */
        private int bind_withdraw_bankcard;
        /**
         * May be null when never set; read it through getData().getUser_account_flow_list() and
         * check each step.
         */
        private List<UserAccountFlowListBean> user_account_flow_list;

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public int getBind_withdraw_bankcard() {
            return bind_withdraw_bankcard;
        }

        public void setBind_withdraw_bankcard(int bind_withdraw_bankcard) {
            this.bind_withdraw_bankcard = bind_withdraw_bankcard;
        }

        public List<UserAccountFlowListBean> getUser_account_flow_list() {
            return user_account_flow_list;
        }

        public void setUser_account_flow_list(List<UserAccountFlowListBean> user_account_flow_list) {
            this.user_account_flow_list = user_account_flow_list;
        }

        /**
         * Each record's type is an int that defaults to 0, which is also the first listed type
         * code, so a record with no type set cannot be told apart from one of that type.
         */
        public static class UserAccountFlowListBean {

            /**
             * 0 拼车收益, 1 账户提现, 2 余额提现, 3 账户提现手续费.
             */
            private int transation_type;
            /**
             * The amount is kept as text; parse it before doing any arithmetic.
             */
            private String transation_price;
            private String oper_time;

            public int getTransation_type() {
                return transation_type;
            }

            public void setTransation_type(int transation_type) {
                this.transation_type = transation_type;
            }

            public String getTransation_price() {
                return transation_price;
            }

            public void setTransation_price(String transation_price) {
                this.transation_price = transation_price;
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
