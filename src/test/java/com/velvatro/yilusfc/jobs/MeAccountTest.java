/*
 * Robolectric tests that drive the account screens reached from the personal home page: balance
 * and withdrawal, points, the monthly ranking, my trips and preferences. Each test seeds the
 * shared store inherited from AppTest, opens a screen through meHome and follow, waits with
 * waitFor for the asynchronous answer, then checks view text and store state. Some tests swap a
 * server endpoint through server.form, server.json or changeAnswer; the first two are put back by
 * re-registering MeApi or PassengerApi in a finally block. The private helpers at the end build
 * shared steps: pulling a list up, reaching a preference switch, back-dating points, opening the
 * balance screen and binding a card.
 */
package com.velvatro.yilusfc.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.Fragment.MeTrip_drv_Fragment;
import com.velvatro.yilusfc.Fragment.MeTrip_pas_Fragment;
import com.velvatro.yilusfc.Fragment.Preferences_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Preferences_pas_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.Me_BalanceActivity;
import com.velvatro.yilusfc.activity_common.Me_BalanceDetailActivity;
import com.velvatro.yilusfc.activity_common.Me_HomeActivity;
import com.velvatro.yilusfc.activity_common.Me_MytripActivity;
import com.velvatro.yilusfc.activity_common.Me_PointActivity;
import com.velvatro.yilusfc.activity_common.Me_RankActivity;
import com.velvatro.yilusfc.activity_common.PreferencesActivity;
import com.velvatro.yilusfc.activity_common.WithdrawalActivity;
import com.velvatro.yilusfc.activity_common.WithdrawalDetailActivity;
import com.velvatro.yilusfc.activity_driver.Finish_drvActivity;
import com.velvatro.yilusfc.activity_passenger.StartPasActivity;
import com.velvatro.yilusfc.activity_set.Set_AddCard1Activity;
import com.velvatro.yilusfc.adapter.MeTrip_drvAdapter;
import com.velvatro.yilusfc.model.AddCardRequest;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.MeTripDrv;
import com.velvatro.yilusfc.model.PointResponse;
import com.velvatro.yilusfc.model.MeTripPas;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.MeApi;
import backend.PassengerApi;
import backend.Server;
import backend.Store;

import static com.velvatro.yilusfc.Rides.certify;
import static com.velvatro.yilusfc.Rides.line;
import static com.velvatro.yilusfc.Rides.publish;
import static com.velvatro.yilusfc.Rides.route;
import static com.velvatro.yilusfc.Screens.api;
import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.click;
import static com.velvatro.yilusfc.Screens.dialog;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.idle;
import static com.velvatro.yilusfc.Screens.leaveBeforeTheAnswer;
import static com.velvatro.yilusfc.Screens.meHome;
import static com.velvatro.yilusfc.Screens.opens;
import static com.velvatro.yilusfc.Screens.page;
import static com.velvatro.yilusfc.Screens.returnTo;
import static com.velvatro.yilusfc.Screens.rows;
import static com.velvatro.yilusfc.Screens.start;
import static com.velvatro.yilusfc.Screens.started;
import static com.velvatro.yilusfc.Screens.tap;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.texts;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.user;
import static com.velvatro.yilusfc.Screens.waitFor;
import static com.velvatro.yilusfc.Screens.leave;
import static com.velvatro.yilusfc.Screens.restore;
import static com.velvatro.yilusfc.Screens.changeAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "me" jobs about the user's account: balance, its flow, withdrawal and its history, points,
 * the monthly ranking, my trips and the preferences.
 */
public class MeAccountTest extends AppTest {

