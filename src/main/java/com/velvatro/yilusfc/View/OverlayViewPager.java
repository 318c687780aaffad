package com.velvatro.yilusfc.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The page pager laid over the map: its pages change only through setCurrentItem, and a touch that
 * no control of the page takes goes on to the map below.
 */
public class OverlayViewPager extends ViewPager {

    public OverlayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
