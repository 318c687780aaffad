/*
 * Wraps a status code, a message and a list of DataBean trips. Each trip names a driver with a
 * head image and gives the estimated departure time, start and end, plus two lists of
 * TotalDetailListBean entries. Here data is the list itself, not a DataBean that holds a list, so
 * getData() returns the trips directly.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getWaitTravelOrderLs: the passenger's upcoming trips.
 */
public class PasOrderResponse {

    private int code;
    private String msg;
    /**
     * This is null until set and may be empty; each element is a separate trip.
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

    public static class DataBean {

        private String driver_name;
        private String driver_head_image;
        /**
         * Only a time is carried for the estimated departure, with no separate date field beside
         * it.
         */
        private String estimate_depart_time;
        private String estimate_departure;
        private String estimate_destination;
        /**
         * Both lists have the element type TotalDetailListBean and each is null until set. Nothing
         * here links one list to the other, so callers must not assume that one contains the
         * other.
         */
        private List<TotalDetailListBean> detail_list;
        private List<TotalDetailListBean> total_detail_list;

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_head_image() {
            return driver_head_image;
        }

        public void setDriver_head_image(String driver_head_image) {
            this.driver_head_image = driver_head_image;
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

        public List<TotalDetailListBean> getDetail_list() {
            return detail_list;
        }

        public void setDetail_list(List<TotalDetailListBean> detail_list) {
            this.detail_list = detail_list;
        }

        public List<TotalDetailListBean> getTotal_detail_list() {
            return total_detail_list;
        }

        public void setTotal_detail_list(List<TotalDetailListBean> total_detail_list) {
            this.total_detail_list = total_detail_list;
        }
    }
}
