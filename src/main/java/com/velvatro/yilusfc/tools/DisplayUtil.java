package com.velvatro.yilusfc.tools;

import android.graphics.Point;
import android.util.DisplayMetrics;

import com.velvatro.yilusfc.application.sfcApplication;

/**
 * 屏幕尺寸
 */
public class DisplayUtil {

    /** Screen width (x) and height (y) in pixels. */
    public static Point getDisplayMetrics() {
        DisplayMetrics dm = sfcApplication.getInstance().getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
