// Stand-in for the AMap search SDK (not served; its POI web search cannot be reached): it invents
// no place. A keyword search answers, on page 0, one place at the search centre whose title and
// snippet are the keyword, with province, city and district from Android's Geocoder where it knows
// them ("" where not). The centre is the bound's, or without a bound the last one searched around;
// with no centre, or no keyword, nothing is found. Results reach the listener on the main thread
// with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static LatLonPoint lastCentre;

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
        lastCentre = bound.centre;
    }

    public void searchPOIAsyn() {
        final LatLonPoint centre = bound != null ? bound.centre : lastCentre;
        final OnPoiSearchListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PoiItem> pois = new ArrayList<>();
                if (!TextUtils.isEmpty(query.keyword) && query.pageNum == 0 && centre != null) {
                    pois.add(place(centre, query.keyword));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onPoiSearched(new PoiResult(pois), 1000);
                        }
                    }
                });
            }
        }).start();
    }

    private PoiItem place(LatLonPoint centre, String keyword) {
        String province = "";
        String city = "";
        String district = "";
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context)
                        .getFromLocation(centre.getLatitude(), centre.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    province = orEmpty(a.getAdminArea());
                    city = orEmpty(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
                    district = orEmpty(a.getSubLocality());
                }
            } catch (IOException e) {
                // no geocoding service reachable: the place keeps no province, city or district
            }
        }
        return new PoiItem(centre, keyword, keyword, province, city, district);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize;
        private int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint centre, int radius, boolean distanceSort) {
            this.centre = centre;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }
}
