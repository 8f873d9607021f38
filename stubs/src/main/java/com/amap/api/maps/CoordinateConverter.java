// Stand-in for AMap's CoordinateConverter (the AMap SDK drives a map service that can't run here), written from the app's calls.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

/** Converts a point of another map's coordinate system into AMap's (GCJ-02). */
public class CoordinateConverter {

    public enum CoordType {
        /** Baidu's BD-09 coordinates. */
        BAIDU
    }

    private CoordType from;
    private LatLng point;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    /** The converted point, or null when no point or source system was given. */
    public LatLng convert() {
        if (point == null || from == null) {
            return null;
        }
        // BD-09 to GCJ-02: undo Baidu's shift of the radius and angle around the origin.
        double x = point.longitude - 0.0065;
        double y = point.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
