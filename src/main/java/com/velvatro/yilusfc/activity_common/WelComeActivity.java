/*
 * Launch screen that decides where a user goes when the app opens. A fresh install, where the
 * "first" preference defaults to true, goes to the guide screen. Otherwise a GO_HOME message fires
 * after 3 seconds and reads the saved phone and password. If either is missing the login screen
 * opens; if both are present, checkupdate runs a version request and then login signs in
 * automatically. A successful login opens the main screen, plus any in-progress order or route
 * screens; every failed login opens the login screen instead.
 */
package com.velvatro.yilusfc.activity_common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.activity_passenger.Finish_pasActivity;
import com.velvatro.yilusfc.activity_passenger.StartPasActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.model.RegisterLogin;
import com.velvatro.yilusfc.model.VersionResponse;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WelComeActivity extends BaseActivity {

    /**
     * Message id for the delayed jump; onDestroy removes pending messages with this same value.
     */
    private static final int GO_HOME = 1;

    private APIService netService;

    /**
     * Filled in by the handler before checkupdate runs, so the version callbacks can hand them to
     * login.
     */
    private String phone, password;

    @Override
    public int getLayout() {
        return R.layout.activity_welcome;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        netService = createNetService(APIService.class);
        base_head.setVisibility(View.GONE);

        // The key is only read here, so this screen keeps routing to the guide until some other
        // code stores false.
        boolean isFirst = (boolean) SharedPreferencesUtils.getParam(WelComeActivity.this, "first", true);

        if (isFirst) {
            Intent intent = new Intent(WelComeActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Delays the credential check by 3000 ms; onDestroy cancels it if the activity goes
            // away first.
            handler.sendEmptyMessageDelayed(GO_HOME, 3000);
        }

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there; it
     * ignores msg.what because GO_HOME is the only message this class sends.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // "0" is the default when nothing is stored, so it marks a missing phone or password.
            phone = String.valueOf(SharedPreferencesUtils.getParam(WelComeActivity.this, "phone", "0"));
            password = String.valueOf(SharedPreferencesUtils.getParam(WelComeActivity.this, "password", "0"));

            // Either value missing means there is nothing to log in with, so the user must sign in
            // manually.
            if ("0".equals(phone) || "0".equals(password)) {
                Intent intent = new Intent(WelComeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                checkupdate();
            }
        }
    };

    private void login(String phone, String password) {

        // Stays empty when the service exists but there is no active network; the fixed label is
        // used only when the service itself is null.
        String networkname = "";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkinfo = cm.getActiveNetworkInfo();
            if (networkinfo != null) {
                // Joins type name and extra info, e.g. "WIFI" and "\"home\"" give "WIFI_home"
                // after the quotes are stripped; a null extra info becomes the text "null".
                networkname = networkinfo.getTypeName() + "_" + networkinfo.getExtraInfo();
                if (networkname.contains("\"")) {
                    networkname = networkname.replace("\"", "");
                }
            }
        } else {
            networkname = "未知网络";
        }
        // Device label sent with the login, e.g. brand, model, SDK 29, the fixed version text,
        // then the network, all joined by underscores.
        String device = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_1.0.0.1329_" + networkname;

        // bindToLifecycle stops callbacks once the activity is destroyed; the request runs on the
        // io scheduler and the callbacks run on the main thread.
        netService.getLogin(86, phone, password, device).compose(this.<RegisterLogin>bindToLifecycle()).subscribeOn
                (Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RegisterLogin>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RegisterLogin login) {
                if (login != null) {
                    // Only code 1 counts as success; any other code shows the server's message and
                    // falls back to manual login.
                    if (login.getCode() == 1) {

                        // Kept on the application singleton so later screens can read the user id
                        // without an extra.
                        sfcApplication.getInstance().userid = login.getData().getUser_id();

                        SharedPreferencesUtils.setParam(WelComeActivity.this, "driveradd", login.getData()
                                .getDriver_added_route());
                        SharedPreferencesUtils.setParam(WelComeActivity.this, "pasadd", login.getData()
                                .getPassenger_added_route());

                        SharedPreferencesUtils.setParam(WelComeActivity.this, "auth", login.getData().getAuth()
                                .getAuth_status());
                        SharedPreferencesUtils.setParam(WelComeActivity.this, "name", login.getData().getNick_name());

                        // The main screen starts first, so any order or route screen started below
                        // lands above it in the back stack.
                        Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
                        intent.putExtra("userid", login.getData().getUser_id());
                        startActivity(intent);

                        // An order id of "0" means there is no order in progress.
                        if (!"0".equals(login.getData().getUnder_way_order().getOrder_id())) {
                            // Status 3 opens the finish screen; every other status opens the start
                            // screen, and both receive the status value.
                            if (login.getData().getUnder_way_order().getOrder_status() == 3) {
                                Intent pasIntent = new Intent(WelComeActivity.this, Finish_pasActivity.class);
                                pasIntent.putExtra("status", login.getData().getUnder_way_order().getOrder_status());
                                pasIntent.putExtra("userid", login.getData().getUser_id());
                                pasIntent.putExtra("orderid", login.getData().getUnder_way_order().getOrder_id());
                                startActivity(pasIntent);
                            } else {
                                Intent pasIntent = new Intent(WelComeActivity.this, StartPasActivity.class);
                                pasIntent.putExtra("userid", login.getData().getUser_id());
                                pasIntent.putExtra("orderid", login.getData().getUnder_way_order().getOrder_id());
                                pasIntent.putExtra("status", login.getData().getUnder_way_order().getOrder_status());
                                startActivity(pasIntent);
                            }
                        }

                        // Checked independently of the order, so both screens can open; the route
                        // screen then sits on top.
                        if (!"0".equals(login.getData().getUnder_way_pub_route().getPub_route_id())) {
                            Intent drvIntent = new Intent(WelComeActivity.this, StartDrvActivity.class);
                            drvIntent.putExtra("userid", login.getData().getUser_id());
                            drvIntent.putExtra("routeid", login.getData().getUnder_way_pub_route().getPub_route_id());
                            drvIntent.putExtra("lineid", login.getData().getUnder_way_pub_route().getPub_line_id());
                            startActivity(drvIntent);
                        }
                        // Finishing removes the launch screen, so pressing back never returns to
                        // it.
                        finish();
                    } else {
                        NewToast.showMyToast(Toast.makeText(WelComeActivity.this, login.getMsg(), Toast.LENGTH_SHORT),
                                1000);

                        Intent intent = new Intent(WelComeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    NewToast.showMyToast(Toast.makeText(WelComeActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);

                    Intent intent = new Intent(WelComeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                ViseLog.d(e);
                // Shows the raw exception message before falling back to manual login.
                Toast.makeText(WelComeActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(WelComeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Requests version info but only checks for a null response. The code is read and not used.
     * The login follows once the request completes or fails.
     */
    private void checkupdate() {

        // Same lifecycle binding and threading as the login request.
        netService.getVersion(1).compose(this.<VersionResponse>bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VersionResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(VersionResponse version) {
                if (version != null) {
                    version.getCode();
                } else {
                    NewToast.showMyToast(Toast.makeText(WelComeActivity.this, "数据解析异常", Toast.LENGTH_SHORT), 1000);
                }
            }

            @Override
            public void onError(Throwable e) {
                ViseLog.d(e);
                // RxJava delivers at most one terminal event, so login runs exactly once, from
                // either this callback or onComplete.
                login(phone, password);
            }

            @Override
            public void onComplete() {
                // Runs after onNext, even when that showed the parse error, so a missing version
                // still leads to login.
                login(phone, password);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending GO_HOME from starting screens after this activity has been destroyed.
        handler.removeMessages(GO_HOME);
    }
}