    @Test
    public void balanceShowsItsFlowAndAWithdrawalToTheBoundCardIsRecordedAndListed() {
        String me = user("钱多多", 1);
        // One incoming flow of 100 and one outgoing of 20 leave a balance of 80, which is the
        // value the screen is awaited for below.
        store.addFlow(me, 0, 100, null);
        // a fare paid from the balance: counted, not listed (the app shows flow types 0-3)
        store.addFlow(me, 4, 20, null);
        // The card is bound before the screen opens, so the withdrawal screen finds a card to show
        // and does not send the user to card binding.
        bindCard(me, "6222020000000001234");

        Me_BalanceActivity balance = balance(me);
        // The balance arrives asynchronously; it is 100 - 20 = 80, shown with one decimal as
        // "80.0".
        waitFor(() -> text(balance, R.id.tv_money).equals("80.0"));
        ListView flow = balance.findViewById(R.id.lv_moneydetail);
        // rows gives every row's texts in order. The single listed flow yields three strings, its
        // label first and the signed amount third, so a size of 3 proves the type-4 fare is left
        // out.
        assertEquals("拼车收益", rows(flow).get(0));
        assertEquals("+100.00", rows(flow).get(2));
        assertEquals(3, rows(flow).size());

        balance.findViewById(R.id.base_tv_right).performClick();
        WithdrawalActivity withdrawal = follow(WithdrawalActivity.class);
        waitFor(() -> text(withdrawal, R.id.tv_cardno).length() > 0);
        assertEquals("中国工商银行储蓄卡    (1234)", text(withdrawal, R.id.tv_cardno));
        assertEquals("80.0", text(withdrawal, R.id.tv_money));
        ((EditText) withdrawal.findViewById(R.id.et_money)).setText("30.456");
        assertEquals("30.45", text(withdrawal, R.id.et_money));
        withdrawal.findViewById(R.id.btn_balance).performClick();
        WithdrawalDetailActivity detail = follow(WithdrawalDetailActivity.class);
        assertEquals("6222020000000001234", text(detail, R.id.tv_cardno));
        assertEquals("￥30.45", text(detail, R.id.tv_money));
        assertEquals("￥0.00", text(detail, R.id.tv_othermoney));
        // The store is already debited while the detail screen shows, before its submit: 80 -
        // 30.45 = 49.55.
        assertEquals(49.55, store.balance(me), 1e-9);
        detail.findViewById(R.id.tv_submit).performClick();
        assertTrue(detail.isFinishing());
        // Submitting on the detail screen also finishes the withdrawal screen beneath it.
        assertTrue(withdrawal.isFinishing());
        leave(withdrawal);
        // Once destroyed, the withdrawal screen clears its static instance field, so the class
        // keeps no reference to a finished activity.
        assertNull(ReflectionHelpers.getStaticField(WithdrawalActivity.class, "instance"));

        // the "提现明细" link opens the withdrawal history
        TextView link = balance.findViewById(R.id.tv_tixiandetail);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Me_BalanceDetailActivity history = follow(Me_BalanceDetailActivity.class);
        ListView list = history.findViewById(R.id.lv_moneydetail);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("提现到 6222020000000001234", rows(list).get(0));
        // The withdrawal just made shows in the history as a row with the card number and the
        // negative amount.
        assertTrue(rows(list).contains("-30.45"));
    }

    @Test
    public void withdrawalNeedsABalanceACardAndAnAmountTheServersRefusalIsShown() {
        String poor = user("穷", 1);
        // A new user with no flow has a balance of 0, which blocks withdrawal with a toast.
        Me_BalanceActivity empty = balance(poor);
        // Waiting for the list adapter makes sure the balance has loaded before the click;
        // otherwise the click could be judged before any balance is known.
        waitFor(() -> ((ListView) empty.findViewById(R.id.lv_moneydetail)).getAdapter() != null);
        empty.findViewById(R.id.base_tv_right).performClick();
        toast("你的余额为0，不能提现!");

        String me = user("没卡", 1);
        store.addFlow(me, 0, 10, null);
        Me_BalanceActivity balance = balance(me);
        waitFor(() -> text(balance, R.id.tv_money).equals("10.0"));
        // With a balance but no bound card, the same button opens card binding instead of the
        // withdrawal screen.
        opens(balance, R.id.base_tv_right, Set_AddCard1Activity.class);

        // back from binding a card, the balance screen reloads
        bindCard(me, "6228480000000005678");
        // Starting the balance screen again with its own intent is how the test returns from
        // binding; the new screen loads the balance afresh.
        Me_BalanceActivity again = start(Me_BalanceActivity.class, balance.getIntent());
        waitFor(() -> text(again, R.id.tv_money).equals("10.0"));
        // opens returns the intent the click started, and that intent is then launched as a real
        // activity.
        WithdrawalActivity withdrawal = start(WithdrawalActivity.class,
                opens(again, R.id.base_tv_right, WithdrawalActivity.class));
        waitFor(() -> text(withdrawal, R.id.tv_cardno).length() > 0);
        withdrawal.findViewById(R.id.btn_balance).performClick();
        // An empty amount is refused before anything is sent.
        toast("请输入金额！");
        withdrawal.findViewById(R.id.tv_allbalance).performClick();
        ((EditText) withdrawal.findViewById(R.id.et_money)).setText("10.01");
        idle();
        withdrawal.findViewById(R.id.btn_balance).performClick();
        toast("提现金额不能大于余额！");
        // The refused amount left the balance untouched.
        assertEquals(10, store.balance(me), 1e-9);

        // a reply without data (logged in on another device) shows its message
        store.user(me).device = "another phone";
        // With the user's device changed, each screen below gets a reply without data and shows
        // the reply's message instead.
        start(Me_BalanceActivity.class, balance.getIntent());
        toast("您的账号已在另一台设备登录！");
        start(Me_BalanceDetailActivity.class, balance.getIntent());
        toast("您的账号已在另一台设备登录！");
        // no card list came: the card row offers none
        WithdrawalActivity noCards = start(WithdrawalActivity.class, withdrawal.getIntent());
        toast("您的账号已在另一台设备登录！");
        // The card row is still clicked after a reply that carried no card list.
        click(noCards.findViewById(R.id.ll_cardno));
    }

