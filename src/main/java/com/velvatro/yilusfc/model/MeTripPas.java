/*
 * Wraps a list of orders. The top-level code and message carry the reply status, DataBean holds
 * the list, and each ListBean is one order with its id, its status and its estimated departure
 * details. All three classes only hold values with getters and setters, so getData() and getList()
 * can each return null and the list may be empty; callers check both before they iterate.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of passengerOrderLs: one page of the passenger's orders.
 */
public class MeTripPas {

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
         * Only the list is carried, with no total or page number, so a caller paging through
         * results cannot learn from this object whether more pages exist.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String order_id;
            /**
             * This class does not define the values of the order status, and an absent value reads
             * as 0.
             */
            private int order_status;
            /**
             * The date and the time of the estimated departure are separate Strings, so a caller
             * that wants one timestamp must join and parse them itself.
             */
            private String estimate_depart_date;
            private String estimate_depart_time;
            private String estimate_departure;
            private String estimate_destination;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public int getOrder_status() {
                return order_status;
            }

            public void setOrder_status(int order_status) {
                this.order_status = order_status;
            }

            public String getEstimate_depart_date() {
                return estimate_depart_date;
            }

            public void setEstimate_depart_date(String estimate_depart_date) {
                this.estimate_depart_date = estimate_depart_date;
            }

            public String getEstimate_depart_time() {
                return estimate_depart_time;
            }

            public void setEstimate_depart_time(String estimate_depart_time) {
                this.estimate_depart_time = estimate_depart_time;
            }

            public String getEstimate_departure() {
                return estimate_departure;
            }

            public void setEstimate_departure(String estimate_departure) {
                this.estimate_departure = estimate_departure;
            }

            public String getEstimate_destination() {
                return estimate_destination;
            }

            public void setEstimate_destination(String estimate_destination) {
                this.estimate_destination = estimate_destination;
            }
        }
    }
}
