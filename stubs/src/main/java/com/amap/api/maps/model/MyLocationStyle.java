// Stand-in for AMap's MyLocationStyle (the AMap SDK drives a map that can't run here), written from the app's calls:
// the app only declares a field of this type.
package com.amap.api.maps.model;

public class MyLocationStyle {
}
