/*
 * Holds one trip date of a driver route. It stores route and line ids and names, the departure
 * window, start and end places with coordinates, an estimated price, a btntext string and the list
 * of orders on that trip. Each order entry holds a head image URL, a nickname, an estimated price
 * and a passenger count, all as text. The class has no logic and does not implement Serializable.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

public class DrvTripdate {

    private String pub_route_id;
    private String route_name;
    private String pub_line_id;
    private String line_name;
    /**
     * The window bounds stay as unparsed strings, and nothing checks that begin comes before end.
     */
    private String depart_begin_time;
    private String depart_end_time;
    private String departure;


    /**
     * Coordinates default to 0.0 when unset.
     */
    private double dep_longitude;
    private double dep_latitude;

    private String destination;

    private double dest_longitude;
    private double dest_latitude;
    /**
     * Price is text, so no currency handling, rounding or parsing happens here. It is independent
     * of each order's own estimate_price.
     */
    private String estimate_price;

    /**
     * Plain string with no default, so getBtntext() returns null until setBtntext is called.
     */
    private String btntext;

    /**
     * Null until set, so code that iterates the orders must null-check it first.
     */
    private List<OrderListBean> order_list;

    public String getPub_route_id() {
        return pub_route_id;
    }

    public void setPub_route_id(String pub_route_id) {
        this.pub_route_id = pub_route_id;
    }

    public String getRoute_name() {
        return route_name;
    }

    public void setRoute_name(String route_name) {
        this.route_name = route_name;
    }

    public String getPub_line_id() {
        return pub_line_id;
    }

    public void setPub_line_id(String pub_line_id) {
        this.pub_line_id = pub_line_id;
    }

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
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

    public String getEstimate_price() {
        return estimate_price;
    }

    public void setEstimate_price(String estimate_price) {
        this.estimate_price = estimate_price;
    }

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderListBean> order_list) {
        this.order_list = order_list;
    }

    public String getBtntext() {
        return btntext;
    }

    public void setBtntext(String btntext) {
        this.btntext = btntext;
    }

    /**
     * One order on the trip. All four values are Strings, so passenger_count must be parsed before
     * any arithmetic.
     */
    public static class OrderListBean {

        private String head_image_url;
        private String nick_name;
        private String estimate_price;
        private String passenger_count;

        public String getHead_image_url() {
            return head_image_url;
        }

        public void setHead_image_url(String head_image_url) {
            this.head_image_url = head_image_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getEstimate_price() {
            return estimate_price;
        }

        public void setEstimate_price(String estimate_price) {
            this.estimate_price = estimate_price;
        }

        public String getPassenger_count() {
            return passenger_count;
        }

        public void setPassenger_count(String passenger_count) {
            this.passenger_count = passenger_count;
        }
    }
}
