/*
 * Stand-in for AMap's location client (a device, not rebuilt). The position comes from the Java
 * system property "amap.location" ("latitude,longitude"; default DEFAULT_LOCATION, in Xiamen,
 * city code 0592), read at each fix; NONE ("none") stands for no fix to be had (no permission, no
 * signal): the fix then fails with error code 12, at 0,0, as the real client reports it. Fixes
 * reach the listener on the main looper: one after startLocation(), then one every interval
 * unless the option asks for a single fix, until stopLocation() or onDestroy(). A destroyed
 * client takes no more fixes.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";
    public static final String DEFAULT_LOCATION = "24.468519,118.115993";
    public static final String NONE = "none";

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean destroyed;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!option.isOnceLocation()) {
                main.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (!destroyed) {
            main.removeCallbacks(fix);
            main.post(fix);
        }
    }

    public void stopLocation() {
        main.removeCallbacks(fix);
    }

    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private AMapLocation locate() {
        if (NONE.equals(System.getProperty(LOCATION_PROPERTY))) {
            return new AMapLocation(12);
        }
        String[] latLng = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        double lat = Double.parseDouble(latLng[0].trim());
        double lng = Double.parseDouble(latLng[1].trim());
        String address = null;
        if (option.isNeedAddress()) {
            Places.Place near = Places.nearest(lat, lng);
            address = near == null ? "" : near.formatAddress();
        }
        return new AMapLocation(lat, lng, address);
    }
}
