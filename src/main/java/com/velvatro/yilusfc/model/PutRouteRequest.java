/*
 * Collects a user id, a route id, a list of line ids and a list of dates for sending.
 */
package com.velvatro.yilusfc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of pubRoute. Both lists start empty; the screen adds to them.
 */
public class PutRouteRequest {

    private String user_id;
    private String route_id;
    /**
     * Callers can add to the list the getter returns, because it is the stored list itself. A
     * setter call replaces that list, and after setting null any later add fails.
     */
    private List<String> line_id_list = new ArrayList<>();
    private List<String> date_list = new ArrayList<>();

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

    public List<String> getLine_id_list() {
        return line_id_list;
    }

    public void setLine_id_list(List<String> line_id_list) {
        this.line_id_list = line_id_list;
    }

    public List<String> getDate_list() {
        return date_list;
    }

    public void setDate_list(List<String> date_list) {
        this.date_list = date_list;
    }
}
