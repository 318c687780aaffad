package com.velvatro.yilusfc.API;

import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.Rides;
import com.velvatro.yilusfc.Screens;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.MatchingResponse;
import com.velvatro.yilusfc.model.PointsListBean;
import com.velvatro.yilusfc.tools.DistanceHelper;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static com.velvatro.yilusfc.Rides.line;
import static com.velvatro.yilusfc.Rides.order;
import static com.velvatro.yilusfc.Rides.publish;
import static com.velvatro.yilusfc.Rides.route;
import static com.velvatro.yilusfc.Screens.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server's matching rules through APIService.matchRoute. Each test has its own area: a line of
 * 11 points going north-east in steps of 0.01 degree (about 1.5 km) from (lat, lon).
 */
public class MatchingTest extends AppTest {

    private static String register(String phone) {
        return Screens.register(phone, "用户" + phone.substring(7), 1);
    }

    /** A certified owner whose route along the line is published on the days from today. */
    private static String owner(String phone, double lat, double lon, boolean sections, String seats, int... days) {
        DrvRouteRequest.LineListBean line = line(lat, lon, 11);
        if (sections) {
            // boarding and drop-off allowed along the whole line
            for (int type : new int[]{11, 22}) {
                DrvRouteRequest.LineListBean.SectionListBean section = new DrvRouteRequest.LineListBean.SectionListBean();
                section.setSection_type(type);
                section.getWay_points_list().addAll(line.getWay_points_list());
                line.getSection_list().add(section);
            }
            line.setGeton_type(11);
            line.setGetoff_type(22);
        } else {
            List<PointsListBean> way = line.getWay_points_list();
            line.getGeton_points_list().addAll(Arrays.asList(way.get(0), way.get(3)));
            line.getGetoff_points_list().addAll(Arrays.asList(way.get(7), way.get(10)));
            line.setGeton_type(1);
            line.setGetoff_type(2);
        }
        DrvRouteRequest route = route(Rides.owner(phone, "用户" + phone.substring(7)), "上班", "起点", "终点", line);
        route.setSeat_count(seats);
        publish(route, days);
        return route.getUser_id();
    }

    private static MatchingResponse ask(String passenger, int day, String time, double[] from, double[] to) {
        return api().matchRoute(Rides.ask(passenger, day, time, from, to)).blockingFirst();
    }

    private static List<MatchDataBean> matches(String passenger, int day, double[] from, double[] to) {
        MatchingResponse response = ask(passenger, day, "08:00", from, to);
        assertEquals(1, response.getCode());
        return response.getData();
    }

    /** Point i of the line, moved east by the given degrees of longitude. */
    private static double[] near(double lat, double lon, int i, double east) {
        return new double[]{lat + 0.01 * i, lon + 0.01 * i + east};
    }

    private static String book(String passenger, MatchDataBean match) {
        return api().createorder(order(passenger, match, "上车点", "下车点")).blockingFirst().getData().getDetail_list().get(0).getOrder_id();
    }

    @Test
    public void nearStartAndEndMatchAtTheOwnersPointsWithTheirDistancesTooFarDoesNot() {
        double lat = 30.1, lon = 120.1;
        owner("13700000101", lat, lon, false, "4", 1);
        String passenger = register("13700000102");
        double[] from = near(lat, lon, 3, 0.003);
        double[] to = near(lat, lon, 7, -0.002);

        List<MatchDataBean> found = matches(passenger, 1, from, to);
        assertEquals(1, found.size());
        MatchDataBean.MatchDepPointBean on = found.get(0).getMatch_dep_point();
        MatchDataBean.MatchDestPointBean off = found.get(0).getMatch_dest_point();
        // the nearest boarding point is line point 3, the nearest drop-off point line point 7
        assertEquals(3, on.getPoint_seq());
        assertEquals(lat + 0.03, on.getLat(), 1e-9);
        assertEquals(7, off.getPoint_seq());
        assertEquals(Math.round(DistanceHelper.getDistance(lon + 0.03, lat + 0.03, from[1], from[0])), on.getLen(), 0);
        assertEquals(Math.round(DistanceHelper.getDistance(lon + 0.07, lat + 0.07, to[1], to[0])), off.getLen(), 0);

        // about 4 km from every boarding point
        assertTrue(matches(passenger, 1, near(lat, lon, 3, 0.04), to).isEmpty());
    }

