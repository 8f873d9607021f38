// Stand-in for AMap's UiSettings (the AMap SDK drives a map that can't run here), written from the app's calls.
package com.amap.api.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
