package com.velvatro.yilusfc.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * 控件工具
 */
public class ViewUtil {
    /** Taps closer together than this are ignored by isNotFastClick. */
    private static final long MIN_CLICK_DELAY = 1000;
    private static long lastClickTime = -MIN_CLICK_DELAY;
    /** How high (px) and how long (ms) a marker jumps. */
    private static final int JUMP_PX = 48;
    private static final long JUMP_MS = 1500;

    /**
     * Sets the list's height to the sum of its rows and dividers, so that every row shows at once
     * (a list inside a scrolling page).
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** 防止连续点击: true unless the last accepted tap was less than a second ago. */
    public static boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Makes the marker jump: it starts JUMP_PX above its place and falls back with a bounce.
     * The height is turned into latitude at the map's current zoom (a 256 px tile spans
     * 360 / 2^zoom degrees, scaled by cos(latitude) in Mercator).
     */
    public static void jumpPoint(AMap aMap, final Marker marker) {
        final LatLng target = marker.getPosition();
        final double lift = JUMP_PX * 360 / (256 * Math.pow(2, aMap.getCameraPosition().zoom))
                * Math.cos(Math.toRadians(target.latitude));
        final BounceInterpolator interpolator = new BounceInterpolator();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float fraction = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) JUMP_MS);
                float t = interpolator.getInterpolation(fraction);
                marker.setPosition(new LatLng(target.latitude + (1 - t) * lift, target.longitude));
                if (fraction < 1f) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /** Draws a view that is not on screen (e.g. an inflated marker layout) into a bitmap. */
    public static Bitmap getViewBitmap(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
