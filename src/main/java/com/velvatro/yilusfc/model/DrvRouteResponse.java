/*
 * Holds the reply carrying a driver route. An envelope with a code and a message wraps a DataBean
 * of route fields, two lists of date strings and a list of lines. Each line carries an id, a name,
 * a length and an ischeck flag that starts true. Only DataBean and its LineListBean implement
 * Serializable, so the route payload can be serialized on its own while the envelope cannot.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;
import java.util.List;

/**
 * Envelope with no logic. data is null until set, and getData() does not look at code.
 */
public class DrvRouteResponse {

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
     * Route payload. Unlike DrvRouteRequest, none of its lists has an initializer, so each one is
     * null until set.
     */
    public static class DataBean implements Serializable {

        private String route_id;
        private String route_name;
        private String departure;
        private double dep_longitude;
        private double dep_latitude;
        private String destination;
        private double dest_longitude;
        private double dest_latitude;
        private String depart_begin_time;
        private String depart_end_time;
        private String seat_count;
        /**
         * Two separate lists of raw date strings; nothing here relates them to each other or
         * orders them.
         */
        private List<String> wait_depart_date_list;
        private List<String> short_wait_depart_date_list;
        private List<LineListBean> line_list;


        public String getRoute_id() {
            return route_id;
        }

        public void setRoute_id(String route_id) {
            this.route_id = route_id;
        }

        public String getRoute_name() {
            return route_name;
        }

        public void setRoute_name(String route_name) {
            this.route_name = route_name;
        }

        public String getDeparture() {
            return departure;
        }

        public void setDeparture(String departure) {
            this.departure = departure;
        }

        public double getDep_longitude() {
            return dep_longitude;
        }

        public void setDep_longitude(double dep_longitude) {
            this.dep_longitude = dep_longitude;
        }

        public double getDep_latitude() {
            return dep_latitude;
        }

        public void setDep_latitude(double dep_latitude) {
            this.dep_latitude = dep_latitude;
        }

        public String getDestination() {
            return destination;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public double getDest_longitude() {
            return dest_longitude;
        }

        public void setDest_longitude(double dest_longitude) {
            this.dest_longitude = dest_longitude;
        }

        public double getDest_latitude() {
            return dest_latitude;
        }

        public void setDest_latitude(double dest_latitude) {
            this.dest_latitude = dest_latitude;
        }

        public String getDepart_begin_time() {
            return depart_begin_time;
        }

        public void setDepart_begin_time(String depart_begin_time) {
            this.depart_begin_time = depart_begin_time;
        }

        public String getDepart_end_time() {
            return depart_end_time;
        }

        public void setDepart_end_time(String depart_end_time) {
            this.depart_end_time = depart_end_time;
        }

        public String getSeat_count() {
            return seat_count;
        }

        public void setSeat_count(String seat_count) {
            this.seat_count = seat_count;
        }

        public List<String> getWait_depart_date_list() {
            return wait_depart_date_list;
        }

        public void setWait_depart_date_list(List<String> wait_depart_date_list) {
            this.wait_depart_date_list = wait_depart_date_list;
        }

        public List<String> getShort_wait_depart_date_list() {
            return short_wait_depart_date_list;
        }

        /**
         * Whatever the parameter is called, the argument is stored in short_wait_depart_date_list
         * and read back by getShort_wait_depart_date_list().
         */
        public void setShort_wait_depart_date_list(List<String> have_depart_date_list) {
            this.short_wait_depart_date_list = have_depart_date_list;
        }

        public List<LineListBean> getLine_list() {
            return line_list;
        }

        public void setLine_list(List<LineListBean> line_list) {
            this.line_list = line_list;
        }

        /**
         * One line of the route, identified by line_id, with a name and length kept as text.
         */
        public static class LineListBean implements Serializable {

            private String line_id;
            private String line_name;
            private String line_mile;
            /**
             * Initialized to true, so each LineListBean built by its constructor starts checked.
             * Code that needs an unchecked line must call setIscheck(false).
             */
            private boolean ischeck=true;

            /**
             * The boolean accessor uses the isX form, so bean introspection exposes it as the
             * property "ischeck".
             */
            public boolean isIscheck() {
                return ischeck;
            }

            public void setIscheck(boolean ischeck) {
                this.ischeck = ischeck;
            }

            public String getLine_id() {
                return line_id;
            }

            public void setLine_id(String line_id) {
                this.line_id = line_id;
            }

            public String getLine_name() {
                return line_name;
            }

            public void setLine_name(String line_name) {
                this.line_name = line_name;
            }

            public String getLine_mile() {
                return line_mile;
            }

            public void setLine_mile(String line_mile) {
                this.line_mile = line_mile;
            }
        }
    }
}
