/*
 * Drives the account flows of the app through its real activities under Robolectric, against the
 * server and store that api() and store reach. Each test sets up users or a trip through the API,
 * sets the SharedPreferences values the screens read, starts an activity, acts on its views and
 * follows the activities it starts. The assertions cover intent extras, field errors, toasts,
 * dialogs and the saved credentials. The private helpers carry the shared steps: launch runs the
 * welcome screen and collects every started intent oldest first, tripUnderWay builds a started
 * trip with a booked order, page checks an in-app page, and settings walks from the home screen to
 * settings. Each test uses its own phone numbers.
 */
package com.velvatro.yilusfc.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.velvatro.yilusfc.API.HttpControl;
import com.velvatro.yilusfc.AppTest;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BackDialogActivity;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.activity_common.MainActivity;
import com.velvatro.yilusfc.activity_common.Me_HomeActivity;
import com.velvatro.yilusfc.activity_common.RegisterActivity;
import com.velvatro.yilusfc.activity_common.ResetActivity;
import com.velvatro.yilusfc.activity_common.WelComeActivity;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.activity_passenger.Finish_pasActivity;
import com.velvatro.yilusfc.activity_passenger.StartPasActivity;
import com.velvatro.yilusfc.activity_set.Set_HomeActivity;
import com.velvatro.yilusfc.model.CreateOrder;
import com.velvatro.yilusfc.model.DrvRouteRequest;
import com.velvatro.yilusfc.model.DrvRouteResponse;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static com.velvatro.yilusfc.Rides.owner;
import static com.velvatro.yilusfc.Rides.point;
import static com.velvatro.yilusfc.Rides.publish;
import static com.velvatro.yilusfc.Rides.route;
import static com.velvatro.yilusfc.Screens.PASSWORD;
import static com.velvatro.yilusfc.Screens.api;
import static com.velvatro.yilusfc.Screens.app;
import static com.velvatro.yilusfc.Screens.clickAgain;
import static com.velvatro.yilusfc.Screens.error;
import static com.velvatro.yilusfc.Screens.follow;
import static com.velvatro.yilusfc.Screens.idle;
import static com.velvatro.yilusfc.Screens.main;
import static com.velvatro.yilusfc.Screens.register;
import static com.velvatro.yilusfc.Screens.start;
import static com.velvatro.yilusfc.Screens.text;
import static com.velvatro.yilusfc.Screens.toast;
import static com.velvatro.yilusfc.Screens.type;
import static com.velvatro.yilusfc.Screens.waitFor;
import static com.velvatro.yilusfc.Screens.leave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs through the real screens against the stand-in server: the start resuming what
 * is under way, log in, register, reset the password, forced re-login, the in-app pages, log out.
 */
public class AccountTest extends AppTest {

    @Test
    public void startChecksTheVersionLogsInOnceAndResumesWhatIsUnderWay() throws Exception {
        // The array is {owner, passenger, order, trip, line}, so index 1 is the passenger's user
        // id and index 0 the owner's.
        String[] trip = tripUnderWay("15907070101", "15907070102");
        // Every test here that reaches the welcome screen sets "first" to false beforehand.
        SharedPreferencesUtils.setParam(app(), "first", false);

        // one login, once the version check answered: the home, then the order under way
        List<Intent> started = launch("15907070102");
        // Exactly two starts: the home screen and one screen for what is under way. A third intent
        // would mean a second login also started screens.
        assertEquals(2, started.size());
        assertStarted(started.get(0), MainActivity.class, "userid", trip[1]);
        assertStarted(started.get(1), StartPasActivity.class, "userid", trip[1], "orderid", trip[2]);
        // The order status arrives as an int extra, 2 here. The default 0 makes a missing extra
        // fail the check.
        assertEquals(2, started.get(1).getIntExtra("status", 0));

        started = launch("15907070101");
        assertEquals(2, started.size());
        assertStarted(started.get(0), MainActivity.class, "userid", trip[0]);
        // The owner's trip screen gets the trip and line ids from positions 3 and 4 of the array.
        assertStarted(started.get(1), StartDrvActivity.class, "userid", trip[0], "routeid", trip[3], "lineid", trip[4]);

        // the owner ends the trip: the passenger's order is to be paid (3)
        assertEquals(1, api().end(trip[0], trip[4], trip[3]).blockingFirst().getCode());
        // Same passenger, same launch. Only the second screen changes, because the order's status
        // changed on the server.
        started = launch("15907070102");
        assertEquals(2, started.size());
        assertStarted(started.get(1), Finish_pasActivity.class, "userid", trip[1], "orderid", trip[2]);
        assertEquals(3, started.get(1).getIntExtra("status", 0));
    }

