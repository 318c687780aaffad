/*
 * Lets a user change the account password. On a click of the reset button, throttled to one click
 * per 3 seconds, the new password is checked locally. The userid is then sent with MD5 hashes of
 * the old and new passwords. On success the screen clears stored preferences, writes the "first"
 * flag as false, opens LoginActivity and calls the application's exit.
 */
package com.velvatro.yilusfc.activity_set;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.Toast;

import com.jakewharton.rxbinding.view.RxView;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;
import com.velvatro.yilusfc.tools.StrUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class Safe_ChangePwdActivity extends BaseActivity {
    /**
     * Taken from the launching Intent's "userid" extra and sent unchanged with the request.
     */
    private String userid;
    private TextInputLayout Ti_newpassword;
    private TextInputLayout Ti_oldpassword;
    private String str_oldpassword;
    /**
     * Assigned only when the new password passes both local checks in changepwd.
     */
    private  String str_newpassword;

    private APIService netService;

    @Override
    public int getLayout() {
        return R.layout.activity_safe_changepwd;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("修改密码");

        userid=getIntent().getStringExtra("userid");
        netService=createNetService(APIService.class);

        Ti_newpassword=findViewById(R.id.Ti_newpassword);
        Ti_oldpassword=findViewById(R.id.Ti_oldpassword);

        final Button btn_reset=findViewById(R.id.btn_reset);
        // Clicks within 3 seconds of the last accepted one are dropped, so a double tap sends one
        // request.
        RxView.clicks(btn_reset).throttleFirst(3, TimeUnit.SECONDS).subscribe(x -> changepwd());

    }

    private void changepwd() {
        str_oldpassword =Ti_oldpassword.getEditText().getText().toString();

        // The length must be 8 to 16 inclusive. For example, "abc12345" (8 characters, not all
        // digits) passes, "12345678" has a valid length but fails the numeric check, and 7 or 17
        // characters show the length message.
        if (Ti_newpassword.getEditText().length()>=8 && Ti_newpassword.getEditText().length() <=16) {

            if (StrUtil.isNumeric(Ti_newpassword.getEditText().getText().toString())) {
                Ti_newpassword.setError("密码不能纯数字!");
                Ti_newpassword.setErrorEnabled(true);
            } else {
                Ti_newpassword.setErrorEnabled(false);
                str_newpassword = Ti_newpassword.getEditText().getText().toString();
            }
        }else{
            Ti_newpassword.setError("密码限制在8-16位!");
            Ti_newpassword.setErrorEnabled(true);
        }
        
        // The old password is sent as typed, with no local check; it is only hashed.
        str_oldpassword=Ti_oldpassword.getEditText().getText().toString();

        // Only the new password's error flag gates the request.
        if (!Ti_newpassword.isErrorEnabled()) {
            netService.changepwd(userid,Encrypt.string2MD5(str_oldpassword),Encrypt.string2MD5(str_newpassword))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<CommonResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(CommonResponse changepwd) {
                            // Code 1 means success; any other code only shows the server's
                            // message.
                            if (changepwd != null && changepwd.getCode() == 1){

                                NewToast.showMyToast(Toast.makeText(Safe_ChangePwdActivity.this, changepwd.getMsg(), Toast.LENGTH_SHORT), 1000);

                                //清空SharedPreferences数据
                                SharedPreferencesUtils.clear(Safe_ChangePwdActivity.this);

                                //改写登陆状态为false
                                SharedPreferencesUtils.setParam(Safe_ChangePwdActivity.this, "first",false);

                                //转跳登陆界面
                                Intent intent_login =new Intent(Safe_ChangePwdActivity.this, LoginActivity.class);
                                // The "first" flag is written after the clear so the clear does
                                // not remove it; the login screen is started before exit.
                                startActivity(intent_login);
                                //移除activity
                                sfcApplication.getInstance().exit();
                            }else {
                                NewToast.showMyToast(Toast.makeText(Safe_ChangePwdActivity.this, changepwd.getMsg(), Toast.LENGTH_SHORT), 1000);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                            // Any failure shows the same fixed message.
                            NewToast.showMyToast(Toast.makeText(Safe_ChangePwdActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }



    }


}
