/*
 * Stand-in for AMap's UiSettings (the map's own controls, which the stand-in does not draw): the
 * switches are kept as set.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean scaleControls;
    private boolean myLocationButton;
    private boolean zoomControls = true;
    private boolean compass;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }
}
