/*
 * Account-security menu that forwards the userid from its launching intent to
 * Safe_ChangePhoneActivity, Safe_ChangePwdActivity and Safe_DeleteActivity. ButterKnife.bind in
 * initViews attaches the click handler. Each of the three rows then starts its screen with the
 * same userid extra.
 */
package com.velvatro.yilusfc.activity_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;

public class Set_SafeActivity extends BaseActivity {
    private String userid;
    @Override
    public int getLayout() {
        return R.layout.activity_set_safe;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        base_title.setText("账号安全");
        userid = getIntent().getStringExtra("userid");

    }
    /**
     * The switch picks the screen by the tapped view's id; only these three ids are bound, so no
     * other id reaches the handler.
     */
    @OnClick({R.id.tv_changephone, R.id.tv_changepwd, R.id.tv_remove})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_changephone:
                Intent intent = new Intent(Set_SafeActivity.this, Safe_ChangePhoneActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
                break;
            case R.id.tv_changepwd:
                Intent intent1 = new Intent(Set_SafeActivity.this, Safe_ChangePwdActivity.class);
                intent1.putExtra("userid", userid);
                startActivity(intent1);
                break;
            case R.id.tv_remove:
                Intent intent2 = new Intent(Set_SafeActivity.this, Safe_DeleteActivity.class);
                intent2.putExtra("userid", userid);
                startActivity(intent2);
                break;
        }
    }
}
