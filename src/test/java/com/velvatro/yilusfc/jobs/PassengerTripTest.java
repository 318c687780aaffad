/*
 * Robolectric tests drive the passenger's screens for one booked ride against the backend reached
 * through api(), with the inherited `server` and `store` used to swap endpoint handlers or seed
 * balances, cards and relations. A test builds a Booking with owner() and book(), may move the
 * trip on with the owner-side calls, then opens a screen from the home list, from My trips or by a
 * direct Intent. It then checks views, dialogs and toasts, and reads back the order's status or
 * details from the API. Tests that replace a handler restore the default ones with
 * PassengerApi.register(server) in a finally block, so later tests see the normal API even when an
 * assertion fails.
 */
package com.velvatro.yilusfc.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.Marker;
import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.Me_MytripActivity;
import com.velvatro.yilusfc.activity_common.WelComeActivity;
import com.velvatro.yilusfc.activity_passenger.AddTimeActivity;
import com.velvatro.yilusfc.activity_passenger.DriverInfoActivity;
import com.velvatro.yilusfc.activity_passenger.DriverInfoCountActivity;
import com.velvatro.yilusfc.activity_passenger.Finish_pasActivity;
import com.velvatro.yilusfc.activity_passenger.StartPasActivity;
import com.velvatro.yilusfc.model.CancelRequest;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.MatchDataBean;
import com.velvatro.yilusfc.model.PasRealtimeInfoRequest;
import com.velvatro.yilusfc.model.PasStatusResponse;
import com.velvatro.yilusfc.model.TotalDetailListBean;
import com.velvatro.yilusfc.model.refuseRequest;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.PassengerApi;
import backend.Server;
import backend.Store;

import static com.velvatro.yilusfc.Rides.ask;
import static com.velvatro.yilusfc.Rides.certify;
import static com.velvatro.yilusfc.Rides.line;
import static com.velvatro.yilusfc.Rides.order;
import static com.velvatro.yilusfc.Rides.publish;
import static com.velvatro.yilusfc.Rides.route;
import static com.velvatro.yilusfc.Screens.PASSWORD;
import static com.velvatro.yilusfc.Screens.api;
import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.click;
import static com.velvatro.yilusfc.Screens.dialog;
import static com.velvatro.yilusfc.Screens.find;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.idle;
import static com.velvatro.yilusfc.Screens.main;
import static com.velvatro.yilusfc.Screens.map;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.row;
import static com.velvatro.yilusfc.Screens.start;
import static com.velvatro.yilusfc.Screens.started;
import static com.velvatro.yilusfc.Screens.tap;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.texts;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.type;
import static com.velvatro.yilusfc.Screens.waitFor;
import static com.velvatro.yilusfc.Screens.leaveBeforeTheAnswer;
import static com.velvatro.yilusfc.Rides.sixMorePreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The passenger's booked trip (issue 13): following it, cancelling, arriving, calling the owner,
 * booking more dates, paying, the outcome with its ratings, the help page and the owner's profile.
 * Each test sets up its trips through the app's API in its own area: the owner's line has 11
 * points going north-east in steps of 0.01 degree from (lat, lon), published today and the next 3
 * days; the passenger rides from near point 3 to near point 7. The screen is a phone's, tall
 * enough for the home screen's two lists.
 */
@Config(qualifiers = "w360dp-h800dp")
public class PassengerTripTest extends AppTest {

    /** One booking: the owner's trip of today, the passenger and their orders, today's first. */
    private static class Booking {
        /**
         * owner and passenger hold the ids register() returns, trip and line the published route
         * and line ids taken from the match, and passengerPhone the number the welcome-screen
         * login and a second booking reuse.
         */
        String owner, passenger, passengerPhone, trip, line;
        /**
         * Filled in the order of the detail list createorder returns; tests index it, e.g.
         * orders.get(1) is the order for the first extra day.
         */
        List<String> orders = new ArrayList<>();
    }

