// Stand-in for AMap's PoiSearch (the AMap SDK asks a remote search service that can't run here), written from the app's calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Searches the table amap/pois.csv: a place matches when its name or address holds the keyword,
 * its type is one of the query's types, its city name or city code is the query's city (each
 * only when given) and, with a bound, it lies within the radius; bound results come nearest
 * first. The first page of the query's page size is answered on the main thread with code 1000.
 */
public class PoiSearch {
    static final int SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        String keyword = isEmpty(query.keyword) ? null : query.keyword.toLowerCase(Locale.ROOT);
        List<String> types = isEmpty(query.type) ? null : Arrays.asList(query.type.split("[,|]"));
        List<LocalPlaces.Place> found = new ArrayList<>();
        for (LocalPlaces.Place place : LocalPlaces.all()) {
            if (keyword != null && !place.name.toLowerCase(Locale.ROOT).contains(keyword)
                    && !place.formatAddress().toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (types != null && !types.contains(place.type)) {
                continue;
            }
            if (!isEmpty(query.city) && !query.city.equals(place.city) && !query.city.equals(place.cityCode)) {
                continue;
            }
            if (bound != null && distance(place) > bound.radiusInMeters) {
                continue;
            }
            found.add(place);
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<LocalPlaces.Place>() {
                @Override
                public int compare(LocalPlaces.Place a, LocalPlaces.Place b) {
                    return Float.compare(distance(a), distance(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = 0; i < found.size() && i < query.pageSize; i++) {
            page.add(found.get(i).toPoiItem());
        }
        return page;
    }

    private float distance(LocalPlaces.Place place) {
        return place.distanceTo(bound.center.getLatitude(), bound.center.getLongitude());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
