package com.velvatro.yilusfc.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.Fragment.SelectPoint_pas_Fragment1;
import com.velvatro.yilusfc.Fragment.SelectPoint_pas_Fragment2;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.Rides;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.SelectAddressActivity;
import com.velvatro.yilusfc.activity_passenger.AppointmentFinishActivity;
import com.velvatro.yilusfc.activity_passenger.AppointmentTimeActivity;
import com.velvatro.yilusfc.activity_passenger.Map_conditionsActivity;
import com.velvatro.yilusfc.activity_passenger.Map_setpointActivity;
import com.velvatro.yilusfc.activity_passenger.MatchingActivity;
import com.velvatro.yilusfc.activity_passenger.RoutelistActivity;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.Matching_pas;
import com.velvatro.yilusfc.model.PointsListBean;
import com.velvatro.yilusfc.model.SetPreRequest;
import com.velvatro.yilusfc.tools.MapUtil;
import com.velvatro.yilusfc.tools.TimeUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.Server;

import static com.velvatro.yilusfc.Rides.ask;
import static com.velvatro.yilusfc.Rides.publish;
import static com.velvatro.yilusfc.Rides.route;
import static com.velvatro.yilusfc.Screens.api;
import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.click;
import static com.velvatro.yilusfc.Screens.dialog;
import static com.velvatro.yilusfc.Screens.dragMap;
import static com.velvatro.yilusfc.Screens.dragMapTo;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.leaveBeforeTheAnswer;
import static com.velvatro.yilusfc.Screens.login;
import static com.velvatro.yilusfc.Screens.longPress;
import static com.velvatro.yilusfc.Screens.map;
import static com.velvatro.yilusfc.Screens.page;
import static com.velvatro.yilusfc.Screens.pickPlace;
import static com.velvatro.yilusfc.Screens.popup;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.restore;
import static com.velvatro.yilusfc.Screens.setWheels;
import static com.velvatro.yilusfc.Screens.show;
import static com.velvatro.yilusfc.Screens.start;
import static com.velvatro.yilusfc.Screens.tap;
import static com.velvatro.yilusfc.Screens.tapMap;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.texts;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.waitFor;
import static com.velvatro.yilusfc.Screens.changeAnswer;
import static com.velvatro.yilusfc.Screens.hold;
import static com.velvatro.yilusfc.Rides.sixMorePreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Passenger jobs, part 1, through the real screens against the stand-in server: the passenger
 * home, planning a trip and matching car owners, saved routes, choosing the pick-up and drop-off
 * points, booking. The car owners' trips are published through the app's API as other users. Their
 * line runs from 厦门站 to 厦门北站 with a point every 50 m (as the route planner draws it),
 * boarding at two points and drop-off on a section in the middle of the line.
 */
@Config(qualifiers = "w360dp-h640dp")
public class PassengerBookingTest extends AppTest {

    /** 厦门站 and 厦门北站 (places.txt): the owners' line; the passengers go from 中山医院 to 集美学村. */
    private static final double[] FROM = {24.468519, 118.115993}, TO = {24.637812, 118.074306},
            ZSYY = {24.469912, 118.107513}, JMXC = {24.578311, 118.105437};
    private static final int STEPS = 380;

    @Test
    public void homeGuidesANewPassengerThenListsSavedRoutesAndUpcomingTrips() throws Exception {
        String owner = "周师傅";
        owner("13600001211", owner, false, false, 1);
        String passenger = register("13600001212", "乘客乙", 2);
        MainActivity main = login("13600001212");
        List<String> texts = show(main, "passenger-home-new");
        assertTrue(texts.contains("还没有出行计划"));
        assertTrue(texts.contains("我要出行"));
        // not a car owner: the second button leads to the car-owner tab
        main.findViewById(R.id.btn_prepassenger).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        book(passenger, match(passenger, 1, owner));
        main = login("13600001212");
        View home = main.getWindow().getDecorView();
        waitFor(() -> texts(home).contains(owner));
        texts = show(main, "passenger-home");
        assertTrue(texts.containsAll(Arrays.asList("乘客乙,你好！", "管理(1)", "回家", "08:00", "中山医院", "集美学村",
                "待出行行程", owner, "明天   ")));
    }

