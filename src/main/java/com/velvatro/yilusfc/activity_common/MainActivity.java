/*
 * Hosts the passenger and driver tabs that follow a successful login. initViews reads the auth
 * state, added-route values and nickname saved in shared preferences. It builds both fragments
 * with the user id from the intent and one shared APIService, and binds them to a ViewPager and a
 * sliding tab bar. It also links the profile and help pages, may jump to the driver tab, and
 * requests location and phone-state permissions, only logging each outcome. A static reference to
 * the latest instance lets finishActivity close it from elsewhere, and the back key needs two
 * presses within two seconds.
 */
package com.velvatro.yilusfc.activity_common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.vise.log.ViseLog;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.Fragment.Main_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Main_pas_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.MainPageAdapter;
import com.velvatro.yilusfc.model.CreateOrderResponse;
import com.velvatro.yilusfc.tools.SharedPreferencesUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private final String[] mTitles = {"乘客", "车主", "公交查询", "园区服务"};
    public static CreateOrderResponse.DataBean create;
    private Context mContext;
    /**
     * Overwritten by each new instance in initViews, so finishActivity only reaches the latest
     * one.
     */
    private static MainActivity instance;  // 为了提供静态finish方法而设
    /**
     * Fragments in tab order, index 0 passenger and index 1 driver, handed to MainPageAdapter
     * together with mTitles.
     */
    private ArrayList<RxFragment> mFragments = new ArrayList<>();
    private long mExitTime = 0;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }


    @Override
    @SuppressLint("CheckResult")
    public void initViews(Bundle savedInstanceState) {

        base_head.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mContext = this;
        instance = this;
        APIService netService = createNetService(APIService.class);
        // Defaults apply when nothing was saved: auth 1, both route values 0 and an empty name;
        // the int casts require these values to have been stored as integers, or a
        // ClassCastException follows.
        int auth = (int) SharedPreferencesUtils.getParam(this, "auth", 1);
        int driveradd = (int) SharedPreferencesUtils.getParam(this, "driveradd", 0);
        int pasadd = (int) SharedPreferencesUtils.getParam(this, "pasadd", 0);
        // User id put in the intent by LoginActivity; shared by both fragments and the profile
        // page.
        String userid = getIntent().getStringExtra("userid");
        String name = String.valueOf(SharedPreferencesUtils.getParam(this, "name", ""));
        mFragments.add(Main_pas_Fragment.getInstance(userid, netService, pasadd, name, auth));

        mFragments.add(Main_drv_Fragment.getInstance(auth,userid, netService, driveradd, name));
        ViewPager vp = findViewById(R.id.view_pager);
        MainPageAdapter pageAdapter = new MainPageAdapter(getSupportFragmentManager(),
                mTitles, mFragments);
        vp.setAdapter(pageAdapter);
        SlidingTabLayout tabLayout = findViewById(R.id.tl_sliding);
        // Binding the pager to the tab bar keeps tab taps and swipes in step.
        tabLayout.setViewPager(vp);

        //进入我的页面
        ImageView imgvMe = findViewById(R.id.imgv_me);
        imgvMe.setOnClickListener(view -> {

            Intent intent = new Intent(mContext, Me_HomeActivity.class);
            intent.putExtra("userid", userid);
            startActivity(intent);

        });

        //跳转到问题指引
        ImageView imgv_service = findViewById(R.id.imgv_service);
        imgv_service.setOnClickListener(view -> {
            Html5Activity.intentActivity(MainActivity.this, "resources/hot-question-zh-carsharing.jsp", "客服");
        });
        // An authok extra of 1 selects tab index 1, the driver fragment; any other value or a
        // missing extra keeps the first tab.
        int authok =getIntent().getIntExtra("authok",0);
        if( authok==1)
        {
            tabLayout.setCurrentTab(1);
        }
        RxPermissions rxPermission = new RxPermissions(this);
        // requestEach emits one result per permission, so each of the three is logged on its own
        // as granted, denied but askable again, or denied for good.
        rxPermission.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // `permission.name` is granted !
                        ViseLog.d("同意" + permission.name + " is granted.");
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        ViseLog.d("不同意" + permission.name + " is denied. More info should be provided.");
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        ViseLog.d("拒绝" + permission.name + " is denied.");
                    }
                });
    }


    /**
     * Closes the latest instance from outside the activity; does nothing when no instance was
     * created or it is already finishing.
     */
    public static void finishActivity() {
        if (instance != null) {
            if (!instance.isFinishing()) {
                instance.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same two-press exit as the login screen: a second back press within 2000 ms of the
            // hint finishes, otherwise the hint is shown again and the time reset.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序!", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
