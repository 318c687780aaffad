/*
 * Stand-in for AMap search's geocoder (a map server, not rebuilt): a point's address is that of
 * the nearest listed place within Places.ADDRESS_RANGE_METRES, with the listed places inside the
 * query's radius as its POIs. The answer reaches the listener set at delivery time, on the main
 * looper, with code 1000.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint at = query.getPoint();
        List<PoiItem> pois = new ArrayList<>();
        for (Places.Place p : Places.within(at.getLatitude(), at.getLongitude(), query.getRadius())) {
            pois.add(new PoiItem(p.point()));
        }
        Places.Place near = Places.nearest(at.getLatitude(), at.getLongitude());
        final RegeocodeResult result = new RegeocodeResult(query, near == null
                ? new RegeocodeAddress("", "", "", "", "", pois)
                : new RegeocodeAddress(near.formatAddress(), near.province, near.city, near.district, near.township, pois));
        Places.post(() -> {
            if (listener != null) {
                listener.onRegeocodeSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