    @Test
    public void pointsShowTheTotalThisMonthsAndEachEarning() {
        String me = user("积分王", 1);
        store.addPoints(me, 1, 10);
        store.addPoints(me, 2, 5);
        // The rule-9 earning has no label in the app, so only the labels of rules 1 and 2 are
        // expected among the rows.
        store.addPoints(me, 9, 1);
        // Moving the 5-point earning a year back keeps the total at 10 + 5 + 1 = 16 but leaves 10
        // + 1 = 11 for this month.
        monthsAgo(me, 5, 12);
        meHome(me).findViewById(R.id.rl_point).performClick();
        Me_PointActivity points = follow(Me_PointActivity.class);
        waitFor(() -> text(points, R.id.tv_allpoint).equals("16"));
        assertEquals("11", text(points, R.id.tv_monthpoint));
        ListView list = points.findViewById(R.id.lv_point);
        List<String> rows = rows(list);
        assertTrue(rows.containsAll(Arrays.asList("成功接单", "+10", "成功支付订单", "+5")));
        // a rule without a label shows none, also in a row that showed another's
        ListAdapter adapter = list.getAdapter();
        // The rule-9 earning is taken to sit at position 0 or 1, and other is the position of the
        // labelled item beside it. For example, if item 0 has rule 9 then other = 1: row 1 is
        // built first, and its view is then reused for position 0.
        int other = ((PointResponse.DataBean.UserIntegralsListBean) adapter.getItem(0)).getRule_code() == 9 ? 1 : 0;
        View row = adapter.getView(other, null, list);
        adapter.getView(1 - other, row, list);
        // The reused view must show an empty label, not the one left from the labelled item.
        assertEquals("", text(row, R.id.tv_pointtype));
    }

