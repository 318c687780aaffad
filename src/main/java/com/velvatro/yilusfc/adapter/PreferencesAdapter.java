package com.velvatro.yilusfc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The passenger and car-owner preference pages; the tab layout reads the titles.
 */
public class PreferencesAdapter extends CertificationPageAdapter {

    public PreferencesAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
