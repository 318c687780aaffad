/*
 * Hosts the four-step driver certification flow as ViewPager pages: owner details, driving
 * licence, vehicle licence and confirmation. Every page is handed one shared Drvcertification
 * object. Every page except the first also gets one shared list of image URLs, so data entered on
 * earlier pages reaches the confirmation page. Both objects are saved in onSaveInstanceState and
 * restored in onCreate before super runs. The back key is kept inside the flow instead of closing
 * the activity.
 */
package com.velvatro.yilusfc.activity_driver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.velvatro.yilusfc.API.APIService;
import com.velvatro.yilusfc.Fragment.Auth1_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Auth2_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Auth3_drv_Fragment;
import com.velvatro.yilusfc.Fragment.Auth4_drv_Fragment;
import com.velvatro.yilusfc.R;
import com.velvatro.yilusfc.activity_common.BaseActivity;
import com.velvatro.yilusfc.adapter.CertificationPageAdapter;
import com.velvatro.yilusfc.model.Drvcertification;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机认证
 */
public class AuthDrvActivity extends BaseActivity {

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Titles are matched to pages by index: entry i goes to the fragment at position i and to the
     * adapter, so adding a step means extending this array and mFragments together.
     */
    public final String[] mTitles = {"车主认证", "上传驾驶证", "上传行驶证", "信息确认"};
    public Drvcertification drvcertification = new Drvcertification();
    public List<String> imgurl = new ArrayList<>();
    private ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages the system re-creates (after a rotation or a process restart) take the shared
        // certification and photo list from here in their onCreate, which super runs: both are
        // restored first.
        if (savedInstanceState != null) {
            drvcertification = (Drvcertification) savedInstanceState.getSerializable("drvcertification");
            imgurl = savedInstanceState.getStringArrayList("imgurl");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("drvcertification", drvcertification);
        // The list is copied because the field is typed as List while the Bundle method takes an
        // ArrayList.
        outState.putStringArrayList("imgurl", new ArrayList<>(imgurl));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_auth_drv;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        base_title.setText("车主认证");
        APIService netService = createNetService(APIService.class);
        String userid=getIntent().getStringExtra("userid");
        // userid comes from the launching Intent and is null when the extra is absent; only the
        // first and last pages receive it.
        mFragments.add(Auth1_drv_Fragment.getInstance(mTitles[0], drvcertification,netService,userid));
        mFragments.add(Auth2_drv_Fragment.getInstance(mTitles[1], drvcertification,netService,imgurl));
        mFragments.add(Auth3_drv_Fragment.getInstance(mTitles[2], drvcertification,netService,imgurl));
        mFragments.add(Auth4_drv_Fragment.getInstance(mTitles[3], drvcertification,netService,userid,imgurl));
        vp = findViewById(R.id.vp_certification);
        CertificationPageAdapter mAdapter = new CertificationPageAdapter(getSupportFragmentManager(), mTitles, mFragments);
        vp.setAdapter(mAdapter);
    }



    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled, so it never closes the activity. Only on the third
        // page (index 2) does it move to the second page; on any other page it does nothing.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(vp.getCurrentItem()==2){
                vp.setCurrentItem(1);
            }

            //告诉系统按键已处理
            return true;
        } else {
            //调用系统自带按键处理
            return super.onKeyDown(keyCode, event);
        }
    }




}