    @Test
    public void rankingShowsTheMonthsTopAndMovesBetweenMonths() {
        // earlier months: this month's points depend on every other test's users
        String me = user("榜眼", 1);
        String top = user("状元", 2);
        store.addPoints(top, 1, 900000);
        store.addPoints(me, 1, 800000);
        store.addPoints(me, 2, 700000);
        // Last month holds 900000 for the top user and 800000 for this user; two months ago holds
        // only this user's 700000.
        monthsAgo(top, 900000, 1);
        monthsAgo(me, 800000, 1);
        monthsAgo(me, 700000, 2);
        meHome(me).findViewById(R.id.rl_paiming).performClick();
        Me_RankActivity rank = follow(Me_RankActivity.class);
        // The screen starts on the current month, formatted as YearMonth.toString gives it, for
        // example "2025-03".
        assertEquals(YearMonth.now().toString(), text(rank, R.id.tv_datetime));
        waitFor(() -> ((ListView) rank.findViewById(R.id.lv_rank)).getAdapter() != null);

        rank.findViewById(R.id.imgv_on).performClick();
        // One step back reaches last month, where this user's 800000 comes second behind 900000.
        waitFor(() -> text(rank, R.id.tv_monthpoint).equals("800000"));
        assertEquals(YearMonth.now().minusMonths(1).toString(), text(rank, R.id.tv_datetime));
        assertEquals("2", text(rank, R.id.tv_rank));
        // Each ranking row gives three strings: the place, the name and the points.
        assertEquals(Arrays.asList("1", "状元", "900000", "2", "榜眼", "800000"), rows(rank.findViewById(R.id.lv_rank)));
        rank.findViewById(R.id.imgv_on).performClick();
        // A second step back reaches the month where this user is alone with 700000 and so ranks
        // first.
        waitFor(() -> text(rank, R.id.tv_monthpoint).equals("700000"));
        assertEquals("1", text(rank, R.id.tv_rank));
        assertEquals(Arrays.asList("1", "榜眼", "700000"), rows(rank.findViewById(R.id.lv_rank)));
        // The forward button goes one month ahead again, back to the 800000 month.
        rank.findViewById(R.id.imgv_next).performClick();
        waitFor(() -> text(rank, R.id.tv_monthpoint).equals("800000"));
        assertEquals(YearMonth.now().minusMonths(1).toString(), text(rank, R.id.tv_datetime));
    }

    @Test
    public void myTripsListBothSidesRowsOpenTheirTripAndThePassengerListReloadsOnReturn() throws Exception {
        String owner = user("车主乙", 1);
        String passenger = user("乘客丙", 2);
        certify(owner, "闽D54321");
        DrvRouteRequest.LineListBean line = line(24.40, 118.10, 4);
        // Of the line's four way points, the first two become get-on points and the last two
        // get-off points.
        line.getGeton_points_list().addAll(line.getWay_points_list().subList(0, 2));
        line.getGetoff_points_list().addAll(line.getWay_points_list().subList(2, 4));
        line.setGeton_type(1);
        line.setGetoff_type(2);
        DrvRouteRequest route = route(owner, "上班", "软件园", "火车站", line);
        route.setDepart_begin_time("23:50");
        publish(route, 0);
        // The owner's trip is read back through the app's API to get the route and line ids the
        // order and the start call need.
        MeTripDrv.DataBean.ListBean trip = api().getdrvtrip(owner, 1, 10).blockingFirst().getData().getList().get(0);
        CreateOrder order = new CreateOrder();
        order.setUser_id(passenger);
        order.setPub_route_id(trip.getPub_route_id());
        order.setPub_line_id(trip.getPub_line_id());
        order.setEstimate_departure("点0");
        order.setEstimate_dep_latitude(24.40);
        order.setEstimate_dep_longitude(118.10);
        order.setEstimate_destination("点3");
        order.setEstimate_dest_latitude(24.43);
        order.setEstimate_dest_longitude(118.13);
        // A passenger order on that line, then the owner starts the trip, so the passenger's row
        // shows it as under way; each call's code must be 1.
        assertEquals(1, api().createorder(order).blockingFirst().getCode());
        assertEquals(1, api().start(owner, trip.getPub_line_id(), trip.getPub_route_id()).blockingFirst().getCode());

        meHome(passenger).findViewById(R.id.imgv_1).performClick();
        Me_MytripActivity passengerTrips = follow(Me_MytripActivity.class);
        // page returns the view of the pager's fragment of that class, where the trip list lives.
        ListView passengerList = page(passengerTrips, MeTrip_pas_Fragment.class).findViewById(R.id.lv_trip);
        waitFor(() -> passengerList.getAdapter() != null);
        assertTrue(rows(passengerList).containsAll(Arrays.asList("点0", "点3", "进行中")));
        tap(passengerList, 0);
        Intent pasTrip = started(StartPasActivity.class);
        // Tapping the passenger's trip opens its screen with status 2.
        assertEquals(2, pasTrip.getIntExtra("status", -1));
        // the owner ends the trip meanwhile; back on the list, it shows the order to be paid
        assertEquals(1, api().end(owner, trip.getPub_line_id(), trip.getPub_route_id()).blockingFirst().getCode());
        // Returning to the trips screen reloads the list, which then shows the order to be paid
        // after the trip ended.
        returnTo(passengerTrips);
        waitFor(() -> rows(passengerList).contains("待付款"));
        // back once more, and gone before the list answers
        changeAnswer("busOrder4tp/passengerOrderLs.do", own -> r -> {
            throw new Server.Fail(Server.ERR, "请稍后再试");
        });
        leaveBeforeTheAnswer(() -> {
            returnTo(passengerTrips);
            return passengerTrips;
        });

        meHome(owner).findViewById(R.id.imgv_1).performClick();
        Me_MytripActivity ownerTrips = follow(Me_MytripActivity.class);
        ((ViewPager) ownerTrips.findViewById(R.id.view_pager)).setCurrentItem(1);
        ListView ownerList = page(ownerTrips, MeTrip_drv_Fragment.class).findViewById(R.id.lv_trip);
        waitFor(() -> ownerList.getAdapter() != null);
        assertTrue(rows(ownerList).containsAll(Arrays.asList("软件园", "火车站", "已结束")));
        tap(ownerList, 0);
        Intent drvTrip = started(Finish_drvActivity.class);
        // The owner's row opens the finished-trip screen for that route.
        assertEquals(trip.getPub_route_id(), drvTrip.getStringExtra("pub_route_id"));
        leave(ownerTrips);
        // Leaving the trips screen clears its static instance field.
        assertNull(ReflectionHelpers.getStaticField(Me_MytripActivity.class, "instance"));
    }

