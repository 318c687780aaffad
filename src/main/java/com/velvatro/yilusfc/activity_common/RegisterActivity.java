/*
 * Registers a new account from phone number, SMS code, password, nickname and gender, then signs
 * the user in and opens the main screen plus any trip in progress. The code button runs
 * isregister. isregister asks the server whether the number is already registered and calls
 * validationcode only when it is not. A sent code starts a 60 second countdown that locks the
 * button and the phone field. The register button runs register. register checks every field,
 * copies valid values into the shared RegisterRequest reg, and sends reg only when no field shows
 * an error. On success it saves login details with SharedPreferencesUtils before opening the next
 * activities.
 */
package com.velvatro.yilusfc.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_driver.StartDrvActivity;
import com.velvatro.yilusfc.activity_passenger.Finish_pasActivity;
import com.velvatro.yilusfc.activity_passenger.StartPasActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.RegisterLogin;
import com.velvatro.yilusfc.model.RegisterRequest;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;
import com.velvatro.yilusfc.tools.StrUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity {
    private TextInputLayout register_nickname, register_phone, register_validation, register_password;
    private CheckBox cb_rule;
    private Button btn_validation;
    private APIService netService;
    /**
     * -1 means no gender chosen yet; the radio listener sets 1 or 2, the same value it writes to
     * reg.
     */
    private int sex = -1;
    /**
     * Filled field by field in register(). A value stored on an earlier tap stays until a later
     * valid value overwrites it. The request is still sent only when every field's error flag is
     * off.
     */
    private RegisterRequest reg;
    private CountDownTimer timer;

    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("注册");

        netService = createNetService(APIService.class);
        reg = new RegisterRequest();
        // The area code is fixed at 86 here, and isregister and validationcode pass the same
        // literal.
        reg.setArea_code("86");

        cb_rule = findViewById(R.id.cb_rule);
        btn_validation = findViewById(R.id.btn_validation);
        Button btn_register = findViewById(R.id.btn_register);

        register_phone = findViewById(R.id.register_phone);
        register_validation = findViewById(R.id.register_validation);
        register_password = findViewById(R.id.register_password);
        register_nickname = findViewById(R.id.register_nickname);

        findViewById(R.id.tv_userrule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Html5Activity.intentActivity(RegisterActivity.this, "resources/user-agreement-zh-carsharing.html", "用户协议");
            }
        });

        RadioGroup rb_sex = findViewById(R.id.rb_sex);
        // Only the two known ids are handled; any other id leaves sex and reg unchanged.
        rb_sex.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rb_boy) {
                reg.setGender(1);
                sex = 1;
            } else if (checkedId == R.id.rb_girl) {
                reg.setGender(2);
                sex = 2;
            }
        });
        //防止在短时间内点击多次：3秒内只处理第一次点击
        RxView.clicks(btn_validation).throttleFirst(3, TimeUnit.SECONDS).subscribe(aVoid -> {
            isregister();
        });
        // Same three second throttle, so a quick double tap sends one registration request.
        RxView.clicks(btn_register).throttleFirst(3, TimeUnit.SECONDS).subscribe(aVoid -> {
            register();
        });
    }

    private void register() {
        //手机号
        if (StrUtil.isMobileNo(register_phone.getEditText().getText().toString())) {
            register_phone.setErrorEnabled(false);
            reg.setPhone(register_phone.getEditText().getText().toString());
        } else {
            register_phone.setError("请填写有效的手机号码!");
            register_phone.setErrorEnabled(true);
        }

        //验证码
        if (register_validation.getEditText().length() == 4) {
            register_validation.setErrorEnabled(false);
            reg.setVerify_code(register_validation.getEditText().getText().toString());
        } else {
            register_validation.setError("请检查验证码是否正确！");
            register_validation.setErrorEnabled(true);
        }

        //密码
        if (register_password.getEditText().length() < 8 || register_password.getEditText().length() > 16) {
            register_password.setError("密码限制在8-16位!");
            register_password.setErrorEnabled(true);
        } else if (StrUtil.isNumeric(register_password.getEditText().getText().toString())) {
            register_password.setError("密码不能纯数字!");
            register_password.setErrorEnabled(true);
        } else {
            register_password.setErrorEnabled(false);
            reg.setUser_pwd(Encrypt.string2MD5(register_password.getEditText().getText().toString()));
        }

        //昵称
        if (register_nickname.getEditText().length() > 5 || register_nickname.getEditText().length() == 0) {
            register_nickname.setError("昵称是必填项，不超过5个字符！");
            register_nickname.setErrorEnabled(true);
        } else {
            register_nickname.setErrorEnabled(false);
            reg.setNick_name(register_nickname.getEditText().getText().toString());
        }

        //性别
        if (sex == -1) {
            NewToast.showMyToast(Toast.makeText(this, "请选择性别!", Toast.LENGTH_SHORT), 1000);
            return;
        } else if (sex != 1 && sex != 2) {
            NewToast.showMyToast(Toast.makeText(this, "性别设置失败，请重新设置!", Toast.LENGTH_SHORT), 1000);
            return;
        }

        if (!cb_rule.isChecked()) {
            NewToast.showMyToast(Toast.makeText(this, "请先阅读《顺风车平台用户协议》!", Toast.LENGTH_SHORT), 1000);
            return;
        }

        //注册
        if (!register_phone.isErrorEnabled() && !register_validation.isErrorEnabled() && !register_password.isErrorEnabled() && !register_nickname.isErrorEnabled()) {
            netService.getRegister(reg).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RegisterLogin>() {
                        @Override
                        public void onError(Throwable e) {
                            ViseLog.d(e);
                            Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RegisterLogin login) {
                            if (login != null) {
                                if (login.getCode() == 1) {
                                    ViseLog.d(login);

                                    // Sets the app-wide userid and saves phone, the string2MD5
                                    // password value from reg (not the typed text), route flags,
                                    // auth status and nickname.
                                    sfcApplication.getInstance().userid = login.getData().getUser_id();
                                    SharedPreferencesUtils.setParam(RegisterActivity.this, "phone", reg.getPhone());
                                    SharedPreferencesUtils.setParam(RegisterActivity.this, "password", reg.getUser_pwd());
                                    SharedPreferencesUtils.setParam(RegisterActivity.this, "driveradd", login.getData().getDriver_added_route());
                                    SharedPreferencesUtils.setParam(RegisterActivity.this, "pasadd", login.getData().getPassenger_added_route());
                                    SharedPreferencesUtils.setParam(RegisterActivity.this, "auth", login.getData().getAuth().getAuth_status());
                                    SharedPreferencesUtils.setParam(RegisterActivity.this, "name", login.getData().getNick_name());

                                    // MainActivity starts first, so any trip activity started
                                    // below opens on top of it; finish() then removes this screen.
                                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                                    intent.putExtra("userid", login.getData().getUser_id());
                                    startActivity(intent);
                                    // An order id of "0" means no order in progress. Status 3
                                    // opens Finish_pasActivity and any other status opens
                                    // StartPasActivity.
                                    if (!"0".equals(login.getData().getUnder_way_order().getOrder_id())) {
                                        if (login.getData().getUnder_way_order().getOrder_status() == 3) {
                                            Intent pasIntent = new Intent(RegisterActivity.this, Finish_pasActivity.class);
                                            pasIntent.putExtra("status", login.getData().getUnder_way_order().getOrder_status());
                                            pasIntent.putExtra("userid", login.getData().getUser_id());
                                            pasIntent.putExtra("orderid", login.getData().getUnder_way_order().getOrder_id());
                                            startActivity(pasIntent);
                                        } else {
                                            Intent pasIntent = new Intent(RegisterActivity.this, StartPasActivity.class);
                                            pasIntent.putExtra("userid", login.getData().getUser_id());
                                            pasIntent.putExtra("status", login.getData().getUnder_way_order().getOrder_status());
                                            pasIntent.putExtra("orderid", login.getData().getUnder_way_order().getOrder_id());
                                            startActivity(pasIntent);
                                        }
                                    }
                                    // Checked separately from the passenger order, so a passenger
                                    // screen and the driver screen can both be opened.
                                    if (!"0".equals(login.getData().getUnder_way_pub_route().getPub_route_id())) {
                                        Intent drvIntent = new Intent(RegisterActivity.this, StartDrvActivity.class);
                                        drvIntent.putExtra("userid", login.getData().getUser_id());
                                        drvIntent.putExtra("routeid", login.getData().getUnder_way_pub_route().getPub_route_id());
                                        drvIntent.putExtra("lineid", login.getData().getUnder_way_pub_route().getPub_line_id());
                                        startActivity(drvIntent);
                                    }
                                    finish();
                                } else {
                                    // A non-1 code shows the server message; a null response does
                                    // nothing.
                                    NewToast.showMyToast(Toast.makeText(RegisterActivity.this, login.getMsg(), Toast.LENGTH_SHORT), 1000);
                                }
                            }
                        }
                    });
        }

    }

    //判断是否注册过
    private void isregister() {
        // Read once here; the same string is passed to validationcode, even if the field is edited
        // while the check is in flight.
        String str_phone = register_phone.getEditText().getText().toString();
        if (StrUtil.isMobileNo(str_phone)) {
            register_phone.setErrorEnabled(false);
            netService.getisreg("86", str_phone).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse<Integer>>() {
                        @Override
                        public void onError(Throwable e) {
                            ViseLog.d(e);
                            Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(CommonResponse<Integer> code) {
                            // Code other than 1 shows the server message. Code 1 with data 0 sends
                            // the SMS code, and data 1 reports the number is already registered.
                            // Any other data value, or a null response, does nothing.
                            if (code != null && code.getCode() != 1) {
                                NewToast.showMyToast(Toast.makeText(RegisterActivity.this, code.getMsg(), Toast.LENGTH_SHORT), 1000);
                            } else if (code != null && code.getCode() == 1) {
                                if (code.getData() == 0) {
                                    //发送验证码
                                    validationcode(str_phone);
                                } else if (code.getData() == 1) {
                                    NewToast.showMyToast(Toast.makeText(RegisterActivity.this, "该手机号已注册，请直接登录！", Toast.LENGTH_SHORT), 1000);
                                }
                            }
                        }
                    });
        } else {
            register_phone.setError("请填写有效的手机号码!");
            register_phone.setErrorEnabled(true);
        }
    }

    //获取验证码
    private void validationcode(String phone) {
        netService.getVerification("86", phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterLogin>() {
                    @Override
                    public void onError(Throwable e) {
                        ViseLog.d(e);
                        Toast.makeText(RegisterActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RegisterLogin code) {
                        ViseLog.d(code);
                        if (code != null && code.getCode() != 1) {
                            NewToast.showMyToast(Toast.makeText(RegisterActivity.this, code.getMsg(), Toast.LENGTH_SHORT), 1000);
                        } else if (code != null && code.getCode() == 1) {
                            // The countdown starts only after the server reports the code as sent,
                            // so a failed send leaves the button usable.
                            setUpCountDownTimer();
                            NewToast.showMyToast(Toast.makeText(RegisterActivity.this, "短信验证码已发送\n请注意查收！", Toast.LENGTH_SHORT), 1000);
                        }
                    }
                });
    }

    /**
     * Locks the code button and the phone field for 60 seconds, so the number the code went to
     * cannot be changed meanwhile. Each 1000 ms tick shows whole seconds left by truncation: 45300
     * ms remaining shows "45s".
     */
    private void setUpCountDownTimer() {
        btn_validation.setEnabled(false);
        register_phone.setEnabled(false);
        btn_validation.setBackgroundResource(R.drawable.btn_faild);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String seconds = String.valueOf((int) (millisUntilFinished / 1000));
                btn_validation.setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                // Restores the button text, both enabled states and the button background that
                // were changed at the start.
                btn_validation.setText("获取验证码");
                btn_validation.setEnabled(true);
                register_phone.setEnabled(true);
                btn_validation.setBackgroundResource(R.drawable.btn_blue);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no code was ever sent. Cancelling it stops further ticks from
        // updating views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
