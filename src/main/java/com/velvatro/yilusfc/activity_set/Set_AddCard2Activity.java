/*
 * Second step of adding a card. It takes the SMS code the user types and confirms the card with
 * the server, using the unique_code and user id passed from Set_AddCard1Activity. On success it
 * closes the first step through its static finishActivity and then itself, so both screens leave
 * the back stack together.
 */
package com.velvatro.yilusfc.activity_set;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.tools.NewToast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Set_AddCard2Activity extends BaseActivity {
    private String  userid;
    private APIService netService;
    private Button btn_addcard;
    /**
     * The server-issued code from the first step; it is null if the intent did not carry it.
     */
    private String unique_code;
    private EditText tv_smscode;
    @Override
    public int getLayout() {
        return R.layout.activity_addcard2;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("手机号验证");
        userid = getIntent().getStringExtra("userid");
        netService  = createNetService(APIService.class);
        btn_addcard = findViewById(R.id.btn_addcard);
        tv_smscode = findViewById(R.id.tv_smscode);
        unique_code = getIntent().getStringExtra("unique_code");
        // An empty code is rejected locally with a toast, and no request is sent.
        btn_addcard.setOnClickListener(view -> {
            if (!"".equals(tv_smscode.getText().toString())){
                addcard();
            }else {
                NewToast.showMyToast(Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT),1000);
            }
        });

    }
    private void addcard() {
        // The SMS code is read again at send time. The request runs on the io scheduler and the
        // result comes back on the main thread.
        netService.addcard2(tv_smscode.getText().toString(),unique_code,userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        NewToast.showMyToast(Toast.makeText(Set_AddCard2Activity.this,"服务器连接超时", Toast.LENGTH_SHORT),1000);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResponse addbank) {
                        ViseLog.d(addbank);
                        // Only code 1 counts as success. Any other code keeps this screen open and
                        // shows the server message, leaving the code field ready for another
                        // attempt.
                        if (addbank!=null&&addbank.getCode()==1){
                            NewToast.showMyToast(Toast.makeText(Set_AddCard2Activity.this,addbank.getMsg(), Toast.LENGTH_SHORT),1000);
                            Set_AddCard1Activity.finishActivity();
                            Set_AddCard2Activity.this.finish();
                        }else {
                            NewToast.showMyToast(Toast.makeText(Set_AddCard2Activity.this,addbank.getMsg(), Toast.LENGTH_SHORT),1000);
                        }
                    }

                });

    }
}
