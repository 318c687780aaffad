/*
 * Page adapter for the pick-up and drop-off point pages; it adds nothing to
 * CertificationPageAdapter but its own type.
 */
package com.velvatro.yilusfc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The pick-up and drop-off point pages.
 */
public class SelectPointAdapter extends CertificationPageAdapter {

    /**
     * Passes the fragment manager, titles and fragments unchanged to the parent constructor.
     */
    public SelectPointAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm, titles, fragments);
    }
}
