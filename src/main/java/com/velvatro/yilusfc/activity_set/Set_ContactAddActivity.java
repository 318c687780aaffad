/*
 * Collects an emergency contact's name and mobile number and submits them, closing the screen when
 * the server replies with code 1. initViews builds one AddContactRequest holding the userid from
 * the intent. Each tap on the next-step button validates the two fields, copies them into that
 * request and calls addcontact. addcontact posts the request on the io scheduler and handles the
 * reply on the main thread.
 */
package com.velvatro.yilusfc.activity_set;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.model.AddContactRequest;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.StrUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Set_ContactAddActivity extends BaseActivity {

    private APIService netService;

    @Override
    public int getLayout() {
        return R.layout.activity_set_addcontact;
    }

    private EditText et_contactname;
    private EditText et_contactphone1;
    /**
     * One request object is reused across taps; user_id is set once in initViews, while name and
     * phone are overwritten on each tap that passes validation.
     */
    private AddContactRequest addcontact;
    private String userid;

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("添加紧急联系人");
        netService = createNetService(APIService.class);

        et_contactname = findViewById(R.id.et_contactname);
        et_contactphone1 = findViewById(R.id.et_contactphone1);

        addcontact = new AddContactRequest();
        userid = getIntent().getStringExtra("userid");

        addcontact.setUser_id(userid);
        findViewById(R.id.btn_nextstep).setOnClickListener(view -> {
            String contactname = et_contactname.getText().toString();
            String contactphone = et_contactphone1.getText().toString();
            // The mobile-number check runs first, so a phone that fails StrUtil.isMobileNo ends
            // the tap before the name is looked at.
            if(!StrUtil.isMobileNo(contactphone)){
                NewToast.showMyToast(Toast.makeText(Set_ContactAddActivity.this, "请填写有效手机号！", Toast.LENGTH_SHORT),1000);
                return;
            }
            // The name is compared with the empty string exactly, so text made only of spaces
            // passes this check.
            if ("".equals(contactname)) {

                NewToast.showMyToast(Toast.makeText(Set_ContactAddActivity.this, "请填写联系人姓名!", Toast.LENGTH_SHORT),1000);

            } else if ("".equals(contactphone)) {

                NewToast.showMyToast(Toast.makeText(Set_ContactAddActivity.this, "请填写联系人电话!", Toast.LENGTH_SHORT),1000);

            }  else {
                addcontact.setContact_name(contactname);
                addcontact.setMobile_phone(contactphone);
                addcontact();
            }
        });
 }
    private void addcontact() {
        netService.addcontact(addcontact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse hc) {
                        // Only code 1 finishes the activity; the server message is toasted in both
                        // branches, so on success it shows as the screen closes.
                        if (hc != null && hc.getCode() == 1) {
                            NewToast.showMyToast(Toast.makeText(Set_ContactAddActivity.this, hc.getMsg(), Toast.LENGTH_SHORT),1000);
                            finish();
                        } else {

                            NewToast.showMyToast(Toast.makeText(Set_ContactAddActivity.this, hc.getMsg(), Toast.LENGTH_SHORT),1000);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, whatever its cause, is shown with the same
                        // connection-timeout text, and the screen stays open so the user can
                        // retry.
                        NewToast.showMyToast(Toast.makeText(Set_ContactAddActivity.this,  "服务器连接超时", Toast.LENGTH_SHORT),1000);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
