/*
 * Lets a signed-in user move the account to a new mobile number in two steps. The code button
 * checks the typed number locally and asks the server whether that number is already registered.
 * Only for an unregistered number does it request an SMS code and lock the button and number field
 * for 60 seconds. The change button checks the number and a 4-character code, then sends userid,
 * number, code and the MD5 of the password. On success it clears stored preferences, resets the
 * "first" flag, opens LoginActivity and calls the application's exit. Both flows share netService
 * and the input layouts, so initViews must run first.
 */
package com.velvatro.yilusfc.activity_set;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.RegisterLogin;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;
import com.velvatro.yilusfc.tools.StrUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class Safe_ChangePhoneActivity extends BaseActivity {
    /**
     * Read from the launching Intent's "userid" extra, and null if that extra is absent; sent
     * unchanged with the change request.
     */
    private String userid;
    private TextInputLayout Ti_newphone;
    private TextInputLayout Ti_validation;
    private TextInputLayout Ti_password;
    private Button btn_validation;
    /**
     * Set only by changephone, and only when the typed number passes StrUtil.isMobileNo;
     * isregister uses its own local variable instead.
     */
    private String str_phone;
    /**
     * The code is kept as an int, so leading zeros are lost: "0123" is sent as 123.
     */
    private int str_code;
    private String str_password;

    /**
     * Created in initViews; every request on this screen goes through it.
     */
    private APIService netService;


    @Override
    public int getLayout() {
        return R.layout.activity_safe_changephone;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("修改手机号");
        netService=createNetService(APIService.class);
        userid=getIntent().getStringExtra("userid");

        final Button btn_changephone=findViewById(R.id.btn_changephone);
        Ti_newphone=findViewById(R.id.Ti_newphone);
        Ti_validation=findViewById(R.id.Ti_validation);
        Ti_password=findViewById(R.id.Ti_password);
        btn_validation=findViewById(R.id.btn_validation);

        TextView tv_phone=findViewById(R.id.tv_phone);
        // Shows the number stored under the "phone" key, or "0" when no number is stored.
        tv_phone.setText(String.valueOf(SharedPreferencesUtils.getParam(this,"phone","0")));

        // throttleFirst lets the first click through and drops any further clicks for 3 seconds,
        // so a double tap sends only one registration check.
        RxView.clicks(btn_validation).throttleFirst(3, TimeUnit.SECONDS).subscribe(x -> isregister());
        RxView.clicks(btn_changephone).throttleFirst(3, TimeUnit.SECONDS).subscribe(x -> changephone());

    }


    /**
     * Both fields are validated before the request, so each can show its own error at once. The
     * request is sent only when neither layout has its error flag set.
     */
    private void changephone(){

        if (StrUtil.isMobileNo(Ti_newphone.getEditText().getText().toString())) {
            Ti_newphone.setErrorEnabled(false);
            str_phone = Ti_newphone.getEditText().getText().toString();
        } else {
            Ti_newphone.setError("请填写有效的手机号码!");
            Ti_newphone.setErrorEnabled(true);
        }

        // Only the length is checked here: exactly 4 characters passes, and anything shorter or
        // longer sets the error.
        if (Ti_validation.getEditText().length() == 4) {
            Ti_validation.setErrorEnabled(false);
            str_code = Integer.parseInt(Ti_validation.getEditText().getText().toString());
        } else {
            Ti_validation.setError("请检查验证码是否正确！");
            Ti_validation.setErrorEnabled(true);
        }

        // The password is taken as typed, with no local rule, and is hashed with
        // Encrypt.string2MD5 only in the call below.
        str_password = Ti_password.getEditText().getText().toString();

        // isErrorEnabled reads the flags set just above, so it serves as the combined result of
        // both checks.
        if (!Ti_newphone.isErrorEnabled() && !Ti_validation.isErrorEnabled()) {
            // The network call runs on the io scheduler, and results come back on the main thread
            // so the callbacks can touch views and show toasts.
            netService.changephone(userid,86,str_phone,Encrypt.string2MD5(str_password),str_code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse changephone) {
                            ViseLog.d(changephone);
                            // Code 1 means success; any other code only shows the server's message
                            // and leaves the user on this screen.
                            if (changephone != null && changephone.getCode() == 1){

                                NewToast.showMyToast(Toast.makeText(Safe_ChangePhoneActivity.this, changephone.getMsg(), Toast.LENGTH_SHORT), 1000);

                                //清空SharedPreferences数据
                                SharedPreferencesUtils.clear(Safe_ChangePhoneActivity.this);

                                //改写登陆状态为false
                                SharedPreferencesUtils.setParam(Safe_ChangePhoneActivity.this, "first",false);

                                //转跳登陆界面
                                Intent intent_login =new Intent(Safe_ChangePhoneActivity.this, LoginActivity.class);
                                // The "first" flag is written after the clear so the clear does
                                // not wipe it. LoginActivity is started before exit is called.
                                startActivity(intent_login);
                                //移除activity
                                sfcApplication.getInstance().exit();
                            }else {
                                NewToast.showMyToast(Toast.makeText(Safe_ChangePhoneActivity.this, changephone.getMsg(), Toast.LENGTH_SHORT), 1000);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                            // Every failure, whatever its cause, shows the same fixed message.
                            NewToast.showMyToast(Toast.makeText(Safe_ChangePhoneActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }
    }

    private void isregister() {

        // This local shadows the field, so checking a number leaves untouched what changephone
        // will send.
        String str_phone = Ti_newphone.getEditText().getText().toString();
        if (StrUtil.isMobileNo(str_phone)){
            Ti_newphone.setErrorEnabled(false);

            netService.getisreg("86",str_phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<com.velvatro.yilusfc.model.CommonResponse<Integer>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse<Integer> code) {
                            ViseLog.d(code);
                            // When the server reports a code other than 1, its message is shown
                            // and no SMS is requested.
                            if (code != null && code.getCode() != 1 ) {
                                NewToast.showMyToast(Toast.makeText(Safe_ChangePhoneActivity.this, code.getMsg(), Toast.LENGTH_SHORT), 1000);
                                return;

                            }else if (null != code && code.getCode() == 1) {

                               // The data value 0 means the number is free, so an SMS code is
                               // requested for it. The value 1 shows the already-registered toast,
                               // and any other value does nothing.
                               if (code.getData() == 0) {
                                    validationcode(str_phone);

                                } else if (code.getData() == 1) {
                                    NewToast.showMyToast(Toast.makeText(Safe_ChangePhoneActivity.this, "该手机号已注册！", Toast.LENGTH_SHORT), 1000);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                            ViseLog.d(e);
                            // Unlike the other error handlers, this one shows the exception's own
                            // message, at long duration.
                            Toast.makeText(Safe_ChangePhoneActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }else {
            // An invalid number only marks the field; no request is sent.
            Ti_newphone.setError("请填写有效的手机号码!");
            Ti_newphone.setErrorEnabled(true);
        }
    }
    
    
    /**
     * 获取验证码
     * */
    private void validationcode(String phone ) {

        netService.getVerification("86",phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterLogin>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RegisterLogin code) {

                        // When the server reports a code other than 1, its message is shown and
                        // the timer is not started.
                        if (code != null && code.getCode() != 1){

                            NewToast.showMyToast(Toast.makeText(Safe_ChangePhoneActivity.this, code.getMsg(),Toast.LENGTH_SHORT), 1000);
                            return;

                        }else if (code != null && code.getCode() == 1){

                            //验证码发送成功后开始倒计时
                            setUpCountDownTimer();

                            // The countdown starts before the toast, so the button is locked as
                            // soon as the server confirms the SMS.
                            NewToast.showMyToast(Toast.makeText(Safe_ChangePhoneActivity.this, "短信验证码已发送\n请注意查收！", Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, so the button stays enabled and the
                        // user may tap again.
                        ViseLog.d(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 获取验证码后开始60秒倒计时，期间禁用按钮和手机输入框
     * */

    private void setUpCountDownTimer() {


        // 禁用获取验证码按钮
        btn_validation.setEnabled(false);
        // 禁用手机输入框
        Ti_newphone.setEnabled(false);
        // 重新设置背景
        btn_validation.setBackgroundResource(R.drawable.btn_faild);
        // 开始计时器
        new CountDownTimer(60000, 1000) {
            // 剩余时间
            @Override
            public void onTick(long millisUntilFinished) {
                // 将一个long数据转成String数据
                String seconds = String.valueOf((int)(millisUntilFinished / 1000));

                // Integer division drops the fraction: 59,400 ms left gives 59, and the label
                // reads "59s".
                btn_validation.setText(seconds + "s");
            }

            // 计时器结束调用方法
            @Override
            public void onFinish() {
                // After 60 seconds the label, button, number field and background are restored, so
                // a new code can be requested.
                btn_validation.setText("获取验证码");
                // 解除获取验证码按钮锁定
                btn_validation.setEnabled(true);
                // 解除手机输入框锁定
                Ti_newphone.setEnabled(true);
                // 重新设置背景
                btn_validation.setBackgroundResource(R.drawable.btn_blue);
            }
        }.start();

    }

    
}
