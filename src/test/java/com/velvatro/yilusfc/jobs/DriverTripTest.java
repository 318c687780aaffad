package com.velvatro.yilusfc.jobs;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.Fragment.Main_drv_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.Rides;
import com.velvatro.yilusfc.Screens;
import com.velvatro.yilusfc.activity_common.BackDialogActivity;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_driver.Finish_drvActivity;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.adapter.TravelToday_drv_Adapter;
import com.velvatro.yilusfc.model.BWlistDate;
import com.velvatro.yilusfc.model.CancelRequest;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.DrvTripdate;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.PasArriveRequest;
import com.velvatro.yilusfc.model.PasTripResponse;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.DriverApi;
import backend.Server;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.velvatro.yilusfc.Rides.ask;
import static com.velvatro.yilusfc.Rides.line;
import static com.velvatro.yilusfc.Rides.owner;
import static com.velvatro.yilusfc.Rides.publish;
import static com.velvatro.yilusfc.Rides.route;
import static com.velvatro.yilusfc.Screens.api;
import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.click;
import static com.velvatro.yilusfc.Screens.dialog;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.idle;
import static com.velvatro.yilusfc.Screens.leaveBeforeTheAnswer;
import static com.velvatro.yilusfc.Screens.main;
import static com.velvatro.yilusfc.Screens.map;
import static com.velvatro.yilusfc.Screens.page;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.start;
import static com.velvatro.yilusfc.Screens.started;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.texts;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.type;
import static com.velvatro.yilusfc.Screens.waitFor;
import static com.velvatro.yilusfc.Screens.changeAnswer;
import static com.velvatro.yilusfc.Screens.restore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car owner's trips that passengers booked: the home tab with today's trips (start, cancel),
 * the live trip (map, passengers, start, end, cancel, refuse, call, the 5 s poll) and the finished
 * trip (like, follow, blacklist, help). Each test books its own trip through the app's API in its
 * own area, today; the passengers' side is read back through the app's API.
 */
public class DriverTripTest extends AppTest {

    /** Order statuses as the passenger reads them (see backend.Trips). */
    private static final int STARTED = 2, UNPAID = 3, REFUSED = 8, CANCELLED = 9;

    /** The 5 s poll's clock (Observable.interval runs on the computation scheduler). */
    private final TestScheduler poll = new TestScheduler();

    /** A trip published today and booked by its passengers. */
    private static class Trip {
        String owner, route, line;
        double lat, lon;
        final List<String> passengers = new ArrayList<>();
        final List<String> orders = new ArrayList<>();
    }

