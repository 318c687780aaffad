/*
 * Backs a ViewPager with a caller-supplied list of RxFragment pages and a parallel title array,
 * both read by position.
 */
package com.velvatro.yilusfc.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;

public class MainPageAdapter extends FragmentStatePagerAdapter {
    private String[] mTitles;
    private ArrayList<RxFragment> mFragments;

    public MainPageAdapter(FragmentManager fm, String[] titles, ArrayList<RxFragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }


    /*
    * 数据刷新时重新创建所有页面
    *
    * */
    @Override
    public int getItemPosition(@NonNull Object object) {

        // Reporting every page as removed makes notifyDataSetChanged destroy each fragment and ask
        // getItem again for every position.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs at least getCount() entries, one per fragment.
        return mTitles[position];
    }

    @Override
    public RxFragment getItem(int position) {
        return mFragments.get(position);
    }


}