    @Test
    public void ownerTripRowsShowTheirOwnPassengersWhenTheListReusesThem() {
        // Gson's fromJson parses leniently, so the unquoted keys and single-quoted values are
        // read. The first trip has one order and the second has two.
        List<MeTripDrv.DataBean.ListBean> trips = new Gson().fromJson("{list:[{order_list:[{passenger_count:'1',estimate_price:'9'}]},"
                + "{order_list:[{passenger_count:'3',estimate_price:'30'},{passenger_count:'2',estimate_price:'20'}]}]}",
                MeTripDrv.DataBean.class).getList();
        MeTrip_drvAdapter adapter = new MeTrip_drvAdapter(app(), trips);
        ListView list = new ListView(app());
        View first = adapter.getView(0, null, list);
        adapter.getView(1, null, list);
        // scrolled: the first row's view shows the second trip
        adapter.getView(1, first, list);
        // Both passenger slots of the reused view must carry the second trip's two orders, nothing
        // left from the first trip's one order.
        assertEquals(Arrays.asList("3人", "￥30", "2人", "￥20"), Arrays.asList(text(first, R.id.tv_count1),
                text(first, R.id.tv_price1), text(first, R.id.tv_count2), text(first, R.id.tv_price2)));
    }

    @Test
    public void myTripsLoadMoreGoesOnFromThePageReloadedOnReturn() {
        // 25 trips, 10 a page
        server.form("busOrder4tp/passengerOrderLs.do", r -> {
            List<Object> list = new ArrayList<>();
            for (int i = (r.num("pageNum") - 1) * 10; i < Math.min(25, r.num("pageNum") * 10); i++) {
                list.add(Server.obj("order_id", "o" + i, "order_status", 3, "estimate_depart_date", "2026-01-01",
                        "estimate_depart_time", "08:00", "estimate_departure", "起点" + i, "estimate_destination", "终点"));
            }
            return Server.obj("list", list);
        });
        try {
            meHome(user("常客", 2)).findViewById(R.id.imgv_1).performClick();
            Me_MytripActivity trips = follow(Me_MytripActivity.class);
            ListView list = page(trips, MeTrip_pas_Fragment.class).findViewById(R.id.lv_trip);
            waitFor(() -> list.getCount() == 10);
            pullUp(trips, list);
            waitFor(() -> list.getCount() == 20);
            returnTo(trips);
            // Returning reloads only the first page, so the count drops back to 10.
            waitFor(() -> list.getCount() == 10);
            // Loading more after the reload must ask for page 2 again, not page 3, which puts
            // "起点10" at position 10.
            pullUp(trips, list);
            waitFor(() -> list.getCount() == 20);
            assertEquals("起点10", ((MeTripPas.DataBean.ListBean) list.getItemAtPosition(10)).getEstimate_departure());
        } finally {
            // Re-registering the passenger API puts back the endpoint replaced above, even if an
            // assertion failed.
            PassengerApi.register(server);
        }
    }

