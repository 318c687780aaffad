/*
 * Settings hub that opens each tapped row's screen, passing on the userid received in the
 * launching intent, and handles logout. ButterKnife binds the annotated views and the click
 * handler in initViews, so taps are routed only after that call. About, laws and guide open in
 * Html5Activity with a relative resource path and a page title. Logout clears stored preferences,
 * starts LoginActivity and calls the application's exit().
 */
package com.velvatro.yilusfc.activity_set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.activity_common.Html5Activity;
import com.velvatro.yilusfc.activity_common.LoginActivity;
import com.velvatro.yilusfc.application.sfcApplication;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

public class Set_HomeActivity extends BaseActivity {
    @BindView(R.id.tv_Bankcard)
    TextView tvBankcard;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_safe)
    TextView tvSafe;
    @BindView(R.id.tv_guide)
    TextView tvGuide;
    @BindView(R.id.tv_law)
    TextView tvLaw;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.btn_logout)
    Button btnLogout;
    private String userid;

    @Override
    public int getLayout() {
        return R.layout.activity_set;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // bind wires both the @BindView fields and the @OnClick method; without it the rows would
        // not respond to taps.
        ButterKnife.bind(this);
        base_title.setText("设置");

        userid = getIntent().getStringExtra("userid");

    }

    /**
     * One handler serves all nine bound ids, and the switch picks the action from the tapped
     * view's id.
     */
    @OnClick({R.id.btn_logout, R.id.tv_Bankcard, R.id.tv_address, R.id.tv_safe, R.id.tv_contact, R.id.tv_about, R.id.tv_law, R.id.tv_guide, R.id.tv_update})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_logout:

                SharedPreferencesUtils.clear(Set_HomeActivity.this);
                // Writing first = false after the clear keeps that one value set after logout,
                // because it is stored only once the clear has run.
                SharedPreferencesUtils.setParam(Set_HomeActivity.this, "first", false);
                Intent intent = new Intent(Set_HomeActivity.this, LoginActivity.class);
                // LoginActivity is started before the application's exit() is called, so the login
                // screen is requested first.
                startActivity(intent);
                sfcApplication.getInstance().exit();
                break;
            case R.id.tv_Bankcard:
                Intent intent1 = new Intent(this, Set_CardListActivity.class);
                intent1.putExtra("userid", userid);
                startActivity(intent1);
                break;
            case R.id.tv_address:
                Intent intent11 = new Intent(this, Set_AddressActivity.class);
                intent11.putExtra("userid", userid);
                startActivity(intent11);
                break;
            case R.id.tv_safe:
                Intent intent2 = new Intent(this, Set_SafeActivity.class);
                intent2.putExtra("userid", userid);
                startActivity(intent2);
                break;
            case R.id.tv_contact:
                Intent intent3 = new Intent(this, Set_ContactListActivity.class);
                intent3.putExtra("userid", userid);
                startActivity(intent3);
                break;
            case R.id.tv_about:
                // The about page's path carries a version query parameter, while the law and guide
                // pages are plain paths.
                Html5Activity.intentActivity(this, "resources/about-zh-carsharing.jsp?version=1.0.0.1329","关于我们");
                break;
            case R.id.tv_law:
                Html5Activity.intentActivity(this, "resources/laws-zh-carsharing.html","法律条款");
                break;
            case R.id.tv_guide:
                Html5Activity.intentActivity(this, "resources/user-guidance-zh-carsharing.html","用户指南");
                break;
            case R.id.tv_update:
                break;
        }
    }
}
