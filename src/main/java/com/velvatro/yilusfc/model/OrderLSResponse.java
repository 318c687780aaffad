/*
 * Wraps a list of orders: code and message report the reply status, and DataBean holds the list.
 * Each ListBean gives one order's estimated departure date, time, start and end, plus its status.
 * The classes only hold values, with no checks, so getData(), getList() and each String may be
 * null, and the list may be empty.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of orders4OneDriver: the orders a passenger shared with one driver.
 */
public class OrderLSResponse {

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
         * No count or paging field sits beside the list, so its size is the only count this object
         * offers.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * The date and the time are separate unparsed Strings, so sorting or comparing orders
             * by departure needs the caller to join and parse both.
             */
            private String estimate_depart_date;
            private String estimate_depart_time;
            private String estimate_departure;
            private String estimate_destination;
            /**
             * 0 未开始, 1 and 2 进行中, 3 待付款, 4 已完成, 8 已拒载, 9 已取消.
             */
            private int order_status;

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

            /**
             * Returns the raw int without checking it against the listed status codes, so any
             * other value passes through unchanged and an absent one reads as 0.
             */
            public int getOrder_status() {
                return order_status;
            }

            public void setOrder_status(int order_status) {
                this.order_status = order_status;
            }
        }
    }
}