    @Test
    public void preferencesShowTheStoredValuesAndSaveEachChangeOnBothTabs() {
        String me = user("挑剔", 1);
        // A stored profession preference of "1" must show as the second passenger switch being on.
        store.setPreference(me, "have_profession", "1");
        meHome(me).findViewById(R.id.imgv_3).performClick();
        // re-created by the system (a rotation), both tabs load and save as before
        PreferencesActivity prefs = restore(follow(PreferencesActivity.class), () -> { });
        View pas = page(prefs, Preferences_pas_Fragment.class);
        Switch profession = pas.findViewById(R.id.sw_pas2);
        waitFor(profession::isChecked);
        pas.findViewById(R.id.sw_pas1).performClick();
        waitFor(() -> store.preference(me, "same_gender_driver").equals("1"));
        ((Spinner) pas.findViewById(R.id.sp_autopush)).setSelection(2);
        waitFor(() -> store.preference(me, "auth_push_distance").equals("2"));

        ((ViewPager) prefs.findViewById(R.id.view_pager)).setCurrentItem(1);
        View drv = page(prefs, Preferences_drv_Fragment.class);
        // "4次" is the order limit shown before any change, and it marks the driver tab as loaded.
        waitFor(() -> texts(drv).contains("4次"));
        assertTrue(texts(drv).containsAll(Arrays.asList("0座", "车内禁烟", "可携带宠物")));
        drv.findViewById(R.id.sw_drv1).performClick();
        waitFor(() -> store.preference(me, "same_gender_passenger").equals("1"));
        drv.findViewById(R.id.tv_pre1).performClick();
        // The order-limit row opens a dialog, and picking "2" saves 2 and shows "2次".
        click(dialog(), "2");
        waitFor(() -> texts(drv).contains("2次"));
        assertEquals("2", store.preference(me, "order_limit"));
        // The first extra preference row's switch saves no_smoking.
        extraSwitch(drv, 0).performClick();
        waitFor(() -> store.preference(me, "no_smoking").equals("1"));
    }

    @Test
    public void aRefusedPreferenceChangeIsShownAndTheSwitchGoesBack() {
        String me = user("被拒", 1);
        meHome(me).findViewById(R.id.imgv_3).performClick();
        PreferencesActivity prefs = follow(PreferencesActivity.class);
        // the passenger's switch, refused: it goes back, sent once
        AtomicInteger sent = new AtomicInteger();
        // Every preference save fails. Only sends for same_gender_driver are counted, so a refused
        // switch resent while going back would show as a second send.
        server.json("busUser4tp/setUserPreference.do", r -> {
            // the spinner's first selection may reach the page after its values: only the switch counts
            if (r.str("field_name").equals("same_gender_driver")) sent.incrementAndGet();
            throw new Server.Fail(Server.ERR, "请稍后再试");
        });
        try {
            Switch gender = page(prefs, Preferences_pas_Fragment.class).findViewById(R.id.sw_pas1);
            gender.performClick();
            toast("请稍后再试");
            waitFor(() -> !gender.isChecked());
            // One more round trip to the API and an idle let any pending send arrive before the
            // count is checked.
            api().getPreferencels(me).blockingFirst();
            idle();
            assertEquals(1, sent.get());
        } finally {
            // Re-registering the me API puts back the real preference endpoint before the driver
            // tab is used.
            MeApi.register(server);
        }
        ((ViewPager) prefs.findViewById(R.id.view_pager)).setCurrentItem(1);
        View drv = page(prefs, Preferences_drv_Fragment.class);
        waitFor(() -> texts(drv).contains("4次"));
        // From here each reply carries the other-device message instead of data.
        store.user(me).device = "another phone";

        Switch white = drv.findViewById(R.id.sw_drv2);
        white.performClick();
        toast("您的账号已在另一台设备登录！");
        // The switch goes back off after the refusal.
        waitFor(() -> !white.isChecked());
        extraSwitch(drv, 1).performClick();
        waitFor(() -> !extraSwitch(drv, 1).isChecked());
        // one more answer from the server: nothing was sent again meanwhile
        api().getPreferencels(me).blockingFirst();
        idle();
        assertFalse(white.isChecked());
        assertFalse(extraSwitch(drv, 1).isChecked());
        assertEquals("0", store.preference(me, "only_book_for_white"));
        assertEquals("0", store.preference(me, "allow_pet"));
    }

