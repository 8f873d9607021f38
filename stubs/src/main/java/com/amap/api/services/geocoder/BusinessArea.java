// Stand-in for AMap's BusinessArea (the AMap SDK asks a remote geocoding service that can't run here), written from the app's calls.
package com.amap.api.services.geocoder;

/** A business area around a point; the local table holds none, so reverse geocoding finds none. */
public class BusinessArea {
    private final String name;

    public BusinessArea(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
