// Stand-in for AMap's RegeocodeQuery (the AMap SDK asks a remote geocoding service that can't run here), written from the app's calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    /** radius in metres; latLonType names the points' coordinate system (GeocodeSearch.AMAP). */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
