/*
 * Hosts the user's trips as two swipeable tabs, passenger first and driver second, whose fragments
 * share the "userid" extra and one APIService. A static reference to the live instance lets other
 * code close this screen through finishActivity.
 */
package com.velvatro.yilusfc.activity_common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.Fragment.MeTrip_drv_Fragment;
import com.velvatro.yilusfc.Fragment.MeTrip_pas_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.adapter.MainPageAdapter;

import java.util.ArrayList;

/**
 * 我的行程
 */

public class Me_MytripActivity extends BaseActivity{
    /**
     * Tab titles, in the same order as the fragments added to mFragments.
     */
    private final String[] mTitles = {
            "我是乘客", "我是车主"
    };


    private ArrayList<RxFragment> mFragments = new ArrayList<>();
    /**
     * Set in initViews and cleared in onDestroy only while it still points at this instance, so
     * destroying an older copy does not drop a newer one.
     */
    private static Me_MytripActivity  instance;

    @Override
    public int getLayout() {
        return R.layout.activity_metrip;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        instance = this;
        base_title.setText("我的行程");
        APIService netService = createNetService(APIService.class);
        String userid = getIntent().getStringExtra("userid");
        mFragments.add(MeTrip_pas_Fragment.getInstance(userid, netService));
        mFragments.add(MeTrip_drv_Fragment.getInstance(userid, netService));
        ViewPager vp = findViewById(R.id.view_pager);
        MainPageAdapter pageAdapter = new MainPageAdapter(getSupportFragmentManager(), mTitles, mFragments);
        vp.setAdapter(pageAdapter);
        SlidingTabLayout mTabLayout = findViewById(R.id.tl_sliding);
        mTabLayout.setViewPager(vp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Does nothing when no instance is live or it is already finishing.
     */
    public static void finishActivity(){
        if (instance!=null&&!instance.isFinishing())
            instance.finish();
    }

}
