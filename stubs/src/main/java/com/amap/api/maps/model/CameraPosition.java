// Stand-in for AMap's CameraPosition (the AMap SDK drives a map that can't run here), written from the app's calls.
package com.amap.api.maps.model;

/** Where the map looks: its centre and zoom, tilt and bearing. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