    @Test
    public void backOnTheWelcomeScreenLeavesTheAppClosed() {
        // Without this flag the welcome screen would take its other branch, and this test checks
        // the branch that would log in.
        SharedPreferencesUtils.setParam(app(), "first", false);
        WelComeActivity welcome = start(WelComeActivity.class, new Intent(app(), WelComeActivity.class));
        welcome.onBackPressed();
        // Three seconds of looper time are run after leaving, so a delayed start from the welcome
        // screen would still show up as a started activity.
        leave(welcome);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        String userid = register("15907070201", "小王", 1);
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));

        // A ten-digit number fails the local check, so no request is sent and the error lands on
        // the phone field.
        type(login, R.id.input_phone, "1590707020");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写有效的手机号码!", error(login, R.id.input_phone));

        type(login, R.id.input_phone, "15907070201");
        type(login, R.id.input_password, "abc123456");
        clickAgain(login.findViewById(R.id.btn_login));
        // Once the format is valid, the wrong password reaches the server, and its failure comes
        // back as a toast, not a field error.
        toast("手机号或密码错误");

        type(login, R.id.input_password, PASSWORD);
        clickAgain(login.findViewById(R.id.btn_login));
        assertEquals(userid, follow(MainActivity.class).getIntent().getStringExtra("userid"));
        // A successful login finishes the login screen and saves the phone and the MD5 of the
        // password. The next two lines check both.
        assertTrue(login.isFinishing());
        assertEquals("15907070201", SharedPreferencesUtils.getParam(app(), "phone", ""));
        assertEquals(Encrypt.string2MD5(PASSWORD), SharedPreferencesUtils.getParam(app(), "password", ""));
    }

    @Test
    public void registerWithTheSmsCodeAfterTheChecks() throws Exception {
        // An existing account with this number makes the "already registered" answer reachable
        // further down.
        register("15907070301", "老用户", 1);
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = follow(RegisterActivity.class);
        page(reg.findViewById(R.id.tv_userrule), "用户协议", "resources/user-agreement-zh-carsharing.html");

        type(reg, R.id.register_phone, "1590707");
        reg.findViewById(R.id.btn_validation).performClick();
        assertEquals("请填写有效的手机号码!", error(reg, R.id.register_phone));
        type(reg, R.id.register_phone, "15907070301");
        clickAgain(reg.findViewById(R.id.btn_validation));
        toast("该手机号已注册，请直接登录！");
        type(reg, R.id.register_phone, "15907070302");
        clickAgain(reg.findViewById(R.id.btn_validation));
        toast("短信验证码已发送\n请注意查收！");
        // After the code is sent, the button stays disabled while it counts down.
        // countdownStopsWith checks that countdown at the end.
        assertFalse(reg.findViewById(R.id.btn_validation).isEnabled());

        // empty fields, no gender
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请检查验证码是否正确！", error(reg, R.id.register_validation));
        assertEquals("密码限制在8-16位!", error(reg, R.id.register_password));
        assertEquals("昵称是必填项，不超过5个字符！", error(reg, R.id.register_nickname));
        toast("请选择性别!");
        type(reg, R.id.register_validation, "0000");
        type(reg, R.id.register_password, "12345678");
        type(reg, R.id.register_nickname, "小张");
        reg.findViewById(R.id.rb_girl).performClick();
        clickAgain(reg.findViewById(R.id.btn_register));
        // Each fix uncovers the next check: an all-digit password is refused, then the unticked
        // agreement.
        assertEquals("密码不能纯数字!", error(reg, R.id.register_password));
        toast("请先阅读《顺风车平台用户协议》!");
        type(reg, R.id.register_password, PASSWORD);
        reg.findViewById(R.id.cb_rule).performClick();
        clickAgain(reg.findViewById(R.id.btn_register));
        // With every local check passing, the wrong code "0000" goes to the server, which rejects
        // it.
        toast("验证码错误");

        // store.code returns the code the server issued for this phone, so the test can type
        // exactly that code.
        type(reg, R.id.register_validation, store.code("15907070302"));
        clickAgain(reg.findViewById(R.id.btn_register));
        MainActivity main = follow(MainActivity.class);
        Store.User user = store.byPhone("15907070302");
        assertEquals(user.user_id, main.getIntent().getStringExtra("userid"));
        assertEquals("小张", user.nick_name);
        // Choosing rb_girl stores gender 2 on the server's user record.
        assertEquals(2, user.gender);
        assertEquals(Encrypt.string2MD5(PASSWORD), user.user_pwd);
        assertTrue(reg.isFinishing());
        countdownStopsWith(reg);
    }

    @Test
    public void resetThePasswordWithAnSmsCodeThenLogInWithIt() {
        String userid = register("15907070401", "小赵", 1);
        LoginActivity login = start(LoginActivity.class, new Intent(app(), LoginActivity.class));
        login.findViewById(R.id.tv_forget).performClick();
        ResetActivity reset = follow(ResetActivity.class);

        // This number is not registered, so asking for a code is refused before any code is sent.
        type(reset, R.id.reset_phone, "15907070499");
        reset.findViewById(R.id.btn_validation).performClick();
        toast("该手机号未注册！");
        type(reset, R.id.reset_phone, "15907070401");
        clickAgain(reset.findViewById(R.id.btn_validation));
        toast("短信验证码已发送\n请注意查收！");
        type(reset, R.id.reset_validation, store.code("15907070401"));
        // "new12345" has eight characters mixing letters and digits.
        type(reset, R.id.reset_newpassword, "new12345");
        reset.findViewById(R.id.btn_reset).performClick();

        LoginActivity again = follow(LoginActivity.class);
        assertTrue(reset.isFinishing());
        countdownStopsWith(reset);
        // The login screen that opens after the reset arrives with the phone already filled in.
        // Only the password needs typing.
        assertEquals("15907070401", text(again, R.id.input_phone));
        type(again, R.id.input_password, "new12345");
        again.findViewById(R.id.btn_login).performClick();
        assertEquals(userid, follow(MainActivity.class).getIntent().getStringExtra("userid"));
    }

    @Test
    public void aLoginOnAnotherDeviceSendsTheLiveTripBackToLogin() {
        String[] trip = tripUnderWay("15907070501", "15907070502");
        SharedPreferencesUtils.setParam(app(), "phone", "15907070502");
        SharedPreferencesUtils.setParam(app(), "first", false);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // the passenger's trip screen, as login resumes it; it polls the order's status
        StartPasActivity pas = start(StartPasActivity.class, new Intent(app(), StartPasActivity.class)
                .putExtra("userid", trip[1]).putExtra("orderid", trip[2]).putExtra("status", 2));

        // the same account logs in on another phone: the server answers this one 91000
        SharedPreferences device = app().getSharedPreferences("device", Context.MODE_PRIVATE);
        // The device id is swapped only for the one API login, so the server records that login
        // under another device. It is then restored for this phone's own later requests.
        String mine = device.getString("device_id", null);
        device.edit().putString("device_id", "another-phone").commit();
        assertEquals(1, api().getLogin(86, "15907070502", Encrypt.string2MD5(PASSWORD), "another").blockingFirst().getCode());
        device.edit().putString("device_id", mine).commit();

        // The status polling of the open trip screen hits the server's answer for the displaced
        // session. That surfaces as BackDialogActivity showing an alert.
        follow(BackDialogActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在另一台设备登录！", shadowOf(dialog).getMessage().toString());
        Button relogin = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("重新登录", relogin.getText().toString());
        relogin.performClick();
        follow(LoginActivity.class);
        // Relogging in closes the trip screen and clears the saved phone. The default "0" passes
        // whether the key was removed or reset to "0". "first" stays false.
        assertTrue(pas.isFinishing());
        assertEquals("0", SharedPreferencesUtils.getParam(app(), "phone", "0"));
        assertEquals(false, SharedPreferencesUtils.getParam(app(), "first", true));
    }

    @Test
    public void theInAppPagesOpenFromTheServerAndAPageCanCallAPhone() throws Exception {
        String userid = register("15907070601", "小钱", 1);
        MainActivity main = main(userid);
        // The service icon opens the customer service page under its title, served from the
        // server.
        Html5Activity help = page(main.findViewById(R.id.imgv_service), "客服", "resources/hot-question-zh-carsharing.jsp");

        // the page calls window.JavaScriptInterface.callPhone: a dialog offers to dial
        WebView web = (WebView) ((ViewGroup) help.findViewById(R.id.ll_webview)).getChildAt(0);
        ((Html5Activity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JavaScriptInterface")).callPhone("4008008888");
        idle();
        Dialog dial = ShadowDialog.getLatestDialog();
        assertEquals("4008008888", ((TextView) dial.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("拨号", ((Button) dial.findViewById(R.id.btn_confirm)).getText().toString());
        // CALL_PHONE is granted just before confirming, so the dial button starts an ACTION_CALL
        // intent for the number.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        dial.findViewById(R.id.btn_confirm).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008008888", call.getDataString());

        // On the way to settings, the Me page's rule link is checked.
        Set_HomeActivity set = settings(main, userid, "积分规则", "resources/integral-rule-zh-carsharing.html");
        // The about page's URL carries the app's version as a query parameter.
        page(set.findViewById(R.id.tv_about), "关于我们", "resources/about-zh-carsharing.jsp?version=1.0.0.1329");
        page(set.findViewById(R.id.tv_law), "法律条款", "resources/laws-zh-carsharing.html");
        page(set.findViewById(R.id.tv_guide), "用户指南", "resources/user-guidance-zh-carsharing.html");
    }

    @Test
    public void logOutFromSettingsClearsTheCredentials() {
        String userid = register("15907070701", "小孙", 1);
        // what a login saves
        SharedPreferencesUtils.setParam(app(), "phone", "15907070701");
        SharedPreferencesUtils.setParam(app(), "password", Encrypt.string2MD5(PASSWORD));
        SharedPreferencesUtils.setParam(app(), "first", false);
        MainActivity main = main(userid);
        Set_HomeActivity set = settings(main, userid, null, null);

        set.findViewById(R.id.btn_logout).performClick();
        follow(LoginActivity.class);
        // Logging out closes both the home and settings screens and opens the login screen. The
        // phone and password fall back to "0" or are removed, and "first" stays false.
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        assertEquals("0", SharedPreferencesUtils.getParam(app(), "phone", "0"));
        assertEquals("0", SharedPreferencesUtils.getParam(app(), "password", "0"));
        assertEquals(false, SharedPreferencesUtils.getParam(app(), "first", true));
    }

    /** Starts the app with the phone's saved credentials; returns what the welcome screen started. */
    private static List<Intent> launch(String phone) throws InterruptedException {
        // The welcome screen logs in from these saved values: the phone and the MD5 of the shared
        // test password.
        SharedPreferencesUtils.setParam(app(), "phone", phone);
        SharedPreferencesUtils.setParam(app(), "password", Encrypt.string2MD5(PASSWORD));
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        WelComeActivity welcome = start(WelComeActivity.class, launcher);
        // Three seconds of looper time pass first, covering the welcome screen's delayed steps,
        // and then the test waits until it finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(welcome::isFinishing);
        // a second login would answer about now
        Thread.sleep(300);
        idle();
        List<Intent> started = new ArrayList<>();
        // Robolectric hands the latest first
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    /** The screen closes while its SMS code button counts down: the countdown stops with it. */
    private static void countdownStopsWith(Activity screen) {
        // The countdown text is taken before leaving. Two more seconds of looper time leave it
        // unchanged only if the countdown stopped when the screen closed.
        String left = text(screen, R.id.btn_validation);
        leave(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, text(screen, R.id.btn_validation));
    }

    /** Main → Me → settings; on the way opens the Me page's link to the page, when one is given. */
    private static Set_HomeActivity settings(MainActivity main, String userid, String title, String path) {
        main.findViewById(R.id.imgv_me).performClick();
        Me_HomeActivity me = follow(Me_HomeActivity.class);
        assertEquals(userid, me.getIntent().getStringExtra("userid"));
        if (title != null) {
            // Both title and path are given for the Me page's rule link. A null title skips that
            // page.
            page(me.findViewById(R.id.tv_rule), title, path);
        }
        // imgv_6 on the Me page opens the settings screen, which the caller then uses.
        me.findViewById(R.id.imgv_6).performClick();
        return follow(Set_HomeActivity.class);
    }

    /** Clicks the link; the page opens under its title from the server's base, which serves it. */
    private static Html5Activity page(View link, String title, String path) {
        // Pending main-looper work is run first, so the click sees a settled screen.
        idle();
        link.performClick();
        Html5Activity page = follow(Html5Activity.class);
        assertEquals(title, page.base_title.getText().toString());
        // The page's WebView is the first child of the ll_webview container, not a view with its
        // own id.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.ll_webview)).getChildAt(0);
        // The expected URL is the base URL of HttpControl plus the relative path, and the WebView
        // must have loaded exactly that.
        String url = HttpControl.getBaseUrl() + path;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        try {
            // A real request checks that the server actually serves the path. An IOException
            // becomes an AssertionError, so the test fails instead of declaring the exception.
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, http.getResponseCode());
            http.disconnect();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return page;
    }

    /** A trip under way today: an owner's route published for today, the passenger booked on it,
     *  the owner started it. Returns {owner, passenger, order, trip, line}. */
    private static String[] tripUnderWay(String ownerPhone, String passengerPhone) {
        String owner = owner(ownerPhone, "车主");
        DrvRouteRequest.LineListBean line = new DrvRouteRequest.LineListBean();
        // The line has two waypoints. The order below departs from the first and ends at the
        // second.
        line.getWay_points_list().add(point("24.47,118.11", 24.47, 118.11));
        line.getWay_points_list().add(point("24.5,118.15", 24.50, 118.15));
        DrvRouteResponse.DataBean added = publish(route(owner, "上班", null, null, line), 0);
        // Only one line was published, so its id is the first entry. The trip id is the first trip
        // returned for the route.
        String lineId = added.getLine_list().get(0).getLine_id();
        String tripId = api().gettripDate(owner, added.getRoute_id()).blockingFirst().getData().get(0).getPub_route_id();

        String passenger = register(passengerPhone, "乘客", 2);
        CreateOrder order = new CreateOrder();
        order.setUser_id(passenger);
        order.setPub_route_id(tripId);
        order.setPub_line_id(lineId);
        order.setPassenger_count("1");
        order.setEstimate_dep_latitude(24.47);
        order.setEstimate_dep_longitude(118.11);
        order.setEstimate_dest_latitude(24.50);
        order.setEstimate_dest_longitude(118.15);
        // The order id is taken from the first detail entry of the created order.
        String orderId = api().createorder(order).blockingFirst().getData().getDetail_list().get(0).getOrder_id();
        // The owner starts the trip only after the booking, so the order is under way when the
        // caller launches the app.
        assertEquals(1, api().start(owner, lineId, tripId).blockingFirst().getCode());
        return new String[]{owner, passenger, orderId, tripId, lineId};
    }

    private static void assertStarted(Intent intent, Class<? extends Activity> type, String... extras) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The extras come as name and value pairs, read two at a time. An odd count would run past
        // the array. The name is used as the failure message.
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }
}
