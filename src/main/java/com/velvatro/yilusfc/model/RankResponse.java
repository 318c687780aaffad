/*
 * Holds one month's ranking reply: a status code and message wrapping a data object with the
 * caller's own monthly rank and integral, plus a list of entries for other users, each with a nick
 * name, head image URL and monthly integral. The three nested levels are plain fields with getters
 * and setters, and nothing is computed or checked here.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getIntegralRank for one month.
 */
public class RankResponse {

    /**
     * Primitive int, so it reads 0 when the reply omits it, while the object fields below stay
     * null.
     */
    private int code;
    private String msg;
    /**
     * Null when the reply carries no data object, so callers should check it before reading the
     * rank or list.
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

        /**
         * Rank and integral are kept as the reply's text rather than numbers, so any arithmetic or
         * sorting needs an explicit parse.
         */
        private String person_monthly_rank;
        private String person_monthly_integral;
        /**
         * Entries stay in the order the reply lists them, and nothing here sorts them; the field
         * is null rather than empty when the key is missing.
         */
        private List<UserIntegralListBean> user_integral_list;

        public String getPerson_monthly_rank() {
            return person_monthly_rank;
        }

        public void setPerson_monthly_rank(String person_monthly_rank) {
            this.person_monthly_rank = person_monthly_rank;
        }

        public String getPerson_monthly_integral() {
            return person_monthly_integral;
        }

        public void setPerson_monthly_integral(String person_monthly_integral) {
            this.person_monthly_integral = person_monthly_integral;
        }

        public List<UserIntegralListBean> getUser_integral_list() {
            return user_integral_list;
        }

        public void setUser_integral_list(List<UserIntegralListBean> user_integral_list) {
            this.user_integral_list = user_integral_list;
        }

        /**
         * Per-user entry that reuses the person_monthly_integral key name of the outer bean, but
         * holds that user's integral, not the caller's.
         */
        public static class UserIntegralListBean {

            private String nick_name;
            private String head_image_url;
            private String person_monthly_integral;

            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getHead_image_url() {
                return head_image_url;
            }

            public void setHead_image_url(String head_image_url) {
                this.head_image_url = head_image_url;
            }

            public String getPerson_monthly_integral() {
                return person_monthly_integral;
            }

            public void setPerson_monthly_integral(String person_monthly_integral) {
                this.person_monthly_integral = person_monthly_integral;
            }
        }
    }
}
