package com.velvatro.yilusfc.API;

import com.velvatro.yilusfc.TestServer;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.DrvRouteResponse;
import com.velvatro.yilusfc.model.Drvcertification;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.MatchingResponse;
import com.velvatro.yilusfc.model.Matching_pas;
import com.velvatro.yilusfc.model.PointsListBean;
import com.velvatro.yilusfc.model.PutRouteRequest;
import com.velvatro.yilusfc.model.RegisterRequest;
import com.velvatro.yilusfc.tools.DistanceHelper;
import com.velvatro.yilusfc.tools.Encrypt;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

import backend.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server's matching rules through APIService.matchRoute. Each test has its own area: a line of
 * 11 points going north-east in steps of 0.01 degree (about 1.5 km) from (lat, lon).
 */
@RunWith(RobolectricTestRunner.class)
public class MatchingTest {

    private static Server server;
    private APIService api;

    @BeforeClass
    public static void server() {
        server = TestServer.start();
    }

    @Before
    public void service() {
        api = HttpControl.getInstance(RuntimeEnvironment.getApplication()).createService(APIService.class);
    }

    private String register(String phone) {
        api.getVerification("86", phone).blockingFirst();
        RegisterRequest reg = new RegisterRequest();
        reg.setArea_code("86");
        reg.setPhone(phone);
        reg.setVerify_code(server.store.code(phone));
        reg.setUser_pwd(Encrypt.string2MD5("abc12345"));
        reg.setNick_name("用户" + phone.substring(7));
        reg.setGender(1);
        return api.getRegister(reg).blockingFirst().getData().getUser_id();
    }

    /** A certified owner whose route along the line is published on the days from today. */
    private String owner(String phone, double lat, double lon, boolean sections, String seats, int... days) {
        String id = register(phone);
        Drvcertification cert = new Drvcertification();
        cert.setUser_id(id);
        cert.setVehicle_plate_number("闽D" + phone.substring(6));
        cert.setVehicle_brand("大众");
        cert.setVehicle_color("白色");
        assertEquals(1, api.getQuickAuth(cert).blockingFirst().getCode());
        DrvRouteRequest route = new DrvRouteRequest();
        route.setUser_id(id);
        route.setRoute_name("上班");
        route.setDeparture("起点");
        route.setDestination("终点");
        route.setDepart_begin_time("08:00");
        route.setSeat_count(seats);
        DrvRouteRequest.LineListBean line = new DrvRouteRequest.LineListBean();
        for (int i = 0; i <= 10; i++) {
            line.getWay_points_list().add(point(lat, lon, i));
        }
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
            line.getGeton_points_list().add(point(lat, lon, 0));
            line.getGeton_points_list().add(point(lat, lon, 3));
            line.getGetoff_points_list().add(point(lat, lon, 7));
            line.getGetoff_points_list().add(point(lat, lon, 10));
            line.setGeton_type(1);
            line.setGetoff_type(2);
        }
        route.getLine_list().add(line);
        DrvRouteResponse added = api.addRouteByDriver(route).blockingFirst();
        PutRouteRequest put = new PutRouteRequest();
        put.setUser_id(id);
        put.setRoute_id(added.getData().getRoute_id());
        put.getLine_id_list().add(added.getData().getLine_list().get(0).getLine_id());
        for (int day : days) {
            put.getDate_list().add(LocalDate.now().plusDays(day).toString());
        }
        assertEquals(1, api.pubRoute(put).blockingFirst().getCode());
        return id;
    }

    private static PointsListBean point(double lat, double lon, int i) {
        PointsListBean p = new PointsListBean();
        p.setAddress("点" + i);
        p.setLat(lat + 0.01 * i);
        p.setLon(lon + 0.01 * i);
        return p;
    }

    private MatchingResponse ask(String passenger, int day, String time, double[] from, double[] to) {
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
        return api.matchRoute(q).blockingFirst();
    }

    private List<MatchDataBean> matches(String passenger, int day, double[] from, double[] to) {
        MatchingResponse response = ask(passenger, day, "08:00", from, to);
        assertEquals(1, response.getCode());
        return response.getData();
    }

    /** Point i of the line, moved east by the given degrees of longitude. */
    private static double[] near(double lat, double lon, int i, double east) {
        return new double[]{lat + 0.01 * i, lon + 0.01 * i + east};
    }

    private String book(String passenger, MatchDataBean match, String time) {
        CreateOrder order = new CreateOrder();
        order.setUser_id(passenger);
        order.setPub_route_id(match.getPub_route_id());
        order.setPub_line_id(match.getPub_line_id());
        order.setPassenger_count("1");
        order.setEstimate_depart_time(time);
        order.setEstimate_departure("上车点");
        order.setEstimate_dep_latitude(match.getMatch_dep_point().getLat());
        order.setEstimate_dep_longitude(match.getMatch_dep_point().getLon());
        order.setEstimate_destination("下车点");
        order.setEstimate_dest_latitude(match.getMatch_dest_point().getLat());
        order.setEstimate_dest_longitude(match.getMatch_dest_point().getLon());
        return api.createorder(order).blockingFirst().getData().getDetail_list().get(0).getOrder_id();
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

        book(first, matches(first, 1, from, to).get(0), "08:00");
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

        assertEquals(1, api.pasguanzhu(passenger, farther, 1, passenger, 0).blockingFirst().getCode());
        found = matches(passenger, 1, from, to);
        assertEquals(fartherTrip, found.get(0).getPub_route_id());
        assertEquals(nearerTrip, found.get(1).getPub_route_id());

        // the passenger's black list, then the owner's
        assertEquals(1, api.paslahei(passenger, nearer, 1, passenger, 0).blockingFirst().getCode());
        found = matches(passenger, 1, from, to);
        assertEquals(1, found.size());
        assertEquals(fartherTrip, found.get(0).getPub_route_id());
        assertEquals(1, api.drvlahei(farther, farther, 1, passenger, 0).blockingFirst().getCode());
        assertTrue(matches(passenger, 1, from, to).isEmpty());
    }

    @Test
    public void aTripLeavingWithinTwoHoursOfABookedOneClashes() {
        double lat = 32.1, lon = 122.1;
        owner("13700000501", lat, lon, false, "4", 1);
        String passenger = register("13700000502");
        double[] from = near(lat, lon, 3, 0.001);
        double[] to = near(lat, lon, 7, 0.001);
        String order = book(passenger, ask(passenger, 1, "08:00", from, to).getData().get(0), "08:00");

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
