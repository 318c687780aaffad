/*
 * Wraps a status code, a message and a DataBean, which gives an overall route status plus a list
 * of ListBean passengers. Each passenger has an order status, a pick-up flag, a head image and a
 * last position. All classes only hold values, so the list may be null or empty and every int
 * reads 0 when absent.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

/**
 * Response of getPassengerRealtimeInfo: the passengers of a live trip.
 */
public class PasStatusResponse {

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
         * The route status applies to the whole trip, while each ListBean has its own order
         * status; nothing here ties the two ints together.
         */
        private int route_status;
        private List<ListBean> list;

        public int getRoute_status() {
            return route_status;
        }

        public void setRoute_status(int route_status) {
            this.route_status = route_status;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int order_status;
            /**
             * 1 the passenger is at the pick-up point.
             */
            private int reach_geton_point;
            private String head_image_url;
            /**
             * The last position is held as primitive doubles, so a passenger with no reported
             * position reads 0.0, 0.0, and a map marker placed from it would land at that point
             * rather than be skipped.
             */
            private double last_lat;
            private double last_lon;

            public int getOrder_status() {
                return order_status;
            }

            public void setOrder_status(int order_status) {
                this.order_status = order_status;
            }

            public int getReach_geton_point() {
                return reach_geton_point;
            }

            public void setReach_geton_point(int reach_geton_point) {
                this.reach_geton_point = reach_geton_point;
            }

            public String getHead_image_url() {
                return head_image_url;
            }

            public void setHead_image_url(String head_image_url) {
                this.head_image_url = head_image_url;
            }

            public double getLast_lat() {
                return last_lat;
            }

            public void setLast_lat(double last_lat) {
                this.last_lat = last_lat;
            }

            public double getLast_lon() {
                return last_lon;
            }

            public void setLast_lon(double last_lon) {
                this.last_lon = last_lon;
            }
        }
    }
}
