package com.velvatro.yilusfc;

import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.DrvRouteResponse;
import com.velvatro.yilusfc.model.Drvcertification;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.Matching_pas;
import com.velvatro.yilusfc.model.PointsListBean;
import com.velvatro.yilusfc.model.PutRouteRequest;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import backend.Server;

import static com.velvatro.yilusfc.Screens.api;
import static org.junit.Assert.assertEquals;

/**
 * The rides the tests set up through the app's API, as other users would: certified car owners,
 * their routes published on dates, passengers asking for a ride and booking it.
 */
public final class Rides {

    private Rides() {
    }

    /** Quick certification of the user as a car owner (a 大众, 白色). */
    public static void certify(String userid, String plate) {
        Drvcertification cert = new Drvcertification();
        cert.setUser_id(userid);
        cert.setVehicle_plate_number(plate);
        cert.setVehicle_brand("大众");
        cert.setVehicle_color("白色");
        assertEquals(1, api().getQuickAuth(cert).blockingFirst().getCode());
    }

    /** A new certified car owner, plate 闽D and the phone's last five digits; returns the user id. */
    public static String owner(String phone, String nickName) {
        String id = Screens.register(phone, nickName, 1);
        certify(id, "闽D" + phone.substring(6));
        return id;
    }

    public static PointsListBean point(String address, double lat, double lon) {
        PointsListBean p = new PointsListBean();
        p.setAddress(address);
        p.setLat(lat);
        p.setLon(lon);
        return p;
    }

    /** A line through the points 点0, 点1, ... going north-east from (lat, lon) in steps of 0.01 degree. */
    public static DrvRouteRequest.LineListBean line(double lat, double lon, int points) {
        DrvRouteRequest.LineListBean line = new DrvRouteRequest.LineListBean();
        for (int i = 0; i < points; i++) {
            line.getWay_points_list().add(point("点" + i, lat + 0.01 * i, lon + 0.01 * i));
        }
        return line;
    }

    /** The owner's route with the lines, leaving at 08:00. */
    public static DrvRouteRequest route(String owner, String name, String from, String to, DrvRouteRequest.LineListBean... lines) {
        DrvRouteRequest route = new DrvRouteRequest();
        route.setUser_id(owner);
        route.setRoute_name(name);
        route.setDeparture(from);
        route.setDestination(to);
        route.setDepart_begin_time("08:00");
        for (DrvRouteRequest.LineListBean line : lines) {
            route.getLine_list().add(line);
        }
        return route;
    }

    /** Saves the route through the app's API and publishes all its lines on the days (0 is today), if any; returns what was saved. */
    public static DrvRouteResponse.DataBean publish(DrvRouteRequest route, int... days) {
        DrvRouteResponse added = api().addRouteByDriver(route).blockingFirst();
        assertEquals(1, added.getCode());
        if (days.length > 0) {
            PutRouteRequest put = new PutRouteRequest();
            put.setUser_id(route.getUser_id());
            put.setRoute_id(added.getData().getRoute_id());
            for (DrvRouteResponse.DataBean.LineListBean line : added.getData().getLine_list()) {
                put.getLine_id_list().add(line.getLine_id());
            }
            for (int day : days) {
                put.getDate_list().add(LocalDate.now().plusDays(day).toString());
            }
            assertEquals(1, api().pubRoute(put).blockingFirst().getCode());
        }
        return added.getData();
    }

    /** The passenger's request for one seat from 家 to 公司 on the day (0 is today) at the time. */
    public static Matching_pas ask(String passenger, int day, String time, double[] from, double[] to) {
        Matching_pas q = new Matching_pas();
        q.setUser_id(passenger);
        q.setPassenger_count("1");
        q.setDepart_date(LocalDate.now().plusDays(day).toString());
        q.setDepart_time(time);
        q.setDeparture("家");
        q.setDep_latitude(from[0]);
        q.setDep_longitude(from[1]);
        q.setDestination("公司");
        q.setDest_latitude(to[0]);
        q.setDest_longitude(to[1]);
        return q;
    }

    /** The passenger's order of one seat at 08:00 on the match, getting on and off at its points under the names. */
    public static CreateOrder order(String passenger, MatchDataBean match, String on, String off) {
        CreateOrder order = new CreateOrder();
        order.setUser_id(passenger);
        order.setPub_route_id(match.getPub_route_id());
        order.setPub_line_id(match.getPub_line_id());
        order.setPassenger_count("1");
        order.setEstimate_depart_time("08:00");
        order.setEstimate_departure(on);
        order.setEstimate_dep_latitude(match.getMatch_dep_point().getLat());
        order.setEstimate_dep_longitude(match.getMatch_dep_point().getLon());
        order.setEstimate_destination(off);
        order.setEstimate_dest_latitude(match.getMatch_dest_point().getLat());
        order.setEstimate_dest_longitude(match.getMatch_dest_point().getLon());
        return order;
    }

    /** For this test, each answer on the paths lists six preferences more wherever it lists the owner's. */
    public static void sixMorePreferences(String... paths) {
        for (String path : paths) {
            Screens.changeAnswer(path, own -> r -> sixMore(own.handle(r)));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object sixMore(Object data) {
        if (data instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) data).entrySet()) {
                if (e.getKey().equals("driver_preference_list")) {
                    for (int i = 1; i <= 6; i++) {
                        ((List<Object>) e.getValue()).add(Server.obj("preferene_key", "more" + i, "preference_name", "偏好" + i,
                                "preference_value", 1, "field_order", String.valueOf(10 + i)));
                    }
                } else {
                    sixMore(e.getValue());
                }
            }
        } else if (data instanceof List) {
            for (Object item : (List<?>) data) {
                sixMore(item);
            }
        }
        return data;
    }
}