    /** An owner publishing the line on today and the next 3 days. */
    private static Booking owner(String phone, double lat, double lon) {
        Booking b = new Booking();
        // The name is "车主" plus the phone's last four digits: substring(7) of 13513130101 is
        // "0101", giving the "车主0101" that later assertions read back; the passenger is registered
        // with 1 in place of this 2.
        b.owner = register(phone, "车主" + phone.substring(7), 2);
        // substring(6) keeps the last five digits, so 13513130101 gets the plate "闽D30101" checked
        // on the trip screen.
        certify(b.owner, "闽D" + phone.substring(6));
        DrvRouteRequest.LineListBean line = line(lat, lon, 11);
        // Way point 3 becomes the only pick-up point and point 7 the only drop-off point; these
        // are the points book() asks near, at lat+0.03 and lat+0.07.
        line.getGeton_points_list().add(line.getWay_points_list().get(3));
        line.getGetoff_points_list().add(line.getWay_points_list().get(7));
        line.setGeton_type(1);
        line.setGetoff_type(2);
        DrvRouteRequest route = route(b.owner, "上班", "起点", "终点", line);
        // Four seats are offered.
        route.setSeat_count("4");
        // Day offsets 0 to 3 give the four dates the add-booking screen later lists.
        publish(route, 0, 1, 2, 3);
        return b;
    }

    /** The passenger matches the owner's trip of today and books it and the extra days. */
    private static Booking book(Booking b, String passengerPhone, double lat, double lon, String... days) {
        b.passengerPhone = passengerPhone;
        // A passenger already set on the Booking is kept, so one passenger can book a second
        // owner's trip, as the refused-trip test does.
        b.passenger = b.passenger != null ? b.passenger : register(passengerPhone, "乘客", 1);
        // Asks for today (offset 0) at 08:00 from just off points 3 and 7, 0.001 degree further
        // east, and takes the first match the server returns.
        MatchDataBean match = api().matchRoute(ask(b.passenger, 0, "08:00", new double[]{lat + 0.03, lon + 0.031},
                new double[]{lat + 0.07, lon + 0.071})).blockingFirst().getData().get(0);
        b.trip = match.getPub_route_id();
        b.line = match.getPub_line_id();
        CreateOrder order = order(b.passenger, match, "上车点", "下车点");
        // The extra dates are appended to the list order() built; booking(..., day(1)) therefore
        // yields two orders, which is the two-day grid the first test expects.
        order.getEstimate_depart_date_list().addAll(Arrays.asList(days));
        // blockingFirst waits for the call, so the order ids are known before the method returns.
        for (TotalDetailListBean d : api().createorder(order).blockingFirst().getData().getDetail_list()) {
            b.orders.add(d.getOrder_id());
        }
        return b;
    }

    private static Booking booking(String owner, String passenger, double lat, double lon, String... days) {
        return book(owner(owner, lat, lon), passenger, lat, lon, days);
    }

    /**
     * LocalDate.toString gives the ISO form such as 2024-05-02 reduced to yyyy-MM-dd; test
     * assertions compare it with the server's estimate_depart_date, so both must use that format.
     */
    private static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    private static void startTrip(Booking b) {
        // A code other than 1 fails the test right here, before any screen is opened.
        assertEquals(1, api().start(b.owner, b.line, b.trip).blockingFirst().getCode());
    }

    private static void endTrip(Booking b) {
        assertEquals(1, api().end(b.owner, b.line, b.trip).blockingFirst().getCode());
    }

    /**
     * Order statuses seen in these tests: 2 while the trip runs, 3 after it ends unpaid, 4 once
     * paid and 9 when cancelled.
     */
    private static int status(Booking b, String order) {
        return api().passtatus(b.passenger, order).blockingFirst().getData().getOrder_status();
    }

    /** What the owner's live trip screen reads of the first passenger (the owner's position in). */
    private static PasStatusResponse.DataBean.ListBean seen(Booking b, double lat, double lon) {
        // The request also reports the owner's position; tests pass a real point to place the
        // owner, later seen as a marker, and 0,0 when they only read.
        PasRealtimeInfoRequest r = new PasRealtimeInfoRequest();
        r.setUser_id(b.owner);
        r.setPub_route_id(b.trip);
        r.setLast_lat(lat);
        r.setLast_lon(lon);
        // get(0) is the only passenger each of these bookings has.
        return api().getpasstatus(r).blockingFirst().getData().getList().get(0);
    }