    @Test
    public void planATripFromTheLocationToAPickedPlaceAndMatchCarOwners() throws Exception {
        owner("13600001201", "张师傅", true, false, 1);
        owner("13600001203", "李师傅", false, false, 1);
        String passenger = register("13600001202", "乘客甲", 2);
        System.setProperty("amap.location", ZSYY[0] + "," + ZSYY[1]);
        MainActivity main = login("13600001202");

        main.findViewById(R.id.btn_travel).performClick();
        Map_conditionsActivity plan = follow(Map_conditionsActivity.class);
        // the start is where the passenger is, or a place picked instead; then the destination
        TextView start = plan.findViewById(R.id.tv_startaddress);
        waitFor(() -> "中山医院".equals(start.getText().toString()));
        start.performClick();
        pickPlace("中山公园");
        assertEquals("中山公园", start.getText().toString());
        plan.findViewById(R.id.tv_endaddress).performClick();
        pickPlace("集美学村");
        assertEquals("集美学村", text(plan, R.id.tv_endaddress));
        // tomorrow 08:00 on the time picker (month, day, hour, minute), 2 seats, a name
        plan.findViewById(R.id.tv_today).performClick();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        setWheels(dialog(), tomorrow.getMonthValue(), tomorrow.getDayOfMonth(), 8, 0);
        click(dialog(), "确定");
        assertEquals("明天    08:00", text(plan, R.id.tv_today));
        plan.findViewById(R.id.tv_count).performClick();
        click(dialog(), "2人");
        ((EditText) plan.findViewById(R.id.et_name)).setText("去集美");

        plan.findViewById(R.id.btn_match).performClick();
        MatchingActivity matching = follow(MatchingActivity.class);
        assertTrue(plan.isFinishing());
        List<String> texts = show(matching, "matching");
        assertEquals(Arrays.asList("明天", "08:00", "2", "人", "中山公园", "集美学村"), texts.subList(2, 8));
        // each owner's row: the walk to the boarding point and from the drop-off section, and the
        // owner's own preference icons (张师傅 allows no smoking, 李师傅 has none)
        View zhang = row(matching, "张师傅");
        View li = row(matching, "李师傅");
        assertTrue(texts(zhang).containsAll(Arrays.asList("明天", "08:00", "厦门站   2.14km", "厦门北站   1.63km")));
        assertTrue(texts(li).contains("厦门站   2.14km"));
        waitFor(() -> ((ImageView) zhang.findViewById(R.id.imgv_p1)).getDrawable() != null);
        assertNull(((ImageView) li.findViewById(R.id.imgv_p1)).getDrawable());
        // a certified owner's row, bound again for an owner without the badge, hides it
        assertEquals(View.VISIBLE, zhang.findViewById(R.id.imgv_f1).getVisibility());
        ListView list = matching.findViewById(R.id.lv_match);
        MatchDataBean other = (MatchDataBean) list.getAdapter().getItem(list.indexOfChild(li));
        other.setDriver_certification_flag(0);
        View again = list.getAdapter().getView(list.indexOfChild(li), zhang, list);
        assertEquals(View.GONE, again.findViewById(R.id.imgv_f1).getVisibility());
        // the app's process dies in the background and the system restores the screen: the rows come back
        matching = restore(matching, () -> MatchingActivity.matchresponse = null);
        assertTrue(texts(row(matching, "张师傅")).contains("厦门站   2.14km"));
        // the request is kept as a saved route under its name
        assertEquals("去集美", api().getpasRoute(passenger).blockingFirst().getData().get(0).getRoute_name());

        // editing the search goes back to the planning screen, filled in
        matching.findViewById(R.id.imgv_edit).performClick();
        assertTrue(matching.isFinishing());
        List<String> filled = texts(follow(Map_conditionsActivity.class).findViewById(R.id.ll_head));
        assertTrue(filled.containsAll(Arrays.asList("去集美", "中山公园", "集美学村", "明天  08:00", "2人")));
    }

