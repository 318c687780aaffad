/*
 * Models a trip status poll as a plain data holder: a code and msg envelope around a DataBean with
 * the order state, the driver's last known position and the driver's avatar URL. It holds only
 * fields and direct accessors, so unset values keep Java defaults: 0 for ints, 0.0 for doubles and
 * null for objects.
 */
package com.velvatro.yilusfc.model;

public class Passtatus {

    private int code;
    private String msg;
    /**
     * Null until set, so getData() must be checked before reading the order state.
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
         * An int status code, defaulting to 0 and not defined in this class.
         */
        private int order_status;
        /**
         * Null until set. Reading getDriver_pos().getLast_lat() without a check throws when the
         * position is missing.
         */
        private DriverPosBean driver_pos;
        private String driver_head_image_url;
        /**
         * An int flag, not a boolean, so callers compare it with a number.
         */
        private int reach_geton_point;

        public int getOrder_status() {
            return order_status;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public DriverPosBean getDriver_pos() {
            return driver_pos;
        }

        public void setDriver_pos(DriverPosBean driver_pos) {
            this.driver_pos = driver_pos;
        }

        public String getDriver_head_image_url() {
            return driver_head_image_url;
        }

        public void setDriver_head_image_url(String driver_head_image_url) {
            this.driver_head_image_url = driver_head_image_url;
        }

        public int getReach_geton_point() {
            return reach_geton_point;
        }

        public void setReach_geton_point(int reach_geton_point) {
            this.reach_geton_point = reach_geton_point;
        }

        /**
         * The driver's last reported point: coordinates, an address text and an int location code.
         * Unset coordinates read 0.0, which is a valid point.
         */
        public static class DriverPosBean {

            private double last_lon;
            private double last_lat;
            private String last_address;
            /**
             * An int code kept beside the coordinates. Its meaning isn't defined here.
             */
            private int location_code;

            public int getLocation_code() {
                return location_code;
            }

            public void setLocation_code(int location_code) {
                this.location_code = location_code;
            }

            public double getLast_lon() {
                return last_lon;
            }

            public void setLast_lon(double last_lon) {
                this.last_lon = last_lon;
            }

            public double getLast_lat() {
                return last_lat;
            }

            public void setLast_lat(double last_lat) {
                this.last_lat = last_lat;
            }

            public String getLast_address() {
                return last_address;
            }

            public void setLast_address(String last_address) {
                this.last_address = last_address;
            }
        }
    }
}
