/*
 * Drives the car owner's route screens through Robolectric and checks both what the screens show
 * and what the backend store (`store.trips`) holds afterwards. Each test registers an owner, logs
 * in, and reaches a screen from the car-owner tab, either the 5-step wizard, the route list, the
 * publish calendar or the dates view. Routes that a test only needs to exist are seeded by
 * addRoute through the API, not through the wizard. On the map steps, moveTo sets the map centre,
 * tapPin picks what the pin's label offers there, and idle or frame must run before a label or
 * list is read. Tests that replace a server answer put the normal answers back with
 * DriverApi.register(server) in a finally block, so later tests see the usual server.
 */
package com.velvatro.yilusfc.jobs;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.Fragment.Customroute1_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Customroute2_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Customroute3_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Customroute4_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Customroute5_drv_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_driver.Map_RouteActivity;
import com.velvatro.yilusfc.activity_driver.RouteReleaseActivity;
import com.velvatro.yilusfc.activity_driver.RouteViewActivity;
import com.velvatro.yilusfc.activity_driver.RoutelistActivity;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.MatchingResponse;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import backend.DriverApi;
import backend.Server;
import backend.Trips;

import static com.velvatro.yilusfc.Rides.ask;
import static com.velvatro.yilusfc.Rides.owner;
import static com.velvatro.yilusfc.Rides.point;
import static com.velvatro.yilusfc.Rides.publish;
import static com.velvatro.yilusfc.Rides.route;
import static com.velvatro.yilusfc.Screens.api;
import static com.velvatro.yilusfc.Screens.click;
import static com.velvatro.yilusfc.Screens.clickAgain;
import static com.velvatro.yilusfc.Screens.dialog;
import static com.velvatro.yilusfc.Screens.dragMapTo;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.idle;
import static com.velvatro.yilusfc.Screens.login;
import static com.velvatro.yilusfc.Screens.longPress;
import static com.velvatro.yilusfc.Screens.map;
import static com.velvatro.yilusfc.Screens.page;
import static com.velvatro.yilusfc.Screens.pickPlace;
import static com.velvatro.yilusfc.Screens.popup;
import static com.velvatro.yilusfc.Screens.rows;
import static com.velvatro.yilusfc.Screens.row;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.setWheels;
import static com.velvatro.yilusfc.Screens.started;
import static com.velvatro.yilusfc.Screens.tap;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.texts;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.type;
import static com.velvatro.yilusfc.Screens.waitFor;
import static com.velvatro.yilusfc.Screens.leaveBeforeTheAnswer;
import static com.velvatro.yilusfc.Screens.hold;
import static com.velvatro.yilusfc.Screens.restore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car owner's common routes: the 5-step wizard, editing, the route list, publishing and cancelling dates. */
public class DriverRouteTest extends AppTest {

    // places of the AMap stand-in's list
    private static final LatLng PARK = new LatLng(24.462007, 118.096123);      // 中山公园
    /**
     * EGRET serves as the via point and as a section end. HULI is the destination. The asserts
     * compare points against these constants with a tolerance of 1e-6 degrees.
     */
    private static final LatLng EGRET = new LatLng(24.476846, 118.110748);     // 白鹭洲公园
    private static final LatLng HULI = new LatLng(24.509741, 118.104105);      // 湖里公园

