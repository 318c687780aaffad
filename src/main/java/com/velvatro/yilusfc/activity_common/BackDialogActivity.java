/*
 * Shows a blocking notice that the account has been signed in on another device and, on
 * confirmation, resets the stored login state, opens LoginActivity and calls
 * sfcApplication.exit(). showVersionDialog offers the same reset through a button in a BaseDialog
 * instead of an AlertDialog.
 */
package com.velvatro.yilusfc.activity_common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.vise.log.ViseLog;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.View.BaseDialog;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

public class BackDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);


       // Cancelable is false, so only the button can close this dialog, and the user cannot go
       // back to the old session without the reset below.
       new AlertDialog.Builder(this)
               .setMessage("您的账号已在另一台设备登录！")
               .setPositiveButton("重新登录", ((dialog, which) -> {

                   ViseLog.d("wefwef");
                   //清除登陆状态
                   SharedPreferencesUtils.clear(BaseActivity.getContext());
                   // Written after clear(), so the "first" flag survives the wipe and is stored as
                   // false.
                   SharedPreferencesUtils.setParam(BaseActivity.getContext(), "first", false);
                   Intent intent=new Intent(this,LoginActivity.class);
                   // Started from BaseActivity.getContext(), which is the last resumed
                   // BaseActivity, so one must have resumed before this screen opens.
                   BaseActivity.getContext().startActivity(intent);
                   sfcApplication.getInstance().exit();
                   // Closes this activity after exit(), so the notice does not stay on screen
                   // behind LoginActivity.
                   finish();

               })
       ).setCancelable(false).create().show();


    }


    /**
     * Performs the same reset as the dialog in onCreate when btn_update is tapped, but does not
     * call finish() itself.
     */
    public void showVersionDialog() {
        final Dialog  versionDialog = new BaseDialog(this,
                R.style.BaseDialog, R.layout.activity_back);
        Button mBtnUpdate=versionDialog.findViewById(R.id.btn_update);
        versionDialog.setCanceledOnTouchOutside(false);
        mBtnUpdate.setOnClickListener(v -> {
            versionDialog.dismiss();
            //清除登陆状态
            SharedPreferencesUtils.clear(BaseActivity.getContext());
            SharedPreferencesUtils.setParam(BaseActivity.getContext(), "first", false);
            Intent intent=new Intent(BaseActivity.getContext(),LoginActivity.class);
            BaseActivity.getContext().startActivity(intent);
            sfcApplication.getInstance().exit();

        });
        versionDialog.show();
    }
}