    @Test
    public void aRideAgainstTheLinesDirectionDoesNotMatch() {
        double lat = 30.5, lon = 120.5;
        owner("13700000201", lat, lon, true, "4", 1);
        String passenger = register("13700000202");
        double[] early = near(lat, lon, 3, 0.001);
        double[] late = near(lat, lon, 7, 0.001);

        assertEquals(1, matches(passenger, 1, early, late).size());
        assertTrue(matches(passenger, 1, late, early).isEmpty());
    }

    @Test
    public void fullTripsAndOtherDatesDoNotMatch() {
        double lat = 31.1, lon = 121.1;
        owner("13700000301", lat, lon, false, "1", 1);
        String first = register("13700000302");
        String second = register("13700000303");
        double[] from = near(lat, lon, 3, 0.001);
        double[] to = near(lat, lon, 7, 0.001);
        assertEquals(1, matches(second, 1, from, to).size());
        assertTrue(matches(second, 2, from, to).isEmpty());

        book(first, matches(first, 1, from, to).get(0));
        assertTrue(matches(second, 1, from, to).isEmpty());
    }

    @Test
    public void whiteListedOwnersComeFirstAndBlackListsExcludeBothWays() {
        double lat = 31.5, lon = 121.5;
        String nearer = owner("13700000401", lat, lon, false, "4", 1);
        String farther = owner("13700000402", lat + 0.001, lon, false, "4", 1);
        String passenger = register("13700000403");
        double[] from = near(lat, lon, 3, 0.001);
        double[] to = near(lat, lon, 7, 0.001);
        List<MatchDataBean> found = matches(passenger, 1, from, to);
        assertEquals(2, found.size());
        assertTrue(found.get(0).getMatch_dep_point().getLen() < found.get(1).getMatch_dep_point().getLen());
        String nearerTrip = found.get(0).getPub_route_id();
        String fartherTrip = found.get(1).getPub_route_id();

        assertEquals(1, api().pasguanzhu(passenger, farther, 1, passenger, 0).blockingFirst().getCode());
        found = matches(passenger, 1, from, to);
        assertEquals(fartherTrip, found.get(0).getPub_route_id());
        assertEquals(nearerTrip, found.get(1).getPub_route_id());

        // the passenger's black list, then the owner's
        assertEquals(1, api().paslahei(passenger, nearer, 1, passenger, 0).blockingFirst().getCode());
        found = matches(passenger, 1, from, to);
        assertEquals(1, found.size());
        assertEquals(fartherTrip, found.get(0).getPub_route_id());
        assertEquals(1, api().drvlahei(farther, farther, 1, passenger, 0).blockingFirst().getCode());
        assertTrue(matches(passenger, 1, from, to).isEmpty());
    }

    @Test
    public void aTripLeavingWithinTwoHoursOfABookedOneClashes() {
        double lat = 32.1, lon = 122.1;
        owner("13700000501", lat, lon, false, "4", 1);
        String passenger = register("13700000502");
        double[] from = near(lat, lon, 3, 0.001);
        double[] to = near(lat, lon, 7, 0.001);
        String order = book(passenger, ask(passenger, 1, "08:00", from, to).getData().get(0));

        MatchingResponse clash = ask(passenger, 1, "09:30", from, to);
        assertEquals(10003, clash.getCode());
        assertEquals(LocalDate.now().plusDays(1).toString(), clash.getExtra_data().getEstimate_depart_date());
        assertEquals("08:00", clash.getExtra_data().getEstimate_depart_time());
        assertEquals("上车点", clash.getExtra_data().getEstimate_departure());
        assertEquals("下车点", clash.getExtra_data().getEstimate_destination());
        assertEquals(order, clash.getExtra_data().getOrder_id());
        assertEquals(1, ask(passenger, 1, "10:00", from, to).getCode());
    }
}