    @Test
    public void theWizardMakesARouteThatIsPublishedOnDatesAndMatchesAPassenger() {
        // owner returns the new user's id. onlyRoute uses it later to find the single route this
        // owner saved.
        String userid = owner("13600002001", "小陈");
        MainActivity main = login("13600002001");
        click(main.findViewById(R.id.tl_sliding), "车主");
        waitFor(() -> texts(main.findViewById(R.id.view_pager)).contains("添加常用出行"));
        main.findViewById(R.id.btn_addtravel).performClick();
        Map_RouteActivity wizard = follow(Map_RouteActivity.class);
        // Every moveTo below moves this map's centre, and the wizard's steps read the pin position
        // from that centre.
        AMap map = map(wizard);

        // 1: start and end from the address picker; after the end is picked, moving the map still sets the start
        View step = page(wizard, Customroute1_drv_Fragment.class);
        // With no destination set, next only shows the toast and stays on step 1.
        step.findViewById(R.id.btn_next).performClick();
        toast("请选择目的地");
        step.findViewById(R.id.tv_endaddress).performClick();
        pickPlace("湖里公园");
        // The end is already picked here, so this move checks that moving the map still changes
        // the start label and leaves the end alone.
        moveTo(map, EGRET);
        waitFor(() -> text(step, R.id.tv_startaddress).contains("白鹭洲公园"));
        step.findViewById(R.id.tv_startaddress).performClick();
        pickPlace("中山公园");
        assertEquals("中山公园", text(step, R.id.tv_startaddress));
        assertEquals("湖里公园", text(step, R.id.tv_endaddress));
        step.findViewById(R.id.btn_next).performClick();
        // Lets the pager turn to step 2 and its line planning run before that page is read.
        idle();

        // 2: the planned line, with a via point picked at the map centre
        View line = page(wizard, Customroute2_drv_Fragment.class);
        assertEquals("路线规划", text(wizard, R.id.base_tv_title));
        moveTo(map, EGRET);
        waitFor(() -> text(line, R.id.tv_tu).contains("白鹭洲公园"));
        line.findViewById(R.id.tv_tu).performClick();
        // The via point is added only once the tap has been handled, so this waits for exactly one
        // row rather than reading the list at once.
        waitFor(() -> count(line, R.id.lv_tujingdian) == 1);
        type(line, R.id.et_routename, "湖滨线");
        // a second tap while the pager moves on stores nothing more (here and on the next pages)
        line.findViewById(R.id.btn_next).performClick();
        // A second tap must store nothing. The save check times(saved.way_points_list, EGRET) == 1
        // would give 2 if this tap added the via point again.
        line.findViewById(R.id.btn_next).performClick();

        // 3: boarding along a section, from the start to the via point
        View on = page(wizard, Customroute3_drv_Fragment.class);
        waitFor(() -> text(on, R.id.tv_dian).startsWith("[点击设置上车点]"));
        // Moves 0.01° of longitude east of PARK, about 1 km at this latitude, and checks that a
        // tap there adds no boarding row.
        farTapIsIgnored(map, on);
        // tv_lu2 switches boarding to section mode. The label then asks for a section start, and
        // later for its end. The saved line records this as geton_type 11.
        on.findViewById(R.id.tv_lu2).performClick();
        moveTo(map, PARK);
        waitFor(() -> text(on, R.id.tv_dian).startsWith("[点击设置路段起点]"));
        tapPin(on);
        waitFor(() -> text(on, R.id.tv_dian).startsWith("[点击设置路段终点]"));
        moveTo(map, EGRET);
        tapPin(on);
        // One section, from PARK to EGRET. After saving, the first way point of the section is
        // checked against PARK and the last against EGRET.
        waitFor(() -> count(on, R.id.lv_onpoint) == 1);
        on.findViewById(R.id.btn_next).performClick();
        on.findViewById(R.id.btn_next).performClick();

        // 4: drop-off at the destination (where the map opens, and again after a tap far from the line picked nothing)
        // and at a point half-way from the via point
        View off = page(wizard, Customroute4_drv_Fragment.class);
        waitFor(() -> text(off, R.id.tv_dian).startsWith("[点击设置下车点]"));
        farTapIsIgnored(map, off);
        moveTo(map, HULI);
        waitFor(() -> text(off, R.id.tv_dian).startsWith("[点击设置下车点]"));
        tapPin(off);
        // The mean of EGRET and HULI: latitude (24.476846 + 24.509741) / 2 = 24.4932935, longitude
        // (118.110748 + 118.104105) / 2 = 118.1074265. The matching check at the end expects
        // exactly this latitude.
        LatLng halfWay = new LatLng((EGRET.latitude + HULI.latitude) / 2, (EGRET.longitude + HULI.longitude) / 2);
        // a finger on the map's free area moves it there; the page stays
        dragMapTo(wizard, halfWay);
        // Page index 3 is step 4, because pages count from 0. The drag moved only the map and did
        // not turn the pager.
        assertEquals(3, ((ViewPager) wizard.findViewById(R.id.vp_certification)).getCurrentItem());
        tapPin(off);
        // Two drop-off rows, HULI and halfWay. These become getoff_type 2 with two getoff points
        // in the saved line.
        waitFor(() -> count(off, R.id.lv_onpoint) == 2);
        off.findViewById(R.id.btn_next).performClick();

        // 5: name, time and seats; the name and the time are asked for
        View trip = page(wizard, Customroute5_drv_Fragment.class);
        // Lets the list lay out its rows so that texts can find the line name in them.
        frame();
        assertTrue(texts(trip).contains("湖滨线"));

        // a second line is begun and dropped again; a boarding point picked on it is deleted from its row
        trip.findViewById(R.id.tv_add).performClick();
        page(wizard, Customroute2_drv_Fragment.class).findViewById(R.id.btn_next).performClick();
        View on2 = page(wizard, Customroute3_drv_Fragment.class);
        waitFor(() -> text(on2, R.id.tv_dian).startsWith("[点击设置上车点]"));
        tapPin(on2);
        waitFor(() -> count(on2, R.id.lv_onpoint) == 1);
        // The row's own delete icon removes the boarding point. The adapter count then falls to 0.
        row((ListView) on2.findViewById(R.id.lv_onpoint), 0).findViewById(R.id.imgv_delete).performClick();
        idle();
        assertEquals(0, count(on2, R.id.lv_onpoint));
        // Two back taps return from step 3, through step 2, to step 5. The count that follows
        // shows that the dropped line was not added to the trip list.
        wizard.findViewById(R.id.base_tv_back).performClick();
        wizard.findViewById(R.id.base_tv_back).performClick();
        trip = page(wizard, Customroute5_drv_Fragment.class);
        frame();
        assertEquals(1, count(trip, R.id.lv_trip));

        trip.findViewById(R.id.btn_next).performClick();
        toast("请填写线路名称！");
        type(trip, R.id.et_tripname, "上班");
        trip.findViewById(R.id.btn_next).performClick();
        toast("请选择出行时间！");
        chooseTime(trip, 7, 30);
        trip.findViewById(R.id.tv_count).performClick();
        click(dialog(), "3人");
        // a save the server refuses leaves next leading on to publishing
        server.json("busRoute4tp/addRouteByDriver.do", r -> {
            throw new Server.Fail(Server.ERR, "保存失败");
        });
        try {
            trip.findViewById(R.id.btn_save).performClick();
            toast("保存失败");
        } finally {
            DriverApi.register(server);
        }
        // Even after the refused save, next still saves the route and leads to publishing.
        // onlyRoute asserts that the owner then has exactly one route.
        trip.findViewById(R.id.btn_next).performClick();

        RouteReleaseActivity release = follow(RouteReleaseActivity.class);
        assertTrue(wizard.isFinishing());
        Trips.Route route = onlyRoute(userid);
        assertEquals("上班", route.route_name);
        assertEquals("07:30", route.depart_begin_time);
        assertEquals("3", route.seat_count);
        assertEquals("中山公园", route.departure);
        Trips.Line saved = route.line_list.get(0);
        assertEquals("湖滨线", saved.line_name);
        assertEquals(1, times(saved.way_points_list, EGRET));
        // Boarding along a section is stored as 11 here. Point boarding is stored as 1, as the
        // edit test shows for its second line.
        assertEquals(11, saved.geton_type);
        assertEquals(1, saved.section_list.size());
        Trips.Section section = saved.section_list.get(0);
        assertEquals(11, section.section_type);
        // subList(0, 1) holds only the first way point, and the next line takes only the last one,
        // so these asserts check the two ends of the section.
        assertTrue(passesBy(section.way_points_list.subList(0, 1), PARK));
        assertTrue(passesBy(section.way_points_list.subList(section.way_points_list.size() - 1, section.way_points_list.size()), EGRET));
        assertEquals(2, saved.getoff_type);
        assertEquals(2, saved.getoff_points_list.size());
        assertTrue(texts(release.getWindow().getDecorView()).containsAll(Arrays.asList("上班", "07:30", "湖滨线")));

        // publish on two days: the home tab then lists the route
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDay(release, tomorrow);
        pickDay(release, tomorrow.plusDays(1));
        release.findViewById(R.id.btn_release).performClick();
        MainActivity home = follow(MainActivity.class);
        List<String> dates = new ArrayList<>();
        String tomorrowsTrip = null;
        // Collects the dates of this route's trips. The list assert expects the store to yield
        // them in publishing order.
        for (Trips.Trip t : store.trips.trips.values()) {
            if (t.route.route_id.equals(route.route_id)) {
                dates.add(t.date);
                // Keeps the id of tomorrow's trip. The passenger match below must point to it.
                tomorrowsTrip = t.date.equals(tomorrow.toString()) ? t.id : tomorrowsTrip;
            }
        }
        assertEquals(Arrays.asList(tomorrow.toString(), tomorrow.plusDays(1).toString()), dates);
        click(home.findViewById(R.id.tl_sliding), "车主");
        // "管理(1)" confirms the owner now has one route.
        waitFor(() -> texts(home.findViewById(R.id.view_pager)).contains("管理(1)"));
        frame();
        assertTrue(texts(home.findViewById(R.id.view_pager)).containsAll(Arrays.asList("上班", "中山公园", "湖里公园")));

        // a passenger going from beside the boarding section to beside the half-way drop-off point matches it
        String passenger = register("13600002002", "小林", 2);
        // The pickup is the midpoint of PARK and EGRET, moved 0.002° east. That is about 0.002 ×
        // 111 km × cos 24.5° ≈ 200 m, which is where the bound of 250 on the match length comes
        // from. The drop-off is halfWay, moved east by the same amount.
        MatchingResponse found = api().matchRoute(ask(passenger, 1, "07:30",
                new double[]{(PARK.latitude + EGRET.latitude) / 2, (PARK.longitude + EGRET.longitude) / 2 + 0.002},
                new double[]{halfWay.latitude, halfWay.longitude + 0.002})).blockingFirst();
        assertEquals(1, found.getCode());
        MatchDataBean match = found.getData().get(0);
        assertEquals(tomorrowsTrip, match.getPub_route_id());
        // got on beside the section (about 200 m), off at the drop-off point
        assertTrue(match.getMatch_dep_point().getLen() < 250);
        // The drop-off match snaps to the half-way drop-off point itself, not to the passenger's
        // shifted point.
        assertEquals(halfWay.latitude, match.getMatch_dest_point().getLat(), 1e-6);
    }

