// Stand-in for the AMap SDK's remote search service (which can't run here), written for the app's calls:
// the local table of places, the resource amap/pois.csv, that POI search, reverse geocoding and the
// location client answer from. Not a type of the SDK.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalPlaces {

    /** A row of the table. */
    public static final class Place {
        public final String name;
        public final String type;
        public final LatLonPoint point;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String district;
        public final String street;
        public final String number;

        Place(String[] f) {
            name = f[0];
            type = f[1];
            point = new LatLonPoint(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
            province = f[4];
            city = f[5];
            cityCode = f[6];
            district = f[7];
            street = f[8];
            number = f[9];
        }

        /** Street and number, as a POI's address. */
        public String snippet() {
            return street + number;
        }

        /** The full address; a city that is its own province is named once. */
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + street + number;
        }

        public float distanceTo(double latitude, double longitude) {
            return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
                    new LatLng(point.getLatitude(), point.getLongitude()));
        }

        public PoiItem toPoiItem() {
            return new PoiItem(name, snippet(), point, city);
        }
    }

    private static List<Place> places;

    private LocalPlaces() {
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            places = Collections.unmodifiableList(read());
        }
        return places;
    }

    /** The place of the table nearest to the point. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        for (Place place : all()) {
            if (best == null || place.distanceTo(latitude, longitude) < best.distanceTo(latitude, longitude)) {
                best = place;
            }
        }
        return best;
    }

    private static List<Place> read() {
        List<Place> list = new ArrayList<>();
        InputStream in = LocalPlaces.class.getResourceAsStream("/amap/pois.csv");
        if (in == null) {
            throw new IllegalStateException("resource amap/pois.csv is missing");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                list.add(new Place(line.split(",", -1)));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read amap/pois.csv", e);
        }
        return list;
    }
}
