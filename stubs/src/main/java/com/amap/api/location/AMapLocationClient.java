// Stand-in for AMap's AMapLocationClient (the AMap SDK locates the device through a remote service that can't run here), written from the app's calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LocalPlaces;

/**
 * Reports the location that the system property {@code amap.location} gives as
 * {@code <latitude>,<longitude>} (GCJ-02 degrees), by default {@value #DEFAULT_LOCATION}. The
 * address parts are those of the nearest place of the table amap/pois.csv. A value that is not two
 * numbers is reported as an error (code 1). The first fix comes on the main thread after
 * startLocation, then one each interval unless the option asks for a single fix.
 */
public class AMapLocationClient {
    public static final String DEFAULT_LOCATION = "39.9042,116.3974";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = locate(option.needAddress);
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    /** Stops locating and drops the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate(boolean needAddress) {
        AMapLocation location = new AMapLocation();
        String setting = System.getProperty("amap.location", DEFAULT_LOCATION);
        String[] parts = setting.split(",");
        try {
            if (parts.length != 2) {
                throw new NumberFormatException();
            }
            location.latitude = Double.parseDouble(parts[0].trim());
            location.longitude = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            location.errorCode = 1;
            location.errorInfo = "amap.location is not <latitude>,<longitude>: " + setting;
            return location;
        }
        if (needAddress) {
            LocalPlaces.Place place = LocalPlaces.nearest(location.latitude, location.longitude);
            location.province = place.province;
            location.city = place.city;
            location.cityCode = place.cityCode;
            location.district = place.district;
            location.street = place.street;
            location.streetNum = place.number;
            location.poiName = place.name;
            location.address = place.formatAddress();
        }
        return location;
    }
}