    @Test
    public void aFailedLocationLeavesTheWizardsMapOnItsDefaultView() {
        owner("13600002051", "小陈");
        MainActivity main = login("13600002051");
        click(main.findViewById(R.id.tl_sliding), "车主");
        waitFor(() -> texts(main.findViewById(R.id.view_pager)).contains("添加常用出行"));
        // Set before the wizard opens, so the wizard starts up with it in place. The test then
        // expects the camera to stay at its default latitude and no marker to be placed.
        System.setProperty("amap.location", AMapLocationClient.NONE);
        main.findViewById(R.id.btn_addtravel).performClick();
        AMap map = map(follow(Map_RouteActivity.class));
        idle();
        assertEquals(24.4795132358, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue(map.getMapScreenMarkers().isEmpty());
    }

    @Test
    public void editARouteFromTheRouteListAddingALineAndDroppingTheOldOne() {
        // A route with one line (线路1) and no published days. The wizard is opened on it from the
        // route list through a long press and "编辑".
        String routeId = addRoute(owner("13600002101", "小陈"), "上班", 1);
        RoutelistActivity list = routeList(login("13600002101"));
        longPress(list.findViewById(R.id.lv_travel), 0);
        click(popup(), "编辑");
        Map_RouteActivity wizard = follow(Map_RouteActivity.class);
        AMap map = map(wizard);

        // opens on the last step with the route as it is
        View trip = page(wizard, Customroute5_drv_Fragment.class);
        frame();
        assertEquals("设置行程参数", text(wizard, R.id.base_tv_title));
        assertEquals("上班", text(trip, R.id.et_tripname));
        assertEquals("08:00", text(trip, R.id.tv_time));
        assertTrue(texts(trip).contains("线路1"));

        // a second line, left without boarding or drop-off sections (only begun): the start and end are its points
        trip.findViewById(R.id.tv_add).performClick();
        idle();
        View line = page(wizard, Customroute2_drv_Fragment.class);
        type(line, R.id.et_routename, "新线");
        line.findViewById(R.id.btn_next).performClick();
        View on = page(wizard, Customroute3_drv_Fragment.class);
        on.findViewById(R.id.tv_lu2).performClick();
        moveTo(map, HULI);
        tapPin(on);
        on.findViewById(R.id.btn_next).performClick();
        View off = page(wizard, Customroute4_drv_Fragment.class);
        off.findViewById(R.id.tv_lu2).performClick();
        moveTo(map, HULI);
        tapPin(off);
        off.findViewById(R.id.btn_next).performClick();
        frame();
        assertEquals(2, count(trip, R.id.lv_trip));

        // a third line with a boarding and a drop-off section: next waits for a section's end to be looked up,
        // and a second tap stores nothing more
        trip.findViewById(R.id.tv_add).performClick();
        page(wizard, Customroute2_drv_Fragment.class).findViewById(R.id.btn_next).performClick();
        ViewPager pages = wizard.findViewById(R.id.vp_certification);
        for (Class<? extends Fragment> type : Arrays.asList(Customroute3_drv_Fragment.class, Customroute4_drv_Fragment.class)) {
            View sections = page(wizard, type);
            sections.findViewById(R.id.tv_lu2).performClick();
            unfinishedSection(map, sections);
            int at = pages.getCurrentItem();
            sections.findViewById(R.id.btn_next).performClick();
            assertEquals(at, pages.getCurrentItem());
            idle();
            sections.findViewById(R.id.btn_next).performClick();
            sections.findViewById(R.id.btn_next).performClick();
        }
        frame();
        assertEquals(3, count(trip, R.id.lv_trip));

        // the old line's row is deleted; the name changes; only saved
        ((ListView) trip.findViewById(R.id.lv_trip)).getChildAt(0).findViewById(R.id.imgv_delete).performClick();
        idle();
        assertEquals(2, count(trip, R.id.lv_trip));
        type(trip, R.id.et_tripname, "早班");
        // Save without next returns to the home screen and does not open publishing.
        trip.findViewById(R.id.btn_save).performClick();
        follow(MainActivity.class);

        Trips.Route route = store.trips.routes.get(routeId);
        assertEquals("早班", route.route_name);
        assertEquals(2, route.line_list.size());
        Trips.Line kept = route.line_list.get(0);
        assertEquals("新线", kept.line_name);
        assertEquals(1, kept.geton_type);
        assertEquals(PARK.latitude, kept.geton_points_list.get(0).lat, 1e-9);
        assertEquals(2, kept.getoff_type);
        assertEquals(HULI.latitude, kept.getoff_points_list.get(0).lat, 1e-9);
        assertTrue(kept.section_list.isEmpty());
        Trips.Line third = route.line_list.get(1);
        assertEquals(11, third.geton_type);
        assertEquals(22, third.getoff_type);
        assertEquals(2, third.section_list.size());
        assertEquals(Arrays.asList(11, 22), Arrays.asList(third.section_list.get(0).section_type, third.section_list.get(1).section_type));
    }

    @Test
    public void aSavedRouteWhoseOwnerLeftTheWizardLeadsNowhere() throws Exception {
        addRoute(owner("13600002151", "小陈"), "上班", 1);
        RoutelistActivity list = routeList(login("13600002151"));
        longPress(list.findViewById(R.id.lv_travel), 0);
        click(popup(), "编辑");
        Map_RouteActivity wizard = follow(Map_RouteActivity.class);
        View trip = page(wizard, Customroute5_drv_Fragment.class);
        // The tap is made and the wizard returned to the helper, which leaves it before the server
        // answers. The test expects no late answer to lead anywhere.
        leaveBeforeTheAnswer(() -> {
            trip.findViewById(R.id.btn_next).performClick();
            return wizard;
        });
    }

    @Test
    public void theRouteListShowsTheRoutesAndDeletesThem() {
        String owner = owner("13600002201", "小陈");
        addRoute(owner, "上班", 1);
        addRoute(owner, "回家", 1);
        RoutelistActivity list = routeList(login("13600002201"));
        frame();
        List<String> shown = texts(list.findViewById(R.id.lv_travel));
        assertTrue(shown.containsAll(Arrays.asList("上班", "回家", "中山公园", "湖里公园")));

        // Row 0 is deleted each time: 上班 first, then 回家. The row count then falls to 1 and then to
        // 0, and the dialog names the route between angle brackets.
        for (String name : new String[]{"上班", "回家"}) {
            longPress(list.findViewById(R.id.lv_travel), 0);
            click(popup(), "删除");
            assertTrue(texts(dialog()).contains("确定删除您的常用出行<" + name + ">？"));
            click(dialog(), "确定");
            toast("成功");
            waitFor(() -> count(list.getWindow().getDecorView(), R.id.lv_travel) == (name.equals("上班") ? 1 : 0));
        }
        // No route of this owner is left in the store.
        for (Trips.Route r : store.trips.routes.values()) {
            assertTrue(!r.user_id.equals(owner));
        }
    }

    @Test
    public void aDeleteAnsweredAfterAnotherRowIsPressedDropsTheDeletedRow() {
        String owner = owner("13600002901", "小陈");
        addRoute(owner, "上班", 1);
        addRoute(owner, "回家", 1);
        ListView routes = routeList(login("13600002901")).findViewById(R.id.lv_travel);
        // The latch keeps the server from answering the delete until countDown, which leaves time
        // to press the other row first.
        CountDownLatch answer = hold("busRoute4tp/batchDeleteRoute.do");
        longPress(routes, 0);
        click(popup(), "删除");
        click(dialog(), "确定");
        // the other row is pressed before the server answers
        longPress(routes, 1);
        answer.countDown();
        toast("成功");
        waitFor(() -> routes.getAdapter().getCount() == 1);
        // The row that was deleted is 上班, the one confirmed first, even though row 1 was pressed
        // last.
        assertTrue(rows(routes).contains("回家"));
    }

    @Test
    public void publishingAsksForDatesAndLinesAndSendsTheLinesLeftTicked() {
        // Two lines and a single day value 0. Picking today below gets the toast that the day
        // cannot be booked.
        String routeId = addRoute(owner("13600002301", "小陈"), "上班", 2, 0);
        RoutelistActivity list = routeList(login("13600002301"));
        RouteReleaseActivity release = openRelease(list);
        LocalDate tomorrow = LocalDate.now().plusDays(1);

        release.findViewById(R.id.btn_release).performClick();
        toast("请选择发布日期");
        pickDay(release, LocalDate.now());
        toast("该天不可预订");
        pickDay(release, tomorrow);
        ListView lines = release.findViewById(R.id.lv_line);
        // Both lines start ticked, so these two taps leave none ticked and release asks for a
        // line.
        tap(lines, 0);
        tap(lines, 1);
        release.findViewById(R.id.btn_release).performClick();
        toast("请选择线路");

        // line 1 ticked again; the screen is left and opened again: line 2 is still unticked
        tap(lines, 0);
        release.finish();
        release = openRelease(list);
        frame();
        lines = release.findViewById(R.id.lv_line);
        assertTrue(((CheckBox) lines.getChildAt(0).findViewById(R.id.cb_line)).isChecked());
        assertTrue(!((CheckBox) lines.getChildAt(1).findViewById(R.id.cb_line)).isChecked());
        // made again from its saved state after the app's process was killed
        release = restore(release, () -> RouteReleaseActivity.drvroute = null);
        assertEquals("上班", text(release, R.id.tv_name));
        pickDay(release, tomorrow);
        release.findViewById(R.id.btn_release).performClick();
        toast("成功");

        Trips.Trip published = null;
        for (Trips.Trip t : store.trips.trips.values()) {
            if (t.route.route_id.equals(routeId) && t.date.equals(tomorrow.toString())) {
                published = t;
            }
        }
        assertEquals(1, published.lines.size());
        assertEquals("线路1", published.lines.get(0).line_name);
    }

    @Test
    public void aRoutesDatesOpenTheirTripAndSeveralAreCancelledAtOnce() {
        // Days 1, 2 and 3 give three dates, the first of them tomorrow, as the next asserts
        // expect.
        String routeId = addRoute(owner("13600002401", "小陈"), "上班", 1, 1, 2, 3);
        LocalDate first = LocalDate.now().plusDays(1);
        RoutelistActivity list = routeList(login("13600002401"));
        frame();
        list.findViewById(R.id.tv_plan).performClick();
        RouteViewActivity view = follow(RouteViewActivity.class);
        GridView dates = view.findViewById(R.id.gv_date);
        waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 3);
        frame();
        assertTrue(texts(dates).contains(first.toString()));

        // a date opens its trip
        tap(dates, 0);
        Intent trip = started(StartDrvActivity.class);
        // The extra named "routeid" holds the id of the trip in the store, which is checked by its
        // date and its first line.
        String firstTrip = trip.getStringExtra("routeid");
        assertEquals(first.toString(), store.trips.trips.get(firstTrip).date);
        assertEquals(store.trips.trips.get(firstTrip).lines.get(0).line_id, trip.getStringExtra("lineid"));

        // cancel mode: a date ticked by hand, then all, then none leaves nothing to cancel
        view.findViewById(R.id.base_tv_right).performClick();
        assertEquals("取消行程", text(view, R.id.base_tv_title));
        frame();
        tap(dates, 0);
        // cb_all is tapped twice, ticking every date and then none. Together with the date ticked
        // by hand, nothing is left selected, so cancel asks for dates.
        view.findViewById(R.id.cb_all).performClick();
        view.findViewById(R.id.cb_all).performClick();
        view.findViewById(R.id.btn_cancelmore).performClick();
        toast("请选择要取消的日期！");

        // the first two dates, with a reason
        tap(dates, 0);
        tap(dates, 1);
        // The first confirm comes without a reason and only toasts. The reason typed next lets the
        // second confirm cancel both dates.
        view.findViewById(R.id.btn_cancelmore).performClick();
        click(dialog(), "确定");
        toast("请填入取消原因");
        type(dialog(), "车坏了");
        click(dialog(), "确定");
        waitFor(() -> dates.getAdapter().getCount() == 1);
        assertEquals("查看行程", text(view, R.id.base_tv_title));
        int waiting = 0;
        for (Trips.Trip t : store.trips.trips.values()) {
            if (t.route.route_id.equals(routeId)) {
                waiting += t.status == Trips.WAITING ? 1 : 0;
                // Only the third date, first + 2 days, is still WAITING. Both other trips of the
                // route must be CALLED_OFF.
                assertTrue(t.status == Trips.WAITING ? t.date.equals(first.plusDays(2).toString()) : t.status == Trips.CALLED_OFF);
            }
        }
        assertEquals(1, waiting);

        // made again from its saved state after the app's process was killed, it loads the dates
        GridView left = restore(view, () -> RouteViewActivity.drvroute = null).findViewById(R.id.gv_date);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1);
    }

    @Test
    public void aRoutesDatesThatFailToLoadLeaveNothingToCancel() {
        addRoute(owner("13600002911", "小陈"), "上班", 1, 1);
        RoutelistActivity list = routeList(login("13600002911"));
        // The date list fails to load for the rest of this block. The two taps on the right button
        // must then leave the title at "查看行程", not in cancel mode.
        server.form("busRoute4tp/getWaitDepartDate.do", r -> {
            throw new Server.Fail(0, "网络繁忙");
        });
        try {
            frame();
            list.findViewById(R.id.tv_plan).performClick();
            RouteViewActivity view = follow(RouteViewActivity.class);
            toast("网络繁忙");
            click(view.findViewById(R.id.base_tv_right));
            click(view.findViewById(R.id.base_tv_right));
            assertEquals("查看行程", text(view, R.id.base_tv_title));
        } finally {
            DriverApi.register(server);
        }
    }

    // ---- helpers of this class

    /** A common route from 中山公园 to 湖里公园 at 08:00 with lines 线路1.., saved through the API and published on the days; returns its id. */
    private static String addRoute(String owner, String name, int lines, int... days) {
        DrvRouteRequest route = route(owner, name, "中山公园", "湖里公园");
        route.setDep_latitude(PARK.latitude);
        route.setDep_longitude(PARK.longitude);
        route.setDest_latitude(HULI.latitude);
        route.setDest_longitude(HULI.longitude);
        for (int i = 1; i <= lines; i++) {
            DrvRouteRequest.LineListBean line = new DrvRouteRequest.LineListBean();
            line.setLine_name("线路" + i);
            line.setLine_mile("5.3");
            for (LatLng p : new LatLng[]{PARK, i == 1 ? EGRET : new LatLng(24.48, 118.09), HULI}) {
                line.getWay_points_list().add(point(null, p.latitude, p.longitude));
            }
            line.setGeton_type(1);
            line.setGetoff_type(2);
            route.getLine_list().add(line);
        }
        return publish(route, days).getRoute_id();
    }

    /** From the car-owner tab of the home screen, "管理(n)" opens the route list. */
    private static RoutelistActivity routeList(MainActivity main) {
        click(main.findViewById(R.id.tl_sliding), "车主");
        // Waits until the tab has loaded the count in "管理(n)" before tapping it.
        waitFor(() -> text(main.findViewById(R.id.view_pager), R.id.tv_manager).startsWith("管理("));
        main.findViewById(R.id.tv_manager).performClick();
        return follow(RoutelistActivity.class);
    }

    /** The first row's "发布行程". */
    private static RouteReleaseActivity openRelease(RoutelistActivity list) {
        // frame lets the list lay out its first row so that tv_addtrip can be found.
        frame();
        list.findViewById(R.id.tv_addtrip).performClick();
        RouteReleaseActivity release = follow(RouteReleaseActivity.class);
        frame();
        return release;
    }

    private static Trips.Route onlyRoute(String userid) {
        // Asserts that the owner has at most one route. Returns null when the owner has none.
        Trips.Route found = null;
        for (Trips.Route r : store.trips.routes.values()) {
            if (r.user_id.equals(userid)) {
                assertTrue(found == null);
                found = r;
            }
        }
        return found;
    }

    private static boolean passesBy(List<Trips.Pt> path, LatLng p) {
        return times(path, p) > 0;
    }

    /** How often the path passes the point. */
    private static int times(List<Trips.Pt> path, LatLng p) {
        // Counts the points within 1e-6 degrees of p on both axes, which is about 0.1 m, so a
        // point stored twice counts 2.
        int n = 0;
        for (Trips.Pt pt : path) {
            n += Math.abs(pt.lat - p.latitude) < 1e-6 && Math.abs(pt.lon - p.longitude) < 1e-6 ? 1 : 0;
        }
        return n;
    }

    /** The map's centre moves to the point, as a drag would take it there. */
    private static void moveTo(AMap map, LatLng point) {
        // idle runs the map's camera-change handling, so the step's label follows the new centre.
        map.moveCamera(CameraUpdateFactory.newLatLng(point));
        idle();
    }

    /** Taps the map pin's label (RxView takes one tap a second: the clock passes that first). */
    private static void tapPin(View step) {
        // clickAgain is used so that RxView's one-tap-a-second limit does not swallow the tap.
        // idle then applies it.
        clickAgain(step.findViewById(R.id.tv_dian));
        idle();
    }

    /** In section mode a section is started at the departure and ended half-way to the destination; the end's look-up is still to come. */
    private static void unfinishedSection(AMap map, View step) {
        // The end is the mean of PARK and HULI, at 24.485874, 118.100114. The last tap has no idle
        // after it, so the end's look-up is still pending when this returns.
        moveTo(map, PARK);
        tapPin(step);
        moveTo(map, new LatLng((PARK.latitude + HULI.latitude) / 2, (PARK.longitude + HULI.longitude) / 2));
        assertTrue(text(step, R.id.tv_dian).startsWith("[点击设置路段终点]"));
        clickAgain(step.findViewById(R.id.tv_dian));
    }

    /** Far from the line the pin asks to be moved near it, the address shown under that; a tap there picks nothing. */
    private static void farTapIsIgnored(AMap map, View step) {
        // 0.01° east of PARK, about 1 km, puts the pin far from the line. The label then starts
        // with the request to move the pin, followed by a line break. Steps 3 and 4 both name
        // their list lv_onpoint.
        moveTo(map, new LatLng(PARK.latitude, PARK.longitude + 0.01));
        waitFor(() -> text(step, R.id.tv_dian).startsWith("请将中间点移到线路附近\n"));
        tapPin(step);
        assertEquals(0, count(step, R.id.lv_onpoint));
    }

    private static void chooseTime(View trip, int hour, int minute) {
        trip.findViewById(R.id.tv_time).performClick();
        // The wheels take the hour and then the minute, and "确定" applies them to tv_time.
        setWheels(dialog(), hour, minute);
        click(dialog(), "确定");
    }

    /** Taps the day in the publish calendar, turning to the next month when it is there. */
    private static void pickDay(RouteReleaseActivity release, LocalDate day) {
        // The header shows the year and the month value joined by "-", with the month not padded.
        // Only one turn forward is made, so the day must be in this month or the next.
        if (!text(release, R.id.year_month_tv).equals(day.getYear() + "-" + day.getMonthValue())) {
            release.findViewById(R.id.right_slippage).performClick();
            idle();
        }
        // Day cells carry their ISO date string as tag. The click goes to the cell's parent.
        View cell = release.findViewById(R.id.viewPager).findViewWithTag(day.toString());
        ((View) cell.getParent()).performClick();
        idle();
    }

    /** The rows of the list's adapter. */
    private static int count(View root, int id) {
        // Reads the adapter's count, so rows that have not been laid out are counted too.
        return ((AdapterView<?>) root.findViewById(id)).getAdapter().getCount();
    }

    /** Lets the screen lay out (lists make their rows then). */
    private static void frame() {
        // Advances the main looper's clock by 100 ms and runs what falls due, including layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