    /** The home screen as login opens it for a passenger with routes; taps the first upcoming trip. */
    private static StartPasActivity fromHome(Booking b) {
        SharedPreferencesUtils.setParam(app(), "pasadd", 1);
        // The click goes to the row's rltrip child rather than the row, since that view carries
        // the listener.
        row(main(b.passenger).findViewById(R.id.lv_travelstart), 0).findViewById(R.id.rltrip).performClick();
        return follow(StartPasActivity.class);
    }

    /** My trips, passenger tab, as the personal home opens it; taps the row. */
    private static <T extends Activity> T myTrip(Booking b, int position, Class<T> opens) {
        // Rows come newest booking first: in the refused-trip test position 0 is the second
        // owner's cancelled trip and position 1 the refused one.
        tap(start(Me_MytripActivity.class, new Intent(app(), Me_MytripActivity.class).putExtra("userid", b.passenger))
                .findViewById(R.id.lv_trip), position);
        return follow(opens);
    }

    /** Whether the trip screen's map has a marker at the point. */
    private static boolean marked(Activity a, double lat, double lon) {
        for (Marker m : map(a).getMapScreenMarkers()) {
            // Exact double comparison, so the marker must sit on precisely the coordinates given,
            // e.g. the 40.131,116.132 set in the amap.location property.
            if (m.getPosition().latitude == lat && m.getPosition().longitude == lon) {
                return true;
            }
        }
        return false;
    }