    @Test
    public void withoutALocationFixThePlanKeepsItsMap() {
        register("13600001271", "乘客辛", 1);
        System.setProperty("amap.location", AMapLocationClient.NONE);
        login("13600001271").findViewById(R.id.btn_travel).performClick();
        Map_conditionsActivity plan = follow(Map_conditionsActivity.class);
        assertTrue(map(plan).getMapScreenMarkers().isEmpty());
        assertEquals(24.4795132358, map(plan).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void reRunASavedRouteFromHomeAndFromTheListThenDeleteIt() throws Exception {
        String owner = "王师傅";
        owner("13600001221", owner, false, false, 1);
        String passenger = register("13600001222", "乘客丙", 1);
        match(passenger, 1, owner);
        // re-created by the system (a rotation), the passenger tab shows the saved route
        MainActivity main = restore(login("13600001222"), () -> { });

        click(main.findViewById(R.id.lv_travel), "立即出行");
        MatchingActivity matching = follow(MatchingActivity.class);
        assertTrue(texts(row(matching, owner)).contains("厦门站   0.87km"));

        click(main.getWindow().getDecorView(), "管理(1)");
        RoutelistActivity routes = follow(RoutelistActivity.class);
        ListView list = routes.findViewById(R.id.lv_travel);
        tap(list, 0);
        matching = follow(MatchingActivity.class);
        assertEquals(passenger, matching.getIntent().getStringExtra("userid"));
        row(matching, owner);

        list.getChildAt(0).performLongClick();
        click(popup(), "删除");
        assertTrue(texts(dialog()).contains("确定删除您的常用路线<回家>？"));
        click(dialog(), "确定");
        waitFor(() -> list.getChildCount() == 0);
        assertTrue(api().getpasRoute(passenger).blockingFirst().getData().isEmpty());
    }

    @Test
    public void aSavedRouteAnsweredAfterTheUserLeftHomeRunsNothing() throws Exception {
        String passenger = register("13600001272", "乘客辛", 1);
        api().matchRoute(request(passenger, 1)).blockingFirst();
        MainActivity main = login("13600001272");
        changeAnswer("busRoute4tp/matchRoute.do", own -> r -> {
            throw new Server.Fail(Server.ERR, "请稍后再试");
        });
        leaveBeforeTheAnswer(() -> {
            click(main.findViewById(R.id.lv_travel), "立即出行");
            return main;
        });
    }

    @Test
    public void pressAnotherSavedRouteWhileOneIsBeingDeleted() {
        String passenger = register("13600001273", "乘客壬", 1);
        Matching_pas work = request(passenger, 1);
        work.setRoute_name("上班");
        work.setDest_latitude(TO[0]);
        api().matchRoute(request(passenger, 1)).blockingFirst();
        api().matchRoute(work).blockingFirst();
        MainActivity main = login("13600001273");
        click(main.getWindow().getDecorView(), "管理(2)");
        ListView list = follow(RoutelistActivity.class).findViewById(R.id.lv_travel);
        CountDownLatch reply = hold("busRoute4tp/deleteRoute.do");
        longPress(list, 0);
        click(popup(), "删除");
        click(dialog(), "确定");
        longPress(list, 1);
        reply.countDown();
        waitFor(() -> list.getCount() == 1);
        assertEquals(api().getpasRoute(passenger).blockingFirst().getData().get(0).getRoute_id(),
                ((Matching_pas) list.getItemAtPosition(0)).getRoute_id());
    }

    @Test
    public void boardAtTheOwnersOtherPointAndGetOffOnTheirSection() throws Exception {
        String owner = "赵师傅";
        owner("13600001231", owner, false, false, 1);
        String passenger = register("13600001232", "乘客丁", 1);
        Map_setpointActivity points = choose(passenger, owner);
        AMap map = map(points);

        // boarding at the owner's points: the recommended one is chosen, a tap takes another
        View pickUp = page(points, SelectPoint_pas_Fragment1.class);
        waitFor(() -> texts(pickUp).contains("车主设置了指定的上车点位置，系统已为您推荐最佳点位，请点击选择上车点位置。"));
        assertEquals("设置上车位置", points.base_title.getText().toString());
        tapMarker(points, point(20));
        click(pickUp, "下一步");

        // getting off on the owner's section: the centre snaps onto it and is named
        View dropOff = page(points, SelectPoint_pas_Fragment2.class);
        TextView spot = dropOff.findViewById(R.id.tv_dian);
        waitFor(() -> spot.getText().toString().endsWith("\n[点击设为下车点]"));
        assertEquals("设置下车位置", points.base_title.getText().toString());
        String place = spot.getText().toString();
        LatLng recommended = map.getCameraPosition().target;
        // a finger moves the map about 20 m, and the pages stay where they are
        dragMap(points, 18, 0);
        assertNotEquals(recommended.latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(0, MapUtil.getNearestPoint(map.getCameraPosition().target, line(STEPS / 2, STEPS * 4 / 5)).distance, 1);
        // 1 km off the section, and back to the recommended point
        dragMap(points, 920, 0);
        waitFor(() -> spot.getText().toString().equals("已偏离允许下车的路段\n返回推荐下车点"));
        assertEquals(1, ((ViewPager) points.findViewById(R.id.vp_certification)).getCurrentItem());
        spot.performClick();
        waitFor(() -> spot.getText().toString().equals(place));
        spot.performClick();
        // a tap on a marker still on the map (the start) leaves the pick-up point as it is
        tapMarker(points, point(0));
        click(dropOff, "下一步");

        AppointmentTimeActivity booking = follow(AppointmentTimeActivity.class);
        CreateOrder create = (CreateOrder) booking.getIntent().getSerializableExtra("create");
        assertEquals(point(20).getLat(), create.getEstimate_dep_latitude(), 1e-9);
        assertEquals(recommended.latitude, create.getEstimate_dest_latitude(), 1e-6);
        assertEquals(place, create.getEstimate_destination() + "\n[点击设为下车点]");
        assertTrue(texts(booking.getWindow().getDecorView()).containsAll(Arrays.asList(owner,
                create.getEstimate_departure(), create.getEstimate_destination())));
    }

    @Test
    public void boardOnTheOwnersSectionAndGetOffAtTheirOtherPoint() throws Exception {
        String owner = "吴师傅";
        owner("13600001261", owner, false, true, 1);
        String passenger = register("13600001262", "乘客庚", 1);
        Map_setpointActivity points = choose(passenger, owner);

        View pickUp = page(points, SelectPoint_pas_Fragment1.class);
        TextView spot = pickUp.findViewById(R.id.tv_dian);
        waitFor(() -> spot.getText().toString().endsWith("\n[点击设为上车点]"));
        assertTrue(texts(pickUp).contains("车主设置了指定的上车路段，请将您的上车位置设置在允许路段上。"));
        spot.performClick();
        click(pickUp, "下一步");
        View dropOff = page(points, SelectPoint_pas_Fragment2.class);
        waitFor(() -> texts(dropOff).contains("车主设置了指定的下车点位置，系统已为您推荐最佳点位，请点击选择下车点位置。"));
        // the map dragged onto the boarding section here leaves the pick-up point as it is
        CreateOrder picked = (CreateOrder) points.getIntent().getSerializableExtra("create");
        double boarding = picked.getEstimate_dep_latitude();
        dragMapTo(points, new LatLng(point(STEPS / 10).getLat(), point(STEPS / 10).getLon()));
        tapMarker(points, point(260));
        click(dropOff, "下一步");

        CreateOrder create = (CreateOrder) follow(AppointmentTimeActivity.class).getIntent().getSerializableExtra("create");
        LatLng on = new LatLng(create.getEstimate_dep_latitude(), create.getEstimate_dep_longitude());
        assertEquals(0, MapUtil.getNearestPoint(on, line(0, STEPS / 5)).distance, 1);
        assertEquals(boarding, create.getEstimate_dep_latitude(), 0);
        assertEquals(point(260).getLat(), create.getEstimate_dest_latitude(), 1e-9);
    }

    @Test
    public void bookTheMatchedDateAndOneMoreThenSeeTheConfirmationAndTheTripAtHome() throws Exception {
        String owner = "孙师傅";
        owner("13600001241", owner, true, false, 1, 2, 3);
        String passenger = register("13600001242", "乘客戊", 1);
        book(passenger, match(passenger, 3, owner));
        MatchDataBean bean = match(passenger, 1, owner);
        Map_setpointActivity.matchbean = bean;
        // the app's process dies in the background and the system restores the screen
        AppointmentTimeActivity booking = restore(start(AppointmentTimeActivity.class, new Intent(app(), AppointmentTimeActivity.class)
                .putExtra("create", order(passenger, bean)).putExtra("userid", passenger)), () -> Map_setpointActivity.matchbean = null);
        GridView dates = booking.findViewById(R.id.gv_date);
        waitFor(() -> dates.getChildCount() > 0);
        List<String> texts = show(booking, "booking");
        assertTrue(texts.containsAll(Arrays.asList(owner, "明天", "08:00", "厦门站", "集美学村", "预计" + bean.getEstimate_price() + "元")));
        waitFor(() -> ((ImageView) booking.findViewById(R.id.imgv_p1)).getDrawable() != null);
        // the grid offers the owner's other dates: the one already booked can't be ticked, the
        // one ticked is booked too
        String other = LocalDate.now().plusDays(2).toString();
        assertEquals(Arrays.asList(other, LocalDate.now().plusDays(3).toString()), texts(dates));
        tap(dates, 1);
        tap(dates, 0);
        booking.findViewById(R.id.btn_createorder).performClick();

        AppointmentFinishActivity finish = follow(AppointmentFinishActivity.class);
        texts = show(finish, "booked");
        assertTrue(texts.containsAll(Arrays.asList("预订成功", owner, "08:00", "厦门站", "集美学村",
                "明天   " + TimeUtil.format3.format(TimeUtil.format1.parse(other)) + "   ",
                "        车主将在预订日期当天08:00左右出发，请根据路线实际情况在车辆到达前提前到达指定上车点等候。由于可能造成交通拥堵，我们不建议车等人。谢谢配合，祝您行程愉快！")));
        assertEquals(2, api().gettodaytrip(passenger).blockingFirst().getData().get(0).getDetail_list().size());
        finish = restore(finish, () -> MainActivity.create = null);
        assertEquals(texts, texts(finish.getWindow().getDecorView()));

        click(finish.getWindow().getDecorView(), "返回首页");
        View home = follow(MainActivity.class).getWindow().getDecorView();
        waitFor(() -> texts(home).containsAll(Arrays.asList("管理(1)", "待出行行程", owner)));
    }

    @Test
    public void bookAnOwnerWithMorePreferencesThanTheScreensHaveIconsFor() {
        String owner = "郑师傅";
        owner("13600001281", owner, true, false, 1);
        String passenger = register("13600001282", "乘客癸", 1);
        sixMorePreferences("busRoute4tp/matchRoute.do", "busOrder4tp/createOrder.do");
        MatchDataBean bean = match(passenger, 1, owner);
        Map_setpointActivity.matchbean = bean;
        AppointmentTimeActivity booking = start(AppointmentTimeActivity.class, new Intent(app(), AppointmentTimeActivity.class)
                .putExtra("create", order(passenger, bean)).putExtra("userid", passenger));
        booking.findViewById(R.id.btn_createorder).performClick();
        assertTrue(texts(follow(AppointmentFinishActivity.class).getWindow().getDecorView()).contains(owner));
    }

    @Test
    public void aClashingTripIsToldOfAndMatchingWithoutADestinationAsksForOne() throws Exception {
        String owner = "钱师傅";
        owner("13600001251", owner, false, false, 1);
        String passenger = register("13600001252", "乘客己", 1);
        // the saved route, tomorrow 08:00, is booked
        book(passenger, match(passenger, 1, owner));
        Matching_pas saved = api().getpasRoute(passenger).blockingFirst().getData().get(0);
        MainActivity main = login("13600001252");

        main.findViewById(R.id.btn_travel).performClick();
        Map_conditionsActivity plan = follow(Map_conditionsActivity.class);
        plan.findViewById(R.id.btn_match).performClick();
        assertEquals(1, follow(SelectAddressActivity.class).getIntent().getIntExtra("type", -1));

        // planning it again (as the match screen's edit button opens it) toasts the clash; home and
        // the route list show it in a dialog
        plan = start(Map_conditionsActivity.class, new Intent(app(), Map_conditionsActivity.class)
                .putExtra("match", saved).putExtra("userid", passenger));
        plan.findViewById(R.id.btn_match).performClick();
        toast("您在该时间附近已有行程");
        String told = LocalDate.now().plusDays(1) + "    08:00,您已预约行程：厦门站至集美学村附近";
        click(main.findViewById(R.id.lv_travel), "立即出行");
        clash(told);
        click(main.getWindow().getDecorView(), "管理(1)");
        tap(follow(RoutelistActivity.class).findViewById(R.id.lv_travel), 0);
        clash(told);
    }

    // ---- helpers

    /** The passenger's request on the day: 中山医院 to 集美学村 at 08:00, one seat, named 回家. */
    private static Matching_pas request(String passenger, int day) {
        Matching_pas q = ask(passenger, day, "08:00", ZSYY, JMXC);
        q.setRoute_name("回家");
        q.setDeparture("中山医院");
        q.setDestination("集美学村");
        return q;
    }

    /** The owner's match for the request (which the server keeps as a saved route). */
    private static MatchDataBean match(String passenger, int day, String owner) {
        for (MatchDataBean m : api().matchRoute(request(passenger, day)).blockingFirst().getData()) {
            if (owner.equals(m.getDriver_nick_name())) {
                return m;
            }
        }
        throw new AssertionError(owner + " not matched");
    }

    /** The order that the point pages hand on: the matched points, named 厦门站 and 集美学村. */
    private static CreateOrder order(String passenger, MatchDataBean match) {
        CreateOrder create = Rides.order(passenger, match, "厦门站", "集美学村");
        create.setSchedule_id(match.getSchedule_id());
        return create;
    }

    private static void book(String passenger, MatchDataBean match) {
        assertEquals(1, api().createorder(order(passenger, match)).blockingFirst().getCode());
    }

    /** The point screen for the owner's match, opened from the match list. */
    private static Map_setpointActivity choose(String passenger, String owner) {
        Matching_pas request = request(passenger, 1);
        MatchingActivity.matchresponse = api().matchRoute(request).blockingFirst();
        MatchingActivity matching = start(MatchingActivity.class, new Intent(app(), MatchingActivity.class)
                .putExtra("userid", passenger).putExtra("match", request));
        row(matching, owner).findViewById(R.id.btn_reservation).performClick();
        Map_setpointActivity points = follow(Map_setpointActivity.class);
        waitFor(() -> ((ViewPager) points.findViewById(R.id.vp_certification)).getAdapter() != null);
        return points;
    }

    /** The user drags the map to the point and taps the marker there. */
    private static void tapMarker(Activity screen, PointsListBean point) {
        LatLng at = new LatLng(point.getLat(), point.getLon());
        dragMapTo(screen, at);
        tapMap(screen, at);
    }

    /** Points from..to of the owners' line. */
    private static List<LatLng> line(int from, int to) {
        List<LatLng> line = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            line.add(new LatLng(point(i).getLat(), point(i).getLon()));
        }
        return line;
    }

    /** The row of the match list showing the owner. */
    private static View row(MatchingActivity matching, String owner) {
        ListView rows = matching.findViewById(R.id.lv_match);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(owner)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(owner + " not in " + texts(rows));
    }

    /** The clash dialog shows what is booked; its one action closes it. */
    private static void clash(String told) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(dialog()).contains(told));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog()).contains("行程冲突提示"));
        click(dialog(), "重新预约");
        assertFalse(dialog.isShowing());
    }

    /**
     * A certified car owner (no-smoking preference when asked) whose route along the line is
     * published on the days from today. Passengers board at points 0 and 20 and get off on a
     * section from the middle of the line to 4/5 of it, or board on a section over its first fifth
     * and get off at points 240 and 260.
     */
    private static void owner(String phone, String name, boolean noSmoking, boolean boardOnSection, int... days) {
        String id = Rides.owner(phone, name);
        if (noSmoking) {
            SetPreRequest pre = new SetPreRequest();
            pre.setUser_id(id);
            pre.setIdentity_type(2);
            pre.setField_name("no_smoking");
            pre.setField_value("1");
            assertEquals(1, api().setPreferencels(pre).blockingFirst().getCode());
        }
        DrvRouteRequest.LineListBean line = new DrvRouteRequest.LineListBean();
        DrvRouteRequest.LineListBean.SectionListBean section = new DrvRouteRequest.LineListBean.SectionListBean();
        section.setSection_type(boardOnSection ? 11 : 22);
        for (int i = 0; i <= STEPS; i++) {
            line.getWay_points_list().add(point(i));
            if (boardOnSection ? i <= STEPS / 5 : i >= STEPS / 2 && i <= STEPS * 4 / 5) {
                section.getWay_points_list().add(point(i));
            }
        }
        line.getSection_list().add(section);
        (boardOnSection ? line.getGetoff_points_list() : line.getGeton_points_list()).addAll(boardOnSection
                ? Arrays.asList(point(240), point(260)) : Arrays.asList(point(0), point(20)));
        line.setGeton_type(boardOnSection ? 11 : 1);
        line.setGetoff_type(boardOnSection ? 2 : 22);
        DrvRouteRequest route = route(id, "上班", "厦门站", "厦门北站", line);
        route.setDep_latitude(FROM[0]);
        route.setDep_longitude(FROM[1]);
        route.setDest_latitude(TO[0]);
        route.setDest_longitude(TO[1]);
        publish(route, days);
    }

    /** Point i of the owners' line. */
    private static PointsListBean point(int i) {
        return Rides.point("点" + i, FROM[0] + (TO[0] - FROM[0]) * i / STEPS, FROM[1] + (TO[1] - FROM[1]) * i / STEPS);
    }
}
