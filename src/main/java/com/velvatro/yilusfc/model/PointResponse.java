/*
 * Wraps a status code, a message and a DataBean holding two points totals kept as text. The
 * DataBean also holds a list of UserIntegralsListBean entries, each pairing a rule code with a
 * time and a value. All classes only hold values, so the list may be null or empty.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getUserIntegral. "monely" is the field name the screen reads.
 */
public class PointResponse {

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
         * Both totals are Strings, so summing or comparing them needs the caller to parse them,
         * which fails on null or non-numeric text.
         */
        private String person_all_integral;
        private String person_monely_integral;
        private List<UserIntegralsListBean> user_integrals_list;

        public String getPerson_all_integral() {
            return person_all_integral;
        }

        public void setPerson_all_integral(String person_all_integral) {
            this.person_all_integral = person_all_integral;
        }

        public String getPerson_monely_integral() {
            return person_monely_integral;
        }

        public void setPerson_monely_integral(String person_monely_integral) {
            this.person_monely_integral = person_monely_integral;
        }

        public List<UserIntegralsListBean> getUser_integrals_list() {
            return user_integrals_list;
        }

        public void setUser_integrals_list(List<UserIntegralsListBean> user_integrals_list) {
            this.user_integrals_list = user_integrals_list;
        }

        public static class UserIntegralsListBean {

            /**
             * 1 成功接单, 2 成功支付订单.
             */
            private int rule_code;
            /**
             * The time and the value are Strings that are not parsed here, so a caller adding
             * entries up must convert each one.
             */
            private String oper_time;
            private String rule_value;

            /**
             * Returns the raw code; values other than the ones listed on the field pass through
             * unchanged, and an absent one reads as 0.
             */
            public int getRule_code() {
                return rule_code;
            }

            public void setRule_code(int rule_code) {
                this.rule_code = rule_code;
            }

            public String getOper_time() {
                return oper_time;
            }

            public void setOper_time(String oper_time) {
                this.oper_time = oper_time;
            }

            public String getRule_value() {
                return rule_value;
            }

            public void setRule_value(String rule_value) {
                this.rule_value = rule_value;
            }
        }
    }
}
