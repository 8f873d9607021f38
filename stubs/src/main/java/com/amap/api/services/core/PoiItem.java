// Stand-in for AMap's PoiItem (the AMap SDK asks a remote search service that can't run here), written from the app's calls.
package com.amap.api.services.core;

/** A place that a search found. */
public class PoiItem {
    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String cityName;
    private int distance = -1;

    public PoiItem(String title, String snippet, LatLonPoint point, String cityName) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.cityName = cityName;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityName() {
        return cityName;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return title;
    }
}
