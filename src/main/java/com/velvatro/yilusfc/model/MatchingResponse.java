/*
 * Holds a result code, a message, a list of MatchDataBean matches and an ExtraDataBean. The outer
 * class and ExtraDataBean implement Serializable, so serializing a response also needs every
 * MatchDataBean in data to be serializable. Neither class declares a serialVersionUID, so the one
 * used is derived from the class shape, and changing fields affects reading data that was
 * serialized earlier.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of matchRoute. With code 10003 (a trip already booked at that time) extra_data describes it.
 */
public class MatchingResponse implements Serializable {

    private int code;
    private String msg;
    private List<MatchDataBean> data;
    /**
     * Null unless set; check the code and check for null before reading it.
     */
    private ExtraDataBean extra_data;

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

    public List<MatchDataBean> getData() {
        return data;
    }

    public void setData(List<MatchDataBean> data) {
        this.data = data;
    }

    public ExtraDataBean getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(ExtraDataBean extra_data) {
        this.extra_data = extra_data;
    }

    /**
     * All five fields are strings; order_id identifies the trip that is already booked.
     */
    public static class ExtraDataBean implements Serializable {

        /**
         * The date and time are kept as separate strings, and nothing here joins or parses them.
         */
        private String estimate_depart_date;
        private String estimate_depart_time;
        private String estimate_departure;
        private String estimate_destination;
        private String order_id;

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

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }
    }
}