    private static int color(Activity a, int id) {
        // Returns the ARGB colour, compared with constants such as 0xFF008CE6.
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void followABookedTripFromHomeSendsThePositionAndCallsTheOwner() {
        Booking b = booking("13513130101", "13513130102", 40.1, 116.1, day(1));
        // The location fixes the trip screen receives come from this property, here
        // 40.131,116.132.
        System.setProperty("amap.location", "40.131,116.132");
        StartPasActivity trip = fromHome(b);

        waitFor(() -> "车主0101".equals(text(trip, R.id.tv_name)));
        assertEquals("行程未开始", text(trip, R.id.base_tv_title));
        assertEquals("闽D30101", text(trip, R.id.tv_carno));
        assertEquals("上车点", text(trip, R.id.tv_addressstart));
        assertEquals("08:00", text(trip, R.id.tv_time));
        GridView days = trip.findViewById(R.id.gv_date);
        // Today and the extra day, with today's order ticked because the home list opened it.
        assertEquals(2, days.getCount());
        assertTrue(((TotalDetailListBean) days.getItemAtPosition(0)).isIscheck());
        // the passenger's own position on the map, drawn by the first fix (every 10 s) after the
        // route's load cleared the map: the load may come after the first fix
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(marked(trip, 40.131, 116.132));
        // the status poll uploads the position: the owner sees it
        waitFor(() -> seen(b, 0, 0).getLast_lat() == 40.131);
        assertEquals(116.132, seen(b, 0, 0).getLast_lon(), 0);
        // the signal is lost: a failed fix is no position, the polls (every 3 s) still send the last
        List<Double> sent = new CopyOnWriteArrayList<>();
        // The replacement handler records each uploaded latitude; a CopyOnWriteArrayList because
        // the handler adds while waitFor reads from the test thread.
        server.json("busUser4tp/uploadPosition.do", r -> {
            sent.add(r.dbl("last_lat"));
            return null;
        });
        try {
            // From now on every fix fails.
            System.setProperty("amap.location", AMapLocationClient.NONE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            waitFor(() -> sent.size() >= 2);
            // Both uploads carry 40.131, the last good fix, not a blank or zero position.
            assertEquals(Arrays.asList(40.131, 40.131), sent.subList(0, 2));
        } finally {
            PassengerApi.register(server);
        }

        assertEquals("今天", text(trip, R.id.tv_today));
        // Ticking tomorrow's order relabels the header from "今天" to "明天" and unticks today.
        tap(days, 1);
        waitFor(() -> "明天".equals(text(trip, R.id.tv_today)));
        assertTrue(((TotalDetailListBean) days.getItemAtPosition(1)).isIscheck());
        assertFalse(((TotalDetailListBean) days.getItemAtPosition(0)).isIscheck());
        // the day ticked before is drawn plain again, the new one bold
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(0, ((TextView) row(days, 0).findViewById(R.id.tv_date)).getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG);
        assertEquals(Paint.FAKE_BOLD_TEXT_FLAG, ((TextView) row(days, 1).findViewById(R.id.tv_date)).getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG);

        // With CALL_PHONE granted the click starts the call intent itself.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        trip.findViewById(R.id.imgv_phone).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The owner's phone with the +86 prefix.
        assertEquals("tel:+8613513130101", call.getDataString());

        // started without the home list's order list (as My trips or a start-up starts it): the
        // screen finds the order's days itself
        StartPasActivity.route = null;
        StartPasActivity again = start(StartPasActivity.class, new Intent(app(), StartPasActivity.class)
                .putExtra("userid", b.passenger).putExtra("status", 1).putExtra("orderid", b.orders.get(1)));
        GridView found = again.findViewById(R.id.gv_date);
        waitFor(() -> found.getCount() == 2);
        assertTrue(((TotalDetailListBean) found.getItemAtPosition(1)).isIscheck());
    }

    @Test
    public void arriveAtThePickUpPointThenCancelTheBookedTrip() {
        // No extra days, so the booking has today's order only.
        Booking b = booking("13513130201", "13513130202", 40.6, 116.6);
        System.setProperty("amap.location", "40.63,116.631");
        StartPasActivity trip = fromHome(b);

        trip.findViewById(R.id.btn_arrive).performClick();
        waitFor(() -> trip.findViewById(R.id.btn_arrive).getVisibility() == View.GONE);
        PasStatusResponse.DataBean.ListBean seen = seen(b, 0, 0);
        // Arriving sets reach_geton_point to 1 and uploads the current fix, 40.63.
        assertEquals(1, seen.getReach_geton_point());
        assertEquals(40.63, seen.getLast_lat(), 0);

        trip.findViewById(R.id.btn_cancel).performClick();
        assertTrue(texts(dialog()).contains("确定取消您的行程吗？"));
        click(dialog(), "确定");
        Finish_pasActivity done = follow(Finish_pasActivity.class);
        // Cancelling takes today's order to status 9 and closes the trip screen for the outcome
        // screen.
        assertEquals(9, status(b, b.orders.get(0)));
        assertTrue(trip.isFinishing());
        assertEquals("行程已取消", text(done, R.id.base_tv_title));
        waitFor(() -> "该行程已被您取消".equals(text(done, R.id.tv_cancel)));
    }

    @Test
    public void aStartedTripOpensAtStartUpAndFromMyTripsAndIsCancelledWithAReason() {
        Booking b = booking("13513130301", "13513130302", 41.1, 117.1);
        startTrip(b);
        // Places the owner at 41.12,117.12, the point where the passenger's map must later show
        // the owner's marker.
        seen(b, 41.12, 117.12);
        // saved credentials, as a login saves them: the welcome screen logs in and resumes the trip
        SharedPreferencesUtils.setParam(app(), "phone", b.passengerPhone);
        // The stored password is the MD5 of PASSWORD, as the welcome screen's login expects.
        SharedPreferencesUtils.setParam(app(), "password", Encrypt.string2MD5(PASSWORD));
        SharedPreferencesUtils.setParam(app(), "first", false);
        start(WelComeActivity.class, new Intent(app(), WelComeActivity.class));
        // Three seconds of looper time let the welcome screen's posted work and its login run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Robolectric hands the latest first: the trip, then the home screen under it
        StartPasActivity resumed = follow(StartPasActivity.class);
        started(MainActivity.class);
        assertEquals(b.orders.get(0), resumed.getIntent().getStringExtra("orderid"));
        assertEquals("行程进行中", text(resumed, R.id.base_tv_title));
        // A trip under way hides the date grid; there is no day left to choose.
        assertEquals(View.GONE, resumed.findViewById(R.id.gv_date).getVisibility());
        waitFor(() -> "车主0301".equals(text(resumed, R.id.tv_name)));
        // the owner's marker where the owner last reported
        waitFor(() -> marked(resumed, 41.12, 117.12));

        StartPasActivity trip = myTrip(b, 0, StartPasActivity.class);
        assertEquals("行程进行中", text(trip, R.id.base_tv_title));
        trip.findViewById(R.id.tv_more).performClick();
        // Choosing cancel from the more menu asks for confirmation, then for a reason; an empty
        // reason is refused with a toast before the typed one is sent.
        click(dialog(), "取消订单");
        click(dialog(), "确定");
        toast("请填入取消原因");
        type(dialog(), "临时有事");
        click(dialog(), "确定");
        waitFor(() -> status(b, b.orders.get(0)) == 9);
        // The typed reason is stored as the order's note.
        assertEquals("临时有事", api().getpastripdetails(b.passenger, b.orders.get(0)).blockingFirst().getData().getOrder_note());
        Finish_pasActivity done = follow(Finish_pasActivity.class);
        assertEquals("行程已取消", text(done, R.id.base_tv_title));
    }

    @Test
    public void screensLeftBeforeTheServerAnswersTakeNoAnswer() throws Exception {
        Booking b = booking("13513131001", "13513131002", 44.6, 120.6);
        startTrip(b);
        seen(b, 44.62, 120.62);
        // Base intent with the passenger and today's order, copied with new Intent(order) and
        // given its class per screen.
        Intent order = new Intent().putExtra("userid", b.passenger).putExtra("orderid", b.orders.get(0));
        // Each screen is started inside leaveBeforeTheAnswer; the test passes if none of them
        // fails on an answer that arrives after it was left.
        leaveBeforeTheAnswer(() -> start(DriverInfoActivity.class, new Intent(app(), DriverInfoActivity.class)
                .putExtra("userid", b.passenger).putExtra("driverid", b.owner)));
        leaveBeforeTheAnswer(() -> start(AddTimeActivity.class, new Intent(order).setClass(app(), AddTimeActivity.class)));
        leaveBeforeTheAnswer(() -> start(Finish_pasActivity.class,
                new Intent(order).setClass(app(), Finish_pasActivity.class).putExtra("status", 4)));
        leaveBeforeTheAnswer(() -> start(StartPasActivity.class,
                new Intent(order).setClass(app(), StartPasActivity.class).putExtra("status", 2)));
    }

    @Test
    public void bookMoreDatesThenTheGridAnswersTapsOnTheNewDay() {
        Booking b = booking("13513130401", "13513130402", 41.6, 117.6, day(1));
        StartPasActivity trip = fromHome(b);
        // The right-hand title button appears only after the order has loaded.
        waitFor(() -> trip.findViewById(R.id.base_tv_right).getVisibility() == View.VISIBLE);
        assertEquals("添加预约", text(trip, R.id.base_tv_right));
        trip.findViewById(R.id.base_tv_right).performClick();
        AddTimeActivity add = follow(AddTimeActivity.class);
        GridView dates = add.findViewById(R.id.gv_date);
        // Four dates: the days the line is published, today to three days on.
        waitFor(() -> dates.getCount() == 4);
        assertEquals("预约其他出行日期", text(add, R.id.base_tv_title));

        // Submitting with no date ticked is refused with a toast and creates no order.
        add.findViewById(R.id.btn_createorder).performClick();
        toast("请选择预约日期");
        // Index 2 of today, +1, +2, +3 is day(2), the date checked below.
        tap(dates, 2);
        add.findViewById(R.id.btn_createorder).performClick();
        waitFor(add::isFinishing);

        // the grid now holds the new day: a tap on it makes it the day the screen acts on
        GridView days = trip.findViewById(R.id.gv_date);
        // The two earlier orders plus the new one.
        assertEquals(3, days.getCount());
        TotalDetailListBean added = (TotalDetailListBean) days.getItemAtPosition(2);
        assertEquals(day(2), added.getEstimate_depart_date());
        tap(days, 2);
        assertTrue(added.isIscheck());
        // Arrival goes to the ticked new order; today's order keeps reach_geton_point 0.
        trip.findViewById(R.id.btn_arrive).performClick();
        waitFor(() -> api().passtatus(b.passenger, added.getOrder_id()).blockingFirst().getData().getReach_geton_point() == 1);
        assertEquals(0, api().passtatus(b.passenger, b.orders.get(0)).blockingFirst().getData().getReach_geton_point());
    }

    @Test
    public void anOwnerWithMorePreferencesThanTheScreensHaveIconsFor() {
        Booking b = booking("13513130901", "13513130902", 44.1, 120.1);
        // The owner gets extra preferences in the answers of these three endpoints; the screens
        // must still show them, six rows in the profile list.
        sixMorePreferences("busOrder4tp/findDetailOrder.do", "busOrder4tp/getInfo4BookAgain.do", "busUser4tp/getDriverInfo.do");
        StartPasActivity trip = fromHome(b);
        waitFor(() -> trip.findViewById(R.id.base_tv_right).getVisibility() == View.VISIBLE);
        trip.findViewById(R.id.base_tv_right).performClick();
        AddTimeActivity add = follow(AddTimeActivity.class);
        waitFor(() -> "车主0901".equals(text(add, R.id.tv_name)));
        DriverInfoActivity owner = start(DriverInfoActivity.class, new Intent(app(), DriverInfoActivity.class)
                .putExtra("userid", b.passenger).putExtra("driverid", b.owner));
        waitFor(() -> ((ListView) owner.findViewById(R.id.lv_pre)).getCount() == 6);
    }

    @Test
    public void payFromTheBalanceWithThePayPassword() {
        Booking b = booking("13513130501", "13513130502", 42.1, 118.1);
        startTrip(b);
        endTrip(b);
        // Credits 100 to the passenger's balance, the starting sum the balance check at the end
        // subtracts the price from.
        store.addFlow(b.passenger, 0, 100, null);
        String price = api().getpastripdetails(b.passenger, b.orders.get(0)).blockingFirst().getData().getEstimate_price();
        Finish_pasActivity pay = myTrip(b, 0, Finish_pasActivity.class);
        assertEquals("收银台", text(pay, R.id.base_tv_title));
        waitFor(() -> price.equals(text(pay, R.id.tv_paymoney)));
        // Opened from My trips for an ended trip, the cashier hides its back button; opened from
        // the trip screen it shows it.
        assertEquals(View.GONE, pay.findViewById(R.id.base_tv_back).getVisibility());

        // Row 2 of the payment list pays from the balance, behind the pay password.
        tap(pay.findViewById(R.id.lv_pay), 2);
        assertTrue(texts(dialog()).contains("请输入密码"));
        click(dialog(), "确定");
        toast("请填入密码");
        type(dialog(), "abc00000");
        click(dialog(), "确定");
        // A wrong password leaves the order unpaid at status 3.
        toast("支付密码错误");
        assertEquals(3, status(b, b.orders.get(0)));

        tap(pay.findViewById(R.id.lv_pay), 2);
        type(dialog(), PASSWORD);
        click(dialog(), "确定");
        waitFor(() -> "行程已完成".equals(text(pay, R.id.base_tv_title)));
        assertEquals(4, status(b, b.orders.get(0)));
        // Balance after paying is 100 minus the estimated price, e.g. 87.5 if the price were
        // "12.5"; 1e-9 absorbs floating-point error.
        assertEquals(100 - Double.parseDouble(price), store.balance(b.passenger), 1e-9);
        assertEquals(price, text(pay, R.id.tv_money));
    }

    @Test
    public void cardWeChatAndAlipayAnswerUnpaidUnlessATestBankConfirms() {
        Booking b = booking("13513130601", "13513130602", 42.6, 118.6);
        startTrip(b);
        // A saved bank card for the passenger, the only row of lv_card.
        Store.Card card = new Store.Card();
        card.user_id = b.passenger;
        card.card_no = "6225880000000001";
        card.card_type = 101;
        card.belong_bank_name = "招商银行";
        store.cards.add(card);
        // opened with the order's own status (2, under way) it is the cashier as well
        Finish_pasActivity cashier = start(Finish_pasActivity.class, new Intent(app(), Finish_pasActivity.class)
                .putExtra("status", 2).putExtra("userid", b.passenger).putExtra("orderid", b.orders.get(0)));
        assertEquals("收银台", text(cashier, R.id.base_tv_title));
        waitFor(() -> ((ListView) cashier.findViewById(R.id.lv_pay)).getCount() > 0);
        StartPasActivity trip = fromHome(b);
        waitFor(() -> "行程进行中".equals(text(trip, R.id.base_tv_title)));
        trip.findViewById(R.id.btn_pay).performClick();
        Finish_pasActivity pay = follow(Finish_pasActivity.class);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.base_tv_back).getVisibility());

        // Row 0 with no app installed reports an old or missing app.
        tap(pay.findViewById(R.id.lv_pay), 0);
        toast("微信版本太旧或未安装！");
        // Installs the two payment apps' packages in the shadow package manager, so rows 0 and 1
        // get as far as reporting payment unavailable.
        for (String app : new String[]{"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        tap(pay.findViewById(R.id.lv_pay), 0);
        toast("微信支付不可用，未支付");
        tap(pay.findViewById(R.id.lv_pay), 1);
        waitFor(() -> texts(dialog()).contains("支付宝支付不可用，未支付"));

        tap(pay.findViewById(R.id.lv_card), 0);
        waitFor(() -> texts(dialog()).contains("请输入验证码"));
        // A five-digit code is refused locally; the six-digit one reaches the server, whose
        // default handler does not confirm.
        type(dialog(), "12345");
        click(dialog(), "确定");
        toast("请输入正确验证码！");
        type(dialog(), "123456");
        click(dialog(), "确定");
        toast("银行未确认付款，订单未支付");
        assertEquals("收银台", text(pay, R.id.base_tv_title));
        // Unconfirmed card payment leaves the order under way, status 2.
        assertEquals(2, status(b, b.orders.get(0)));

        // a bank that confirms the payment, in this test only
        server.form("busOrder4tp/quickPay.do", r -> null);
        try {
            tap(pay.findViewById(R.id.lv_card), 0);
            waitFor(() -> texts(dialog()).contains("请输入验证码"));
            type(dialog(), "123456");
            click(dialog(), "确定");
            waitFor(() -> "行程已完成".equals(text(pay, R.id.base_tv_title)));
            // Paying from the trip screen's cashier also closes the trip screen.
            assertTrue(trip.isFinishing());
        } finally {
            PassengerApi.register(server);
        }
    }

    @Test
    public void theOutcomeOfRefusedAndCalledOffTripsAndRatingTheOwner() {
        Booking b = booking("13513130701", "13513130702", 43.1, 119.1);
        startTrip(b);
        refuseRequest refuse = new refuseRequest();
        refuse.setUser_id(b.owner);
        refuse.setOrder_id(b.orders.get(0));
        refuse.setRefuse_reason("车坏了");
        assertEquals(1, api().refused(refuse).blockingFirst().getCode());
        // A second owner in the same area, booked by the same passenger; its whole trip is then
        // called off.
        Booking c = owner("13513130703", 43.1, 119.1);
        c.passenger = b.passenger;
        book(c, b.passengerPhone, 43.1, 119.1);
        CancelRequest calledOff = new CancelRequest();
        calledOff.setUser_id(c.owner);
        calledOff.setPub_route_id(c.trip);
        calledOff.setCancel_reason("有事");
        assertEquals(1, api().cancel(calledOff).blockingFirst().getCode());

        Finish_pasActivity refused = myTrip(b, 1, Finish_pasActivity.class);
        assertEquals("行程已拒载", text(refused, R.id.base_tv_title));
        waitFor(() -> "车坏了".equals(text(refused, R.id.tv_why)));
        // The thumb-up is stored as driver_thumbup_flag 1 on the order.
        refused.findViewById(R.id.tv_zanclick).performClick();
        toast("成功");
        waitFor(() -> api().getpastripdetails(b.passenger, b.orders.get(0)).blockingFirst().getData().getDriver_thumbup_flag() == 1);
        refused.findViewById(R.id.ll_laheiclick).performClick();
        // relation 1 is the blacklist, 0 following, as the dialogs below show.
        waitFor(() -> store.relation(b.passenger, b.owner) == 1);
        // following a blacklisted owner asks first
        refused.findViewById(R.id.tv_guanzhuclick).performClick();
        waitFor(() -> texts(dialog()).contains("该用户已在您的黑名单内，是否取消拉黑并进行关注？"));
        click(dialog(), "确定");
        waitFor(() -> store.relation(b.passenger, b.owner) == 0);
        // both buttons show it: followed, and no longer blacklisted
        waitFor(() -> color(refused, R.id.tv_guanzhu) == 0xFF008CE6);
        assertEquals(0xFF999999, color(refused, R.id.tv_lahei));
        // blacklisting a followed owner asks first; then it is blacklisted and no longer followed
        refused.findViewById(R.id.ll_laheiclick).performClick();
        waitFor(() -> texts(dialog()).contains("该用户已在您的白名单内，是否继续拉黑？"));
        click(dialog(), "确定");
        waitFor(() -> store.relation(b.passenger, b.owner) == 1);
        waitFor(() -> color(refused, R.id.tv_lahei) == 0xFF333333);
        assertEquals(0xFF999999, color(refused, R.id.tv_guanzhu));

        refused.findViewById(R.id.tv_helpclick).performClick();
        Html5Activity help = follow(Html5Activity.class);
        assertEquals("客服", text(help, R.id.base_tv_title));
        WebView page = (WebView) find(help.getWindow().getDecorView(), v -> v instanceof WebView);
        // The help page's URL is built from the sfc.baseurl property.
        assertEquals(System.getProperty("sfc.baseurl") + "resources/hot-question-zh-carsharing.jsp", shadowOf(page).getLastLoadedUrl());

        Finish_pasActivity cancelled = myTrip(b, 0, Finish_pasActivity.class);
        assertEquals("行程已取消", text(cancelled, R.id.base_tv_title));
        waitFor(() -> "该行程已被车主取消".equals(text(cancelled, R.id.tv_cancel)));

        // without the trip's details (their request failed) follow and blacklist have no owner
        server.form("busOrder4tp/findDetailOrder.do", r -> {
            throw new Server.Fail(0, "订单异常");
        });
        try {
            Finish_pasActivity failed = myTrip(b, 1, Finish_pasActivity.class);
            toast("订单异常");
            click(failed.findViewById(R.id.tv_guanzhuclick));
            click(failed.findViewById(R.id.ll_laheiclick));
            // The earlier blacklist stays, since neither click sent anything.
            assertEquals(1, store.relation(b.passenger, b.owner));
        } finally {
            PassengerApi.register(server);
        }
    }

    @Test
    public void theOwnersProfileAndTheTripsSharedWithThem() {
        Booking b = booking("13513130801", "13513130802", 43.6, 119.6);
        startTrip(b);
        endTrip(b);
        Finish_pasActivity done = myTrip(b, 0, Finish_pasActivity.class);
        waitFor(() -> "车主0801".equals(text(done, R.id.tv_name)));
        done.findViewById(R.id.btn_drv).performClick();
        DriverInfoActivity owner = follow(DriverInfoActivity.class);
        assertEquals("车主详情", text(owner, R.id.base_tv_title));
        waitFor(() -> "车主0801".equals(text(owner, R.id.tv_name)));
        // One trip with this owner, counted 0 and 1 times on the two counters, and one current
        // trip listed.
        assertEquals("1", text(owner, R.id.tv_chuxingcount));
        assertEquals("0次", text(owner, R.id.tv_count1));
        assertEquals("1次", text(owner, R.id.tv_count2));
        assertEquals(1, ((ListView) owner.findViewById(R.id.lv_nowtrip)).getCount());

        owner.findViewById(R.id.iheclick).performClick();
        DriverInfoCountActivity mine = follow(DriverInfoCountActivity.class);
        assertEquals("我坐他的顺风车", text(mine, R.id.base_tv_title));
        // The ended trip appears unpaid in the list of rides taken with this owner.
        waitFor(() -> texts(row(mine.findViewById(R.id.lv_trip), 0)).contains("待付款"));
        // Lets the first screen settle before the second one is opened from the profile.
        idle();
        owner.findViewById(R.id.heiclick).performClick();
        DriverInfoCountActivity his = follow(DriverInfoCountActivity.class);
        assertEquals("他坐我的顺风车", text(his, R.id.base_tv_title));
        // Waits for the adapter so an empty list means no trips rather than not yet loaded.
        waitFor(() -> ((ListView) his.findViewById(R.id.lv_trip)).getAdapter() != null);
        assertEquals(0, ((ListView) his.findViewById(R.id.lv_trip)).getCount());
    }
}
