/*
 * Hosts two preference pages, passenger first and driver second, in a ViewPager linked to a
 * SlidingTabLayout. Both fragments receive the same userid from the intent and the same service
 * instance. The tab shown first comes from the "pretype" extra, which defaults to 0, the passenger
 * page.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.Fragment.Preferences_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Preferences_pas_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.PreferencesAdapter;

import java.util.ArrayList;

public class PreferencesActivity extends BaseActivity {
    /**
     * Passed to the adapter with mFragments in the same order, passenger then driver.
     */
    private final String[] mTitles = {"我是乘客", "我是车主"};
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private String userid;
    private APIService netService;

    @Override
    public int getLayout() {
        return R.layout.activity_preferences;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("偏好设置");
        //进入页面时始终隐藏输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        netService = createNetService(APIService.class);
        userid = getIntent().getStringExtra("userid");
        // Called after userid and netService are set, because both fragments are built from them.
        setvpager();
    }

    private void setvpager() {
        mFragments.add(Preferences_pas_Fragment.getInstance(userid, netService));
        mFragments.add(Preferences_drv_Fragment.getInstance(userid, netService));
        ViewPager vp = findViewById(R.id.view_pager);
        PreferencesAdapter pageAdapter = new PreferencesAdapter(
                getSupportFragmentManager(), mTitles, mFragments);
        vp.setAdapter(pageAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        vp.setOffscreenPageLimit(2);
        SlidingTabLayout tabLayout = findViewById(R.id.tl_presliding);
        tabLayout.setViewPager(vp);
        // Index follows the order of mFragments: 0 selects the passenger page and 1 the driver
        // page.
        tabLayout.setCurrentTab(getIntent().getIntExtra("pretype", 0));
    }

}
