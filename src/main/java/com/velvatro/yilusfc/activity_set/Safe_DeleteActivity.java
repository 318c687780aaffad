/*
 * Deletes the user's account after asking for the password. The delete button opens a QMUI dialog
 * with a text field. Confirming with non-empty text sends userid and the MD5 of that text to the
 * server. On success the screen clears stored preferences, writes "first" as false, opens
 * LoginActivity and calls the application's exit; otherwise the server's message is toasted.
 */
package com.velvatro.yilusfc.activity_set;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.model.CommonResponse;
import com.velvatro.yilusfc.tools.Encrypt;
import com.velvatro.yilusfc.tools.NewToast;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Safe_DeleteActivity extends BaseActivity {
    /**
     * Read from the launching Intent's "userid" extra and passed unchanged to the delete request.
     */
    private String userid;
    private APIService netService;
    private TextView tv_phone;
    private TextView btn_delete;

    @Override
    public int getLayout() {
        return R.layout.activity_safe_deletephome;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("注销账号");
        userid=getIntent().getStringExtra("userid");
        netService=createNetService(APIService.class);
        tv_phone=findViewById(R.id.tv_phone);
        // Shows the number stored under "phone", or "0" when none is stored.
        tv_phone.setText(String.valueOf(SharedPreferencesUtils.getParam(this,"phone","0")));

        btn_delete=findViewById(R.id.btn_delete);

        // A plain click listener with no throttle, so each tap opens a new dialog.
        btn_delete.setOnClickListener(view -> showEditTextDialog());

    }




    /**
     * Called only from the dialog's confirm action, with text already known to be non-empty.
     */
    private void delete(String pwd) {

        // The password is hashed with Encrypt.string2MD5 before sending; the callbacks run on the
        // main thread so they can show toasts.
        netService.delete(userid,Encrypt.string2MD5(pwd))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResponse deleted) {
                        ViseLog.d(deleted);
                        // Code 1 means the account was deleted; any other code only shows the
                        // server's message.
                        if (deleted != null && deleted.getCode() == 1){

                            NewToast.showMyToast(Toast.makeText(Safe_DeleteActivity.this, deleted.getMsg(), Toast.LENGTH_SHORT), 1000);

                            //清空SharedPreferences数据
                            SharedPreferencesUtils.clear(Safe_DeleteActivity.this);

                            //改写登陆状态为false
                            SharedPreferencesUtils.setParam(Safe_DeleteActivity.this, "first",false);

                            //转跳登陆界面
                            Intent intent_login =new Intent(Safe_DeleteActivity.this, LoginActivity.class);
                            // The "first" flag is set after the clear so the clear does not erase
                            // it; LoginActivity is started before exit.
                            startActivity(intent_login);
                            //移除activity
                            sfcApplication.getInstance().exit();
                        }else {
                            NewToast.showMyToast(Toast.makeText(Safe_DeleteActivity.this, deleted.getMsg(), Toast.LENGTH_SHORT), 1000);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure shows the same fixed message.
                        NewToast.showMyToast(Toast.makeText(Safe_DeleteActivity.this, "服务器连接超时", Toast.LENGTH_SHORT), 1000);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


    private void showEditTextDialog() {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("请输入密码")
                .setPlaceholder("在此输入密码")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> {
                    // Cancel only closes the dialog; nothing is sent.
                    dialog.dismiss();

                })
                .addAction("确定", (dialog, index) -> {
                    // The text is read from the builder's own field at the moment confirm is
                    // pressed.
                    CharSequence text = builder.getEditText().getText();
                    // An empty field keeps the dialog open and shows a prompt instead of sending.
                    if (text != null && text.length() > 0) {
                        delete(text.toString());
                        // The dialog closes right after the request starts; the result arrives
                        // later through the observer in delete.
                        dialog.dismiss();
                    } else {
                        Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
}
