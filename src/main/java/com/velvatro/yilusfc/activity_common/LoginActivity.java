/*
 * Signs a user in by phone number and password and sends them on to the next screens. initViews
 * wires the forget and register links to onClick and throttles the login button into login().
 * login() checks the phone format, hashes the password with MD5, adds a device and network
 * description, and calls the login endpoint off the main thread. A successful reply stores the
 * user id in the application object and profile values in shared preferences, then opens
 * MainActivity. It may also open an ongoing passenger order or driver route screen on top, and
 * then closes this screen. onKeyDown needs two back presses within two seconds to close.
 */
package com.velvatro.yilusfc.activity_common;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.activity_passenger.Finish_pasActivity;
import com.velvatro.yilusfc.activity_passenger.StartPasActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.model.RegisterLogin;
import com.velvatro.yilusfc.tools.DialogUtil;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;
import com.velvatro.yilusfc.tools.StrUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Login service built from APIService in initViews; login() relies on it being set there
     * first.
     */
    private APIService netService;
    private String phone;
    /**
     * Set on each login attempt; by the time onNext saves it, this holds the MD5 hash rather than
     * the typed text.
     */
    private String password;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long mExitTime=0;
    private TextInputLayout inputPhone, inputPassword;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        DialogUtil.createLoadDialog(this);//初始化加载dialog
        base_title.setText("登录");
        base_head.setVisibility(View.GONE);
        netService = createNetService(APIService.class);
        Intent intent = getIntent();
        // Optional phone number from the launching intent, prefilled into the phone field below.
        String phoneReset = intent.getStringExtra("phone");

        Button btnLogin = findViewById(R.id.btn_login);
        TextView tvForget = findViewById(R.id.tv_forget);
        tvForget.setOnClickListener(this);
        TextView tvRegister = findViewById(R.id.tv_register);
        tvRegister.setOnClickListener(this);
        inputPhone = findViewById(R.id.input_phone);
        inputPassword = findViewById(R.id.input_password);
        inputPhone.getEditText().setText(phoneReset);

        // throttleFirst passes the first click and drops any others for the next 3 seconds, so
        // taps at 0 s, 1 s and 3.5 s call login() at 0 s and 3.5 s only, keeping rapid taps from
        // sending duplicate login requests.
        RxView.clicks(btnLogin).throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(aVoid -> login());

    }

    private void login() {
        // Network text is the type name and extra info; it stays empty when a ConnectivityManager
        // exists but no network is active, and becomes the unknown-network text only when the
        // manager itself is null.
        String connectType = "";
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                connectType = info.getTypeName() + "_" + info.getExtraInfo();
                // Extra info can carry a quoted network name; the quotes are stripped, so a WIFI
                // connection with extra info "office" yields WIFI_office.
                if(connectType.contains("\""))
                    connectType=connectType.replace("\"","");
            }
        } else
            connectType = "未知网络";

        // Device descriptor sent with the login: brand, model, SDK level, a fixed build string and
        // the network text joined by underscores, with each run of whitespace turned into one
        // underscore, e.g. brand Acme and model X 2 give Acme_X_2_...
        String xUserObj = (Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_" + "1.0.0.1329" + "_" + connectType).replaceAll("\\s+", "_");
        // Clears the errors of a previous attempt before validating again.
        inputPhone.setErrorEnabled(false);
        inputPassword.setErrorEnabled(false);
        phone = inputPhone.getEditText().getText().toString();
        password = inputPassword.getEditText().getText().toString();
        // An invalid phone number only shows the field error; no request is sent.
        if (!StrUtil.isMobileNo(phone)) {
            inputPhone.setError("请填写有效的手机号码!");
        } else {

            // Reads the field again and replaces the plain password with its MD5 digest; only the
            // digest is sent and later saved.
            password = Encrypt.string2MD5(inputPassword.getEditText().getText().toString());
            // The request runs on the io scheduler and its result arrives on the main thread,
            // where views and toasts may be touched.
            netService.getLogin(86, phone, password, xUserObj)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RegisterLogin>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network or parsing failures are logged and the exception message is
                            // shown as a long toast; the screen stays open for another attempt.
                            ViseLog.d(e);
                            Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onNext(RegisterLogin login) {
                        // A null body shows the parsing-error toast; a code other than 1 shows the
                        // server's message instead.
                        if(login!=null){

                            if (login.getCode() == 1) {
                                ViseLog.d(login);
                                //用户登录成功后，进入程序主界面
                                sfcApplication.getInstance().userid = login.getData().getUser_id();
                                // These saved values are read back by other screens, e.g.
                                // MainActivity reads auth, driveradd, pasadd and name when
                                // building its tabs.
                                SharedPreferencesUtils.setParam(LoginActivity.this, "phone", phone);
                                SharedPreferencesUtils.setParam(LoginActivity.this, "password", password);
                                SharedPreferencesUtils.setParam(LoginActivity.this, "driveradd", login.getData().getDriver_added_route());
                                SharedPreferencesUtils.setParam(LoginActivity.this, "pasadd", login.getData().getPassenger_added_route());
                                SharedPreferencesUtils.setParam(LoginActivity.this, "auth", login.getData().getAuth().getAuth_status());
                                SharedPreferencesUtils.setParam(LoginActivity.this, "name", login.getData().getNick_name());
                                // MainActivity is started first so that any order or route screen
                                // started below lands on top of it.
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("userid", login.getData().getUser_id());
                                startActivity(intent);
                                // An order id of "0" means no ongoing passenger order; status 3
                                // opens Finish_pasActivity and any other status opens
                                // StartPasActivity, both given the user id, status and order id.
                                if (!"0".equals(login.getData().getUnder_way_order().getOrder_id())) {
                                    if (login.getData().getUnder_way_order().getOrder_status() == 3) {
                                        Intent pasIntent = new Intent(LoginActivity.this, Finish_pasActivity.class);
                                        pasIntent.putExtra("status", login.getData().getUnder_way_order().getOrder_status());
                                        pasIntent.putExtra("userid", login.getData().getUser_id());
                                        pasIntent.putExtra("orderid", login.getData().getUnder_way_order().getOrder_id());
                                        startActivity(pasIntent);
                                    } else {
                                        Intent pasIntent = new Intent(LoginActivity.this, StartPasActivity.class);
                                        pasIntent.putExtra("userid", login.getData().getUser_id());
                                        pasIntent.putExtra("status", login.getData().getUnder_way_order().getOrder_status());
                                        pasIntent.putExtra("orderid", login.getData().getUnder_way_order().getOrder_id());
                                        startActivity(pasIntent);
                                    }
                                }
                                // A route id of "0" means no ongoing driver route; otherwise
                                // StartDrvActivity opens with the route and line ids. It can open
                                // in addition to a passenger screen, and being started last it
                                // sits on top.
                                if (!"0".equals(login.getData().getUnder_way_pub_route().getPub_route_id())) {
                                    Intent drvIntent = new Intent(LoginActivity.this, StartDrvActivity.class);
                                    drvIntent.putExtra("userid", login.getData().getUser_id());
                                    drvIntent.putExtra("routeid", login.getData().getUnder_way_pub_route().getPub_route_id());
                                    drvIntent.putExtra("lineid", login.getData().getUnder_way_pub_route().getPub_line_id());
                                    startActivity(drvIntent);
                                }
                                // Removes the login screen so going back from MainActivity does
                                // not return here.
                                finish();
                            }  else

                                    NewToast.showMyToast(Toast.makeText(LoginActivity.this, login.getMsg(), Toast.LENGTH_SHORT),1000);

                        }else

                                NewToast.showMyToast(Toast.makeText(LoginActivity.this, "数据解析异常", Toast.LENGTH_SHORT),1000);

                        }
                    });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget:
                //点击跳转重置密码界面
                Intent intent = new Intent(LoginActivity.this, ResetActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_register:
                //点击跳转注册界面
                Intent intent1 = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){

        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            // The first back press, or one more than 2000 ms after the last hint, only shows the
            // hint and records the time; presses at 10000 ms and 11500 ms close the screen on the
            // second, while 10000 ms and 12500 ms show the hint twice.
            if(System.currentTimeMillis()-mExitTime>2000)
            {
                Toast.makeText(this,"再按一次退出程序!",Toast.LENGTH_SHORT).show();
                mExitTime=System.currentTimeMillis();
            }
            else
            {
                finish();
            }
            // Returning true consumes the back key so the default back handling never runs for it;
            // other keys go to the superclass.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
