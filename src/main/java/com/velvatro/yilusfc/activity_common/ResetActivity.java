/*
 * Runs the password reset screen in two steps. The code button first asks the server through
 * getisreg whether the phone is registered. Only if it is does validationcode request an SMS code,
 * and a successful send starts a 60-second countdown that locks the button and the phone field.
 * The reset button checks the phone, the code and the password, then calls getReset with the MD5
 * of the password and opens LoginActivity on success. reset() shares the fields str_phone,
 * str_code and str_password with its own request, and onDestroy cancels any running countdown.
 */
package com.velvatro.yilusfc.activity_common;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.model.RegisterLogin;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.StrUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ResetActivity extends BaseActivity {

    private Button btn_validation;
    private TextInputLayout reset_password;
    private TextInputLayout reset_validation;
    private TextInputLayout reset_phone;
    /**
     * Written only by reset() when the code field is exactly 4 characters; parsing to int drops
     * leading zeros, so "0123" is sent as 123.
     */
    private int str_code;
    /**
     * Like str_phone, written only by reset() when its field passes. The request that reads both
     * runs only after every field has been re-checked and refreshed in the same call.
     */
    private String str_password;
    private String str_phone;
    private APIService netService;
    /**
     * Replaced by each successful code request and kept so onDestroy can cancel it; it is null
     * until the first code is sent.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayout() {
        return R.layout.activity_reset;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("重置密码");
        netService = createNetService(APIService.class);
        reset_phone = findViewById(R.id.reset_phone);
        reset_validation = findViewById(R.id.reset_validation);
        reset_password = findViewById(R.id.reset_newpassword);
        btn_validation = findViewById(R.id.btn_validation);
        // throttleFirst lets the first tap through and drops further taps for 3 seconds, so a
        // quick double tap sends one request, not two.
        RxView.clicks(btn_validation).throttleFirst(3, TimeUnit.SECONDS).subscribe((Void a) ->
                isregister());
        Button btn_reset = findViewById(R.id.btn_reset);
        RxView.clicks(btn_reset).throttleFirst(3, TimeUnit.SECONDS).subscribe((Void a) -> reset());


    }

    private void reset() {
        // All three checks run even when an earlier one fails, so every bad field shows its error
        // at once. Each field's error-enabled flag is always set true or false here and then
        // serves as its pass/fail result.
        if (!StrUtil.isMobileNo(reset_phone.getEditText().getText().toString())) {
            reset_phone.setError("请填写有效的手机号码!");
            reset_phone.setErrorEnabled(true);
        } else {
            reset_phone.setErrorEnabled(false);
            str_phone = reset_phone.getEditText().getText().toString();
        }
        // This counts characters, not digits, so any 4-character entry passes this check.
        if (reset_validation.getEditText().length() != 4) {
            reset_validation.setError("请检查验证码是否正确！");
            reset_validation.setErrorEnabled(true);
        } else {
            reset_validation.setErrorEnabled(false);
            str_code = Integer.parseInt(reset_validation.getEditText().getText().toString());
        }
        // Worked cases: a 7-character password gets the length error; "12345678" passes the length
        // test but gets the all-digits error; "abc12345" passes both.
        if (reset_password.getEditText().length() >= 8 && reset_password.getEditText().length() <= 16) {
            if (StrUtil.isNumeric(reset_password.getEditText().getText().toString())) {
                reset_password.setError("密码不能纯数字!");
                reset_password.setErrorEnabled(true);
            } else {
                reset_password.setErrorEnabled(false);
                str_password = reset_password.getEditText().getText().toString();
            }
        } else {
            reset_password.setError("密码限制在8-16位!");
            reset_password.setErrorEnabled(true);
        }


        // The send decision is read back from the three error flags set just above; any flag left
        // on stops the request.
        if (!(reset_phone.isErrorEnabled() || reset_validation.isErrorEnabled() || reset_password.isErrorEnabled())) {
            // Only the MD5 hash from Encrypt.string2MD5 leaves the device. The first argument is
            // an int here, but a String in getisreg and getVerification.
            netService.getReset(86, str_phone, Encrypt.string2MD5(str_password), str_code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RegisterLogin>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RegisterLogin reset) {
                            // A response code of 1 means success: show the server message, then
                            // open LoginActivity with the phone in the "phone" extra. finish()
                            // removes this screen from the back stack.
                            if (!(reset == null) && reset.getCode() == 1) {
                                NewToast.showMyToast(Toast.makeText(ResetActivity.this, reset.getMsg(), Toast.LENGTH_SHORT), 1000);
                                Intent intent = new Intent(ResetActivity.this, LoginActivity.class);
                                intent.putExtra("phone", str_phone);
                                startActivity(intent);
                                finish();
                            } else
                                NewToast.showMyToast(Toast.makeText(ResetActivity.this, reset.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any transport or parse failure shows the same fixed timeout message.
                            NewToast.showMyToast(Toast.makeText(ResetActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void isregister() {
        // This local shadows the str_phone field, so this check leaves the field unchanged; the
        // observer below captures the local value.
        String str_phone = reset_phone.getEditText().getText().toString();
        if (!StrUtil.isMobileNo(str_phone)) {
            reset_phone.setError("请填写有效的手机号码!");
            reset_phone.setErrorEnabled(true);
        } else {
            reset_phone.setErrorEnabled(false);
            netService.getisreg("86", str_phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse<Integer>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse<Integer> code) {

                            // A response code other than 1 shows the server message. With code 1,
                            // data 1 means registered and triggers the SMS request, data 0 shows
                            // the not-registered toast, and any other data value does nothing.
                            if (code != null && code.getCode() != 1) {
                                NewToast.showMyToast(Toast.makeText(ResetActivity.this, code.getMsg(), Toast.LENGTH_SHORT), 1000);
                            } else if (code != null && code.getCode() == 1) {
                                if (code.getData() == 1) {

                                    validationcode(str_phone);
                                } else if (code.getData() == 0) {

                                    NewToast.showMyToast(Toast.makeText(ResetActivity.this, "该手机号未注册！", Toast.LENGTH_SHORT), 1000);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ViseLog.d(e);
                            // Unlike reset(), errors here are logged and their raw message is
                            // shown as a long toast.
                            Toast.makeText(ResetActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * Called only from isregister after the server reports the number as registered.
     */
    private void validationcode(String phone) {
        netService.getVerification("86", phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RegisterLogin>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RegisterLogin reset) {
                        if (reset != null && reset.getCode() != 1) {
                            NewToast.showMyToast(Toast.makeText(ResetActivity.this, reset.getMsg(), Toast.LENGTH_SHORT), 1000);
                        } else if (reset != null && reset.getCode() == 1) {
                            // The countdown starts only on code 1, so a rejected send leaves the
                            // button and phone field usable at once.
                            setUpCountDownTimer();
                            NewToast.showMyToast(Toast.makeText(ResetActivity.this, "短信验证码已发送\n请注意查收！", Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the user gets no toast.
                        ViseLog.d(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setUpCountDownTimer() {
        // Both the button and the phone field stay locked until onFinish, so the number cannot be
        // changed and no second code can be requested during the countdown.
        btn_validation.setEnabled(false);
        reset_phone.setEnabled(false);
        btn_validation.setBackgroundResource(R.drawable.btn_faild);
        // Runs 60,000 ms in total with a tick every 1,000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42,700 ms left shows as "42s".
                String seconds = String.valueOf((int) (millisUntilFinished / 1000));
                btn_validation.setText(seconds + "s");
            }

            @Override
            public void onFinish() {
                // Restores the label, the enabled state and the blue background changed in
                // setUpCountDownTimer.
                btn_validation.setText("获取验证码");
                btn_validation.setEnabled(true);
                reset_phone.setEnabled(true);
                btn_validation.setBackgroundResource(R.drawable.btn_blue);
            }

        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching this activity's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
