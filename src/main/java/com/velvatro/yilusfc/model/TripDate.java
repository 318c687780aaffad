/*
 * Holds the list of departure dates for a published route: each entry names the route and line
 * ids, the date, a booking flag, a passenger count, and an ischeck flag that only the client uses.
 * Each entry is a plain bean, and selection state lives on the entry itself.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getWaitDepartDate: the dates a route is published on.
 */
public class TripDate {

    private int code;
    private String msg;
    /**
     * Null when the reply has no data, so check before iterating or indexing.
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

        private String pub_route_id;
        private String pub_line_id;
        /**
         * Kept as the reply's date text, so any comparison or formatting needs parsing first.
         */
        private String depart_date;
        /**
         * 1 has bookings.
         */
        private int type;
        /**
         * A count delivered as a String, so it needs parsing before any arithmetic.
         */
        private String passenger_count;
        /**
         * Client state only.
         */
        private boolean ischeck;

        public String getPub_route_id() {
            return pub_route_id;
        }

        public void setPub_route_id(String pub_route_id) {
            this.pub_route_id = pub_route_id;
        }

        public String getPub_line_id() {
            return pub_line_id;
        }

        public void setPub_line_id(String pub_line_id) {
            this.pub_line_id = pub_line_id;
        }

        public String getDepart_date() {
            return depart_date;
        }

        public void setDepart_date(String depart_date) {
            this.depart_date = depart_date;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPassenger_count() {
            return passenger_count;
        }

        public void setPassenger_count(String passenger_count) {
            this.passenger_count = passenger_count;
        }

        /**
         * The getter is named isIscheck because the field ischeck is a boolean and gets the "is"
         * prefix; renaming the field changes the accessor name too.
         */
        public boolean isIscheck() {
            return ischeck;
        }

        /**
         * Only local selection state is set here, which defaults to false for each newly parsed
         * entry.
         */
        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }
    }
}
