/*
 * Groups the values describing a planned trip on a line and route: ids, an estimated departure
 * time, departure and destination points with address text, a distance, a passenger count and a
 * list of departure dates. Unlike the response classes, it has no code and msg envelope. It holds
 * no logic, so callers fill each field through its setter, and an unset field keeps its Java
 * default.
 */
package com.velvatro.yilusfc.model;

import java.util.List;

public class ReservationTrip {
    /**
     * Ids are Strings and are null until set.
     */
    private String pub_line_id;
    private String pub_route_id;
    /**
     * One departure time String, while estimate_depart_date_list below can hold several dates.
     * Each date is meant to pair with this single time.
     */
    private String estimate_depart_time;
    private String schedule_id;
    private String user_id;
    /**
     * Latitude is declared before longitude here, the reverse of PointModel's constructor order.
     */
    private double estimate_dep_latitude;
    private double estimate_dep_longitude;
    private String estimate_departure;
    private double estimate_dest_latitude;
    private double estimate_dest_longitude;
    private String estimate_destination;
    /**
     * The trip distance is a double and is 0.0 until set, so an unset distance reads as zero.
     */
    private double estimate_dep_dest_mile;
    /**
     * An int here, unlike the String passenger_count in PasTripResponse, so converting between the
     * two needs parsing.
     */
    private int passenger_count;
    /**
     * Null until set. The setter stores the given list reference, so later changes by the caller
     * show through.
     */
    private List<String> estimate_depart_date_list;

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

    public int getPassenger_count() {
        return passenger_count;
    }

    public void setPassenger_count(int passenger_count) {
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

    public List<String> getEstimate_depart_date_list() {
        return estimate_depart_date_list;
    }

    public void setEstimate_depart_date_list(List<String> estimate_depart_date_list) {
        this.estimate_depart_date_list = estimate_depart_date_list;
    }
}
