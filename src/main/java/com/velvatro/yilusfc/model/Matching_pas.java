/*
 * Holds one route as plain mutable fields, each with a getter and a setter, and has no logic or
 * checks of its own. Every field is a String or a double, and Java serialization can write both,
 * so a whole instance can be serialized; renaming a field changes that serialized form. Unset
 * Strings stay null and unset coordinates stay 0.0.
 */
package com.velvatro.yilusfc.model;

import java.io.Serializable;

/**
 * Body of matchRoute and a saved passenger route. It travels as the Serializable extra "match".
 */
public class Matching_pas implements Serializable {

    private String user_id;
    private String route_id;
    private String route_name;
    /**
     * The passenger count is stored as text, not as a number, so any arithmetic on it needs the
     * caller to parse it first, and that parse fails on null or non-numeric text.
     */
    private String passenger_count;
    private String depart_date;
    private String depart_time;
    private String departure;
    /**
     * Coordinates are primitive doubles, so a route whose departure was never set reads as 0.0,
     * 0.0 rather than null, and callers cannot tell an unset point from a real point at those
     * values.
     */
    private double dep_latitude;
    private double dep_longitude;
    private String destination;
    private double dest_latitude;
    private double dest_longitude;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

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

    public String getPassenger_count() {
        return passenger_count;
    }

    public void setPassenger_count(String passenger_count) {
        this.passenger_count = passenger_count;
    }

    public String getDepart_date() {
        return depart_date;
    }

    public void setDepart_date(String depart_date) {
        this.depart_date = depart_date;
    }

    public String getDepart_time() {
        return depart_time;
    }

    public void setDepart_time(String depart_time) {
        this.depart_time = depart_time;
    }

    public String getDeparture() {
        return departure;
    }

    public void setDeparture(String departure) {
        this.departure = departure;
    }

    public double getDep_latitude() {
        return dep_latitude;
    }

    public void setDep_latitude(double dep_latitude) {
        this.dep_latitude = dep_latitude;
    }

    public double getDep_longitude() {
        return dep_longitude;
    }

    public void setDep_longitude(double dep_longitude) {
        this.dep_longitude = dep_longitude;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public double getDest_latitude() {
        return dest_latitude;
    }

    public void setDest_latitude(double dest_latitude) {
        this.dest_latitude = dest_latitude;
    }

    public double getDest_longitude() {
        return dest_longitude;
    }

    public void setDest_longitude(double dest_longitude) {
        this.dest_longitude = dest_longitude;
    }
}
