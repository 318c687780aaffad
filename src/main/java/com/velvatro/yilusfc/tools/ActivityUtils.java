/*
 * Tracks open activities in a static list and reads navigation-bar facts from the system's own
 * resources, looked up by name at run time.
 */
package com.velvatro.yilusfc.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面；导航栏信息
 */
public class ActivityUtils {
    /**
     * Static and shared by the whole process, and it holds strong references, so each added
     * activity stays reachable until removeActivity is called for it.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // List.remove(Object) drops only the first matching entry, so an activity added twice
        // needs two removals.
        activities.remove(activity);
    }

    /** Whether the system shows an on-screen navigation bar. */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the system has no such resource, and the id > 0 test turns
        // that into false instead of a lookup failure.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Height of the navigation bar in pixels, 0 when the system gives none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // The same guard as above, but the missing case yields a height of 0 here.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
