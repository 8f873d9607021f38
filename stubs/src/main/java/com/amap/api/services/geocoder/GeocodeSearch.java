// Stand-in for AMap's GeocodeSearch (the AMap SDK asks a remote geocoding service that can't run here), written from the app's calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reverse geocoding from the table amap/pois.csv: the address, city and city code are those of
 * the place nearest to the point, and the POIs are the places within the query's radius, nearest
 * first. The result comes on the main thread with code 1000.
 */
public class GeocodeSearch {
    /** AMap's own coordinate system (GCJ-02). */
    public static final String AMAP = "autonavi";

    static final int SUCCESS = 1000;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final double lat = query.point.getLatitude();
        final double lng = query.point.getLongitude();
        List<LocalPlaces.Place> near = new ArrayList<>();
        for (LocalPlaces.Place place : LocalPlaces.all()) {
            if (place.distanceTo(lat, lng) <= query.radius) {
                near.add(place);
            }
        }
        Collections.sort(near, new Comparator<LocalPlaces.Place>() {
            @Override
            public int compare(LocalPlaces.Place a, LocalPlaces.Place b) {
                return Float.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
            }
        });
        List<PoiItem> pois = new ArrayList<>();
        for (LocalPlaces.Place place : near) {
            pois.add(place.toPoiItem());
        }
        LocalPlaces.Place nearest = LocalPlaces.nearest(lat, lng);
        final RegeocodeResult result = new RegeocodeResult(
                new RegeocodeAddress(nearest.formatAddress(), nearest.city, nearest.cityCode, pois));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, SUCCESS);
                }
            }
        });
    }
}
