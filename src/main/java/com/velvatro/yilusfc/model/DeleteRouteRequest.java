package com.velvatro.yilusfc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of batchDeleteRoute. The list starts empty; the screen adds to it.
 */
public class DeleteRouteRequest {

    private String user_id;
    private List<String> route_id_list = new ArrayList<>();

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public List<String> getRoute_id_list() {
        return route_id_list;
    }

    public void setRoute_id_list(List<String> route_id_list) {
        this.route_id_list = route_id_list;
    }
}