    @Test
    public void preferencesLeftWhileAChangeIsUnderWayTakeNoLateAnswer() throws Exception {
        String me = user("走开", 1);
        store.setPreference(me, "have_profession", "1");
        // Preference saves now fail. On each tab the switch is clicked and the screen left before
        // the failure arrives, so the late answer must find no screen to act on.
        changeAnswer("busUser4tp/setUserPreference.do", own -> r -> {
            throw new Server.Fail(Server.ERR, "稍后再试");
        });
        Me_HomeActivity home = meHome(me);
        home.findViewById(R.id.imgv_3).performClick();
        PreferencesActivity prefs = follow(PreferencesActivity.class);
        View pas = page(prefs, Preferences_pas_Fragment.class);
        waitFor(((Switch) pas.findViewById(R.id.sw_pas2))::isChecked);
        leaveBeforeTheAnswer(() -> {
            pas.findViewById(R.id.sw_pas1).performClick();
            return prefs;
        });

        // A second preferences screen is opened for the driver tab, since the first one was left.
        home.findViewById(R.id.imgv_3).performClick();
        PreferencesActivity again = follow(PreferencesActivity.class);
        ((ViewPager) again.findViewById(R.id.view_pager)).setCurrentItem(1);
        View drv = page(again, Preferences_drv_Fragment.class);
        waitFor(() -> texts(drv).contains("4次"));
        leaveBeforeTheAnswer(() -> {
            drv.findViewById(R.id.sw_drv1).performClick();
            return again;
        });
    }

    // ---- helpers

    /** A finger pulls the list up from its end: load more. */
    private static void pullUp(Activity screen, ListView list) {
        // Selecting the last item scrolls the list to its end. The short idle lets that scroll
        // settle before the touch is read.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The gesture starts at the list's center in window coordinates.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down at the center, a move 50 px up, then up 300 px up: a finger dragging the list
        // upward past its end. All three share the same down time.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -50}, {MotionEvent.ACTION_UP, -300}}) {
            MotionEvent event = MotionEvent.obtain(down, down + 10, step[0], x, y + step[1], 0);
            screen.dispatchTouchEvent(event);
            // Each obtained event is recycled back to MotionEvent's pool once dispatched.
            event.recycle();
        }
        // Idling lets the load-more request and its answer run.
        idle();
    }

    /** The switch of an extra preference's row, as the list shows it. */
    private static Switch extraSwitch(View drv, int row) {
        ListView list = drv.findViewById(R.id.lv_other);
        // populateItems lays out the list's rows so getChildAt can return them. row is a child
        // index, which counts from the first visible row.
        shadowOf(list).populateItems();
        return list.getChildAt(row).findViewById(R.id.sw_value);
    }

    /** Moves the user's points of that value to that many months before. */
    private static void monthsAgo(String userid, int value, int months) {
        // Every points record of that user with that value is moved. For example, monthsAgo(me, 5,
        // 12) puts the 5-point earning 12 months back in epoch milliseconds, using the system time
        // zone.
        for (Store.Points p : store.points) {
            if (p.user_id.equals(userid) && p.value == value) {
                p.time = LocalDateTime.now().minusMonths(months).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
        }
    }

    /** The balance screen, from the home page's "my balance" link. */
    private static Me_BalanceActivity balance(String userid) {
        // The balance link is the home page's second image button.
        meHome(userid).findViewById(R.id.imgv_2).performClick();
        return follow(Me_BalanceActivity.class);
    }

    /** Binds a debit card through the app's API (both steps, the bank's code read from the server). */
    private static void bindCard(String userid, String cardNo) {
        AddCardRequest card = new AddCardRequest();
        card.setUser_id(userid);
        card.setCard_type(101);
        card.setCard_no(cardNo);
        card.setCard_holder("持卡人");
        card.setId_card("350203199001011234");
        card.setPhone("13800000000");
        // The first step returns a key in its data. The store gives the code issued for that key,
        // and the second step confirms the card with it, which must return code 1.
        String unique = String.valueOf(api().addcard(card).blockingFirst().getData());
        assertEquals(1, api().addcard2(store.code(unique), unique, userid).blockingFirst().getCode());
    }
}
