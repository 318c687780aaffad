/*
 * Holds the values for creating an order: the user id, estimated departure and destination names
 * and coordinates, their distance, passenger count, line, route and schedule ids, one depart time
 * and a list of depart date strings. Accessors read or write one field each with no checks.
 * Implementing Serializable lets an instance go through Java serialization, provided the list
 * assigned to it is serializable.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or retyping
 * a field makes previously serialized instances fail to deserialize.
 */
public class CreateOrder implements Serializable {
    private String user_id;
    private double estimate_dep_latitude;
    private double estimate_dep_longitude;
    private String estimate_depart_time;

    private String estimate_departure;
    private double estimate_dest_latitude;
    private double estimate_dest_longitude;
    private String estimate_destination;
    /**
     * double, unlike the int field of the same name in AddTimeOrderResponse's BaseInfoBean;
     * filling this from that bean widens losslessly, e.g. 12 becomes 12.0.
     */
    private double estimate_dep_dest_mile;
    /**
     * A String, while AddTimeResponse stores passenger_count as an int, so values copied in from
     * there need String.valueOf.
     */
    private String passenger_count;


    private String pub_line_id;


    private String pub_route_id;


    private String schedule_id;

    /**
     * Starts as an empty ArrayList, so a new order can have dates added through the getter without
     * a null check. The setter replaces the list outright and accepts null, and after that the
     * guarantee is gone.
     */
    private List<String> estimate_depart_date_list=new ArrayList<>();



    public String getEstimate_depart_time() {
        return estimate_depart_time;
    }

    public void setEstimate_depart_time(String estimate_depart_time) {
        this.estimate_depart_time = estimate_depart_time;
    }

    public double getEstimate_dep_latitude() {
        return estimate_dep_latitude;
    }

    public void setEstimate_dep_latitude(double estimate_dep_latitude) {
        this.estimate_dep_latitude = estimate_dep_latitude;
    }

    public double getEstimate_dep_longitude() {
        return estimate_dep_longitude;
    }

    public void setEstimate_dep_longitude(double estimate_dep_longitude) {
        this.estimate_dep_longitude = estimate_dep_longitude;
    }

    public String getEstimate_departure() {
        return estimate_departure;
    }

    public void setEstimate_departure(String estimate_departure) {
        this.estimate_departure = estimate_departure;
    }

    public double getEstimate_dest_latitude() {
        return estimate_dest_latitude;
    }

    public void setEstimate_dest_latitude(double estimate_dest_latitude) {
        this.estimate_dest_latitude = estimate_dest_latitude;
    }

    public double getEstimate_dest_longitude() {
        return estimate_dest_longitude;
    }

    public void setEstimate_dest_longitude(double estimate_dest_longitude) {
        this.estimate_dest_longitude = estimate_dest_longitude;
    }

    public String getEstimate_destination() {
        return estimate_destination;
    }

    public void setEstimate_destination(String estimate_destination) {
        this.estimate_destination = estimate_destination;
    }

    public double getEstimate_dep_dest_mile() {
        return estimate_dep_dest_mile;
    }

    public void setEstimate_dep_dest_mile(double estimate_dep_dest_mile) {
        this.estimate_dep_dest_mile = estimate_dep_dest_mile;
    }

    public String getPassenger_count() {
        return passenger_count;
    }

    public void setPassenger_count(String passenger_count) {
        this.passenger_count = passenger_count;
    }

    public String getPub_line_id() {
        return pub_line_id;
    }

    public void setPub_line_id(String pub_line_id) {
        this.pub_line_id = pub_line_id;
    }

    public String getPub_route_id() {
        return pub_route_id;
    }

    public void setPub_route_id(String pub_route_id) {
        this.pub_route_id = pub_route_id;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns the stored list, not a copy: adding a string to the result changes this order
     * directly.
     */
    public List<String> getEstimate_depart_date_list() {
        return estimate_depart_date_list;
    }

    public void setEstimate_depart_date_list(List<String> estimate_depart_date_list) {
        this.estimate_depart_date_list = estimate_depart_date_list;
    }
}
