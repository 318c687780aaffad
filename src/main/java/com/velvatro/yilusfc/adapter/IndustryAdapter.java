package com.velvatro.yilusfc.adapter;

import android.content.Context;

/**
 * The age and industry choices; the same rows as HomeAdapter.
 */
public class IndustryAdapter extends HomeAdapter {

    public IndustryAdapter(Context context, String[] array) {
        super(context, array);
    }
}