    @Before
    public void clockAndPermissions() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> poll);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Owner "师傅n" certified, with a line of 11 points north-east from its area's corner published
     * today, and the passengers "乘客n-k" booked from near its first point to its last; each
     * passenger has reported a position near the start. The owner stands at the corner.
     */
    private static Trip trip(int n, int passengers) {
        Trip t = new Trip();
        t.lat = 41 + 0.3 * n;
        t.lon = 117 + 0.3 * n;
        String phone = "1361100" + (10 + n) + "00";
        t.owner = owner(phone, "师傅" + n);
        DrvRouteRequest.LineListBean line = line(t.lat, t.lon, 11);
        line.setGeton_type(1);
        line.setGetoff_type(2);
        DrvRouteRequest route = route(t.owner, "上班" + n, "软件园", "火车站", line);
        route.setSeat_count("4");
        publish(route, 0);
        for (int k = 1; k <= passengers; k++) {
            String passenger = register(phone.substring(0, 10) + k, "乘客" + n + "-" + k, 2);
            MatchDataBean match = null;
            for (MatchDataBean m : api().matchRoute(ask(passenger, 0, "08:00", new double[]{t.lat + 0.001 * k, t.lon},
                    new double[]{t.lat + 0.1, t.lon + 0.1})).blockingFirst().getData()) {
                match = ("师傅" + n).equals(m.getDriver_nick_name()) ? m : match;
            }
            assertNotNull(match);
            t.route = match.getPub_route_id();
            t.line = match.getPub_line_id();
            CreateOrder order = Rides.order(passenger, match, "上车点" + k, "下车点" + k);
            t.orders.add(api().createorder(order).blockingFirst().getData().getDetail_list().get(0).getOrder_id());
            t.passengers.add(passenger);
            PasArriveRequest at = new PasArriveRequest();
            at.setUser_id(passenger);
            at.setOrder_id(t.orders.get(k - 1));
            at.setLast_lat(t.lat + 0.002 * k);
            at.setLast_lon(t.lon + 0.001);
            assertEquals(1, api().uploadposition(at).blockingFirst().getCode());
        }
        System.setProperty("amap.location", t.lat + "," + t.lon);
        return t;
    }

    /** The home screen as login opens it for the certified owner with a route, on the car-owner tab. */
    private static View home(Trip t, int n) {
        SharedPreferencesUtils.setParam(app(), "auth", 1);
        SharedPreferencesUtils.setParam(app(), "driveradd", 1);
        SharedPreferencesUtils.setParam(app(), "name", "师傅" + n);
        MainActivity main = main(t.owner);
        ((ViewGroup) main.findViewById(R.id.tl_sliding)).getChildAt(1).performClick();
        View page = page(main, Main_drv_Fragment.class);
        row(page, R.id.lv_travelstart, 0);
        waitFor(() -> texts(page).contains("管理(1)"));
        return page;
    }

    /** The live trip as login, the home tab or my trips open it. */
    private static StartDrvActivity live(Trip t) {
        Intent intent = new Intent(app(), StartDrvActivity.class)
                .putExtra("userid", t.owner).putExtra("lineid", t.line).putExtra("routeid", t.route);
        return start(StartDrvActivity.class, intent);
    }

    /** The shown row of the list under root. */
    private static View row(View root, int list, int position) {
        return Screens.row(root.findViewById(list), position);
    }

    /** Answers the dialog on top: checks that it shows the text, types the input (if any), taps the action. */
    private static void answer(String shown, String input, String action) {
        assertTrue(texts(dialog()).toString(), texts(dialog()).contains(shown));
        if (input != null) {
            type(dialog(), input);
        }
        click(dialog(), action);
    }

    /** The passenger's order as the passenger's trip screen reads it. */
    private static PasTripResponse.DataBean order(Trip t, int k) {
        return api().getpastripdetails(t.passengers.get(k), t.orders.get(k)).blockingFirst().getData();
    }

    private static int status(Trip t, int k) {
        return api().passtatus(t.passengers.get(k), t.orders.get(k)).blockingFirst().getData().getOrder_status();
    }

    private static double ownerLat(Trip t) {
        return api().passtatus(t.passengers.get(0), t.orders.get(0)).blockingFirst().getData().getDriver_pos().getLast_lat();
    }

    private static List<Marker> markers(StartDrvActivity live) {
        return map(live).getMapScreenMarkers();
    }

    /** Lets 2 s of real time pass for answers that change nothing a test could wait for. */
    private static void settle() {
        for (int i = 0; i < 100; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void tick() {
        poll.advanceTimeBy(5, TimeUnit.SECONDS);
    }

    /** The poll answers the route status and a list of started passengers, reached (1) or not (0) their pick-up point. */
    private static void polls(int routeStatus, int... reached) {
        server.json("busRoute4tp/getPassengerRealtimeInfo.do", r -> {
            List<Object> list = new ArrayList<>();
            for (int reach : reached) {
                list.add(Server.obj("order_status", STARTED, "reach_geton_point", reach, "last_lat", 41.0, "last_lon", 117.0));
            }
            return Server.obj("route_status", routeStatus, "list", list);
        });
    }

    @Test
    public void homeShowsTodaysTripWithItsPassengersAndStartsIt() {
        Trip t = trip(1, 2);
        View page = home(t, 1);
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.contains("师傅1,你好！"));
        assertTrue(shown.contains("今日待出行"));
        List<String> trip = texts(row(page, R.id.lv_travelstart, 0));
        assertTrue(trip.toString(), trip.contains("上班1"));
        assertTrue(trip.contains("08:00"));
        assertEquals(2, trip.stream().filter("1人"::equals).count());

        // re-created by the system (a rotation), the tab shows the owner's page again, which
        // starts the trip
        View again = page(restore((MainActivity) page.getContext(), () -> { }), Main_drv_Fragment.class);
        waitFor(() -> texts(again).contains("管理(1)") && texts(again).contains("今日待出行"));
        click(row(again, R.id.lv_travelstart, 0).findViewById(R.id.btn_start));
        answer("确定立即出发，开始您的行程吗？", null, "确定");
        StartDrvActivity live = follow(StartDrvActivity.class);
        waitFor(() -> "行程进行中".equals(text(live, R.id.base_tv_title)));
        assertEquals(STARTED, status(t, 0));
        assertEquals(STARTED, status(t, 1));
    }

    @Test
    public void todaysTripRowsShowTheirOwnPassengersWhenTheListReusesThem() {
        List<DrvTripdate> trips = new Gson().fromJson("[{order_list:[{passenger_count:'1'}]},"
                + "{order_list:[{passenger_count:'3'},{passenger_count:'2'}]}]", new TypeToken<List<DrvTripdate>>() {}.getType());
        TravelToday_drv_Adapter adapter = new TravelToday_drv_Adapter(app(), trips, "u");
        ViewGroup list = new ListView(app());
        View first = adapter.getView(0, null, list);
        adapter.getView(1, null, list);
        // scrolled: the first row's view shows the second trip
        adapter.getView(1, first, list);
        assertEquals("3人", text(first, R.id.tv_count1));
        assertEquals("2人", text(first, R.id.tv_count2));
    }

    @Test
    public void homeLeftWhileTheTripStartsTakesNoLateAnswer() throws Exception {
        Trip t = trip(8, 1);
        View page = home(t, 8);
        changeAnswer("busRoute4tp/startRoute.do", own -> r -> {
            throw new Server.Fail(0, "稍后再试");
        });
        leaveBeforeTheAnswer(() -> {
            click(row(page, R.id.lv_travelstart, 0).findViewById(R.id.btn_start));
            answer("确定立即出发，开始您的行程吗？", null, "确定");
            return (MainActivity) page.getContext();
        });
    }

    @Test
    public void homeCancelsABookedTripOnlyWithAReason() {
        Trip t = trip(2, 1);
        View page = home(t, 2);
        click(row(page, R.id.lv_travelstart, 0).findViewById(R.id.btn_cancel));
        answer("您的行程已有乘客预约同行，如需取消，请填写取消原因：", null, "确定");
        toast("请填写取消原因");
        answer("您的行程已有乘客预约同行，如需取消，请填写取消原因：", "车坏了", "确定");
        waitFor(() -> texts(page).contains("24小时内暂无出行程"));
        PasTripResponse.DataBean order = order(t, 0);
        assertEquals(CANCELLED, order.getOrder_status());
        assertEquals(1, order.getCancel_type());
        assertEquals("车坏了", order.getOrder_note());
    }

    @Test
    public void liveTripShowsThePassengersOnTheMapCallsOneStartsAndEnds() {
        Trip t = trip(3, 2);
        View page = home(t, 3);
        click(row(page, R.id.lv_travelstart, 0).findViewById(R.id.include_head));
        StartDrvActivity live = follow(StartDrvActivity.class);
        waitFor(() -> texts(live.findViewById(R.id.include)).contains("乘客3-1"));
        List<String> shown = texts(live.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("行程未开始"));
        assertTrue(shown.contains("取消行程"));
        assertTrue(shown.contains("上车点1"));
        assertTrue(shown.contains("预计" + order(t, 0).getEstimate_price() + "元"));
        // start and end of the route, and each passenger's pick-up and drop-off
        assertEquals(6, markers(live).size());
        // the poll sends the owner's position, which the passengers' side reads, and it follows the owner
        tick();
        waitFor(() -> ownerLat(t) == t.lat);
        System.setProperty("amap.location", (t.lat + 0.05) + "," + (t.lon + 0.05));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        tick();
        waitFor(() -> ownerLat(t) == t.lat + 0.05);

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(live.findViewById(R.id.imgv_phone));
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+8613611001301", call.getData().toString());

        click(live.findViewById(R.id.btn_start));
        answer("确定立即出发，开始您的行程吗？", null, "确定");
        waitFor(() -> texts(live.getWindow().getDecorView()).contains("行程进行中"));
        assertEquals(STARTED, status(t, 1));
        // once under way, the poll puts a marker where each passenger is
        tick();
        waitFor(() -> markers(live).size() == 8);
        Marker second = markers(live).get(7);
        assertEquals(t.lat + 0.004, second.getPosition().latitude, 1e-9);

        click(live.findViewById(R.id.btn_end));
        answer("确定立即立即结束您的行程吗？", null, "确定");
        Finish_drvActivity finish = follow(Finish_drvActivity.class);
        assertTrue(live.isFinishing());
        assertTrue(texts(finish.getWindow().getDecorView()).contains("行程已结束"));
        assertEquals(UNPAID, status(t, 0));
        assertEquals(UNPAID, status(t, 1));
    }

    @Test
    public void liveTripRefusesAStartedPassengerOnlyWithAReason() {
        Trip t = trip(4, 2);
        assertEquals(1, api().start(t.owner, t.line, t.route).blockingFirst().getCode());
        // as login opens it for a trip under way; while no poll has answered, nobody can be refused
        server.json("busRoute4tp/getPassengerRealtimeInfo.do", r -> {
            throw new Server.Fail(0, "网络繁忙");
        });
        StartDrvActivity live = live(t);
        try {
            waitFor(() -> texts(live.getWindow().getDecorView()).contains("行程进行中"));
            click(live.findViewById(R.id.btn_refused));
            toast("当前状态不可拒载！");
        } finally {
            DriverApi.register(server);
        }
        tick();
        waitFor(() -> texts(live.findViewById(R.id.include)).contains("乘客4-1") && markers(live).size() == 8);
        assertTrue(texts(live.getWindow().getDecorView()).contains("行程进行中"));

        click(live.findViewById(R.id.btn_refused));
        answer("为避免不必要的纠纷，拒载乘客需要合理的理由，请您填写：", null, "确定");
        toast("请输入拒载原因");
        answer("为避免不必要的纠纷，拒载乘客需要合理的理由，请您填写：", "联系不上", "确定");
        waitFor(() -> status(t, 0) == REFUSED);
        assertEquals("联系不上", order(t, 0).getOrder_note());
        assertEquals(STARTED, status(t, 1));
        // the other passenger reaches the pick-up point
        PasArriveRequest at = new PasArriveRequest();
        at.setUser_id(t.passengers.get(1));
        at.setOrder_id(t.orders.get(1));
        at.setLast_lat(t.lat + 0.004);
        at.setLast_lon(t.lon + 0.001);
        assertEquals(1, api().pasarrive(at).blockingFirst().getCode());
        // the next poll marks the refused passenger's badge and the arrived one's; a refused passenger can't be refused again
        ImageView badge = live.findViewById(R.id.imgv_dao1);
        ImageView arrived = live.findViewById(R.id.imgv_dao2);
        tick();
        waitFor(() -> badge.getVisibility() == View.VISIBLE && arrived.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.pro_icon_tip_refuse, shadowOf(badge.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.pro_icon_tip_arrive, shadowOf(arrived.getDrawable()).getCreatedFromResId());
        click(live.findViewById(R.id.btn_refused));
        toast("当前状态不可拒载！");
    }

    @Test
    public void passengersThatLeaveThePollsListLeaveNoBadgeOrMarkerBehind() {
        Trip t = trip(18, 2);
        StartDrvActivity live = live(t);
        waitFor(() -> texts(live.findViewById(R.id.include)).contains("乘客18-1"));
        View second = live.findViewById(R.id.imgv_dao2);
        try {
            polls(1, 1, 1);
            tick();
            waitFor(() -> second.getVisibility() == View.VISIBLE);
            polls(1, 1);
            tick();
            waitFor(() -> second.getVisibility() == View.GONE);
            // under way: a marker per passenger of the list, beside the route's and the passengers' six
            polls(2, 0, 0);
            tick();
            waitFor(() -> markers(live).size() == 8);
            polls(2, 0);
            tick();
            waitFor(() -> markers(live).size() == 7);
            polls(2);
            tick();
            waitFor(() -> markers(live).size() == 6);
        } finally {
            DriverApi.register(server);
        }
    }

    @Test
    public void liveTripThatCanNotStartIsCancelledOnlyWithAReason() {
        Trip t = trip(5, 1);
        CancelRequest left = new CancelRequest();
        left.setUser_id(t.passengers.get(0));
        left.setOrder_id(t.orders.get(0));
        left.setCancel_reason("不去了");
        assertEquals(1, api().pascancel(left).blockingFirst().getCode());
        StartDrvActivity live = live(t);
        waitFor(() -> texts(live.findViewById(R.id.include)).contains("乘客5-1"));
        // the server refuses to start a trip that nobody is booked on any more; its loading dialog closes
        click(live.findViewById(R.id.btn_start));
        answer("确定立即出发，开始您的行程吗？", null, "确定");
        toast("该行程没有乘客预订，无法开始行程！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(live.findViewById(R.id.base_tv_right));
        answer("请输入取消原因", null, "确定");
        toast("请填入取消原因");
        answer("请输入取消原因", "临时有事", "确定");
        Finish_drvActivity finish = follow(Finish_drvActivity.class);
        View finished = finish.getWindow().getDecorView();
        row(finished, R.id.lv_finishlist, 0);
        assertTrue(texts(finished).contains("行程已取消"));
        assertTrue(texts(row(finished, R.id.lv_finishlist, 0)).contains("已取消"));
        assertTrue(api().gettripRoute(t.owner).blockingFirst().getData().isEmpty());
    }

    @Test
    public void pollingStopsWhenTheAccountLogsInOnAnotherDevice() {
        Trip t = trip(6, 1);
        StartDrvActivity live = live(t);
        waitFor(() -> texts(live.findViewById(R.id.include)).contains("乘客6-1"));
        // a poll reaches the server with the owner's position before the account moves
        tick();
        waitFor(() -> ownerLat(t) == t.lat);
        String device = store.user(t.owner).device;
        store.user(t.owner).device = "another device";
        tick();
        started(BackDialogActivity.class);
        settle();
        store.user(t.owner).device = device;
        assertEquals(1, api().cancel(cancelRequest(t)).blockingFirst().getCode());
        // a poll would now find the trip cancelled and open its page
        tick();
        tick();
        settle();
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), Finish_drvActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        assertFalse(live.isFinishing());
    }

    private static CancelRequest cancelRequest(Trip t) {
        CancelRequest cancel = new CancelRequest();
        cancel.setUser_id(t.owner);
        cancel.setPub_route_id(t.route);
        cancel.setCancel_reason("");
        return cancel;
    }

    @Test
    public void finishedTripLikesFollowsAndBlacklistsAPassenger() {
        Trip t = trip(7, 1);
        assertEquals(1, api().start(t.owner, t.line, t.route).blockingFirst().getCode());
        assertEquals(1, api().end(t.owner, t.line, t.route).blockingFirst().getCode());
        // the live trip's first poll finds the trip ended
        live(t);
        Finish_drvActivity finish = follow(Finish_drvActivity.class);
        View root = finish.getWindow().getDecorView();
        List<String> shown = texts(row(root, R.id.lv_finishlist, 0));
        assertTrue(shown.toString(), shown.contains("乘客7-1"));
        assertTrue(shown.contains("待付款"));

        click(row(root, R.id.lv_finishlist, 0).findViewById(R.id.tv_zanclick));
        waitFor(() -> order(t, 0).getPassenger_thumbup_flag() == 1);
        int liked = finish.getResources().getColor(R.color.red_FF6000);
        waitFor(() -> ((TextView) row(root, R.id.lv_finishlist, 0).findViewById(R.id.tv_zan)).getCurrentTextColor() == liked);

        click(row(root, R.id.lv_finishlist, 0).findViewById(R.id.tv_guanzhuclick));
        waitFor(() -> names(t.owner, 0).contains("乘客7-1"));
        // already on the white list: confirmed, the passenger moves to the black list
        waitFor(() -> ((TextView) row(root, R.id.lv_finishlist, 0).findViewById(R.id.tv_guanzhu)).getCurrentTextColor()
                == finish.getResources().getColor(R.color.blue_FF008CE6));
        click(row(root, R.id.lv_finishlist, 0).findViewById(R.id.ll_laheiclick));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        answer("该用户已在您的白名单内，是否继续拉黑？", null, "确定");
        waitFor(() -> names(t.owner, 1).contains("乘客7-1"));
        assertFalse(names(t.owner, 0).contains("乘客7-1"));

        click(row(root, R.id.lv_finishlist, 0).findViewById(R.id.tv_helpclick));
        started(Html5Activity.class);
        click(finish.findViewById(R.id.btn_backhome));
        assertTrue(finish.isFinishing());
    }

    /** The names on the owner's white (0) or black (1) list, as the "me" list page reads them. */
    private static List<String> names(String owner, int type) {
        List<String> names = new ArrayList<>();
        for (BWlistDate item : api().getbwlist(owner, type).blockingFirst().getData()) {
            names.add(item.getNick_name());
        }
        return names;
    }
}
