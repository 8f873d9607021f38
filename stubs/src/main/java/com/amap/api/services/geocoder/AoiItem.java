// Stand-in for AMap's AoiItem (the AMap SDK asks a remote geocoding service that can't run here), written from the app's calls.
package com.amap.api.services.geocoder;

/** An area around a point; the local table holds points only, so reverse geocoding finds none. */
public class AoiItem {
    private final String aoiName;

    public AoiItem(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
