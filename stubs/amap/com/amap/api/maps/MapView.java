/*
 * Stand-in for AMap's MapView (the map renderer, not rebuilt): a plain View that draws nothing
 * and holds an in-memory AMap. The camera is kept across onSaveInstanceState/onCreate. A finger
 * dragged across it moves the camera with it; a tap that doesn't move taps a marker.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends View {
    private static final String CAMERA = "amap.camera";
    /** A tap takes a marker within this many dp of its point. */
    private static final int MARKER_TOUCH_DP = 24;
    private final AMap map = new AMap(this);
    private float downX, downY, lastX, lastY;
    /** Whether the finger has moved past the touch slop since it went down. */
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA);
        if (c != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[0], c[1]), (float) c[2]));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.getCameraPosition();
        outState.putDoubleArray(CAMERA, new double[]{p.target.latitude, p.target.longitude, p.zoom});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.hypot(event.getX() - downX, event.getY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging) {
                    // the point under the finger stays under it
                    LatLng target = map.getProjection().fromScreen(getWidth() / 2.0 + lastX - event.getX(),
                            getHeight() / 2.0 + lastY - event.getY());
                    map.moveCamera(CameraUpdateFactory.newLatLng(target));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.tap(event.getX(), event.getY(), MARKER_TOUCH_DP * getResources().getDisplayMetrics().density);
                }
                break;
        }
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The map stops calling its listeners, as the real one does once destroyed. */
    public void onDestroy() {
        map.destroy();
    }
}
