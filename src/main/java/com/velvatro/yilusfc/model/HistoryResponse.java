/*
 * Holds a result code, a message and a list of DataBean entries, each with a short address, a
 * detailed address and a lat and lon pair.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getHistSearchAddr.
 */
public class HistoryResponse {

    private int code;
    private String msg;
    /**
     * Null when never set.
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
     * Has the same four fields as HistoryPostRequest without user_id, so an entry can be copied
     * into a request field by field.
     */
    public static class DataBean {

        private String address;
        private String detail_address;
        /**
         * Both coordinates are doubles that read 0.0 when no value was set.
         */
        private double lat;
        private double lon;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDetail_address() {
            return detail_address;
        }

        public void setDetail_address(String detail_address) {
            this.detail_address = detail_address;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }
    }
}
