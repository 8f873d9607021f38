// Stand-in for AMap's AMapLocationListener (the AMap SDK locates the device through a remote service that can't run here), written from the app's calls.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
