// Stand-in for AMap's Marker (the AMap SDK drives a map that can't run here), written from the app's calls.
package com.amap.api.maps.model;

import java.util.List;

/** A marker that an AMap holds in its list until it is removed or the map is cleared. */
public class Marker {
    private final MarkerOptions options;
    private final List<Marker> owner;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
