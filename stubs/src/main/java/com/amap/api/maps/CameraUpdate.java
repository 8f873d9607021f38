// Stand-in for AMap's CameraUpdate (the AMap SDK drives a map that can't run here), written from the app's calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** A camera move: the position the camera goes to. */
public class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
