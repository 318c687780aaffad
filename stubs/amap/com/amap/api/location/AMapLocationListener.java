/*
 * Stand-in for AMap's location listener: told of each position the client takes.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
