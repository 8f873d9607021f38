/*
 * Holds the state behind a map screen for choosing a location, using the asynchronous AMap search
 * services. geocodeSearch reverse-geocodes a coordinate, fills mCityName and mCityCode, and then
 * starts searchPoi, which lists nearby points in poiItemList with the geocoded point first.
 * searchPoiKey fills poiSearchItemList from a keyword search and keeps only the latest request's
 * results. Each finished search notifies the LocationMapView given to setLocationMapView, so that
 * view must be set before any search returns. The select methods mark one entry of either list and
 * record it in mPoiItem, the current choice.
 */
package com.telvimex.module.base.gdmap.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telvimex.module.base.gdmap.vm.view.LocationMapView;
import com.garrano.lib.base.gdmap.MyPoiItem;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class LocationMapVM extends BasePresenter {
    final String pageName = "LocationMap";
    LocationMapView locationMapView;

    public void setLocationMapView(LocationMapView locationMapView1) {
        locationMapView = locationMapView1;
    }

    /**
     * Nothing in this class assigns these; they start at 0,0 and both searches measure distances
     * from them.
     */
    public double mLatitude = 0, mLongitude = 0;
    public float zoomLevel = 16f;
    public final List<MyPoiItem> poiItemList = new ArrayList<>();// 地址列表
    public final List<MyPoiItem> poiSearchItemList = new ArrayList<>();// 地址搜索列表
    public String mCityName;//城市名字
    public String mCityCode;// 城市code
    public int searchLocationPageNo = 0;// 当前地址列表第几页
    public boolean isCanLoadMoreLocation = false;// 地址列表是否可以上拉加载更多
    public int searchPoiKeyPageNo = 0;// 地址搜索第几页
    /**
     * Identity of the latest keyword search, used to drop callbacks from older searches.
     */
    private PoiSearch keySearch;// 最近一次关键词搜索
    public boolean isCanLoadMoreKey = false;// 地址搜索可以上拉加载更多
    public boolean isRnGet;
    /**
     * A full page of 50 results is read as "more may follow"; any smaller page marks the end.
     */
    final int pageSize = 50;//每页多少照显示数
    /**
     * Current choice, written by resetPoiLocation and by both select methods.
     */
    public MyPoiItem mPoiItem;
    int oldPosition = 0;

    /**
     * 搜索地址
     */
    public void searchPoi(Activity mActivity, MyPoiItem myPoiItem, double mLatitude, double mLongitude, boolean isShowTip) {
        LogUtil.d("searchPoi--");
        // Distances use the fields mLatitude and mLongitude, while the search circle is centred on
        // this method's coordinate arguments.
        LatLng mLoctionLatLng = new LatLng(this.mLatitude, this.mLongitude);
        String keyWord = "";
        String type = "汽车服务,汽车销售,汽车维修,摩托车服务,餐饮服务,购物服务,生活服务,体育休闲服务,医疗保健服务,住宿服务,风景名胜,商务住宅,政府机构及社会团体,科教文化服务,交通设施服务,金融保险服务,公司企业,道路附属设施,地名地址信息,公共设施";//兴趣点类型
        // An empty keyword with this comma-separated category list asks for points of these types;
        // the query is scoped to mCityCode, which stays null until a reverse geocode has filled
        // it.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, type, mCityCode);
        query.setPageSize(pageSize);
        // The bound set next limits results to a 3000-metre radius around the given point.
        PoiSearch poiSearch = new PoiSearch(mActivity, query);
        // 设置搜索中心点
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 3000));

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int i) {
                PoiSearch.Query query = result != null ? result.getQuery() : null;
                ArrayList<PoiItem> pois = result != null ? result.getPois() : null;
                // The list is cleared on every callback, including failed or empty ones, so such
                // responses leave an empty list.
                poiItemList.clear();
                if (pois != null && pois.size() > 0) {
                    // Example: 50 results set isCanLoadMoreLocation to true; 37 results set it to
                    // false.
                    if (pois.size() < pageSize) {
                        isCanLoadMoreLocation = false;
                    } else {
                        isCanLoadMoreLocation = true;
                    }
                    // The passed-in point is placed at index 0 with its own distance, so
                    // resetPoiLocation selects it by default; it is added only when the search
                    // found something.
                    if (myPoiItem != null) {
                        LatLng dismatchLatLng = new LatLng(myPoiItem.lat, myPoiItem.lon);
                        float distance = AMapUtils.calculateLineDistance(mLoctionLatLng, dismatchLatLng);
                        myPoiItem.setDistance((int) distance);
                        poiItemList.add(0, myPoiItem);
                    }
                    for (PoiItem poi : pois) {
                        // Null entries and untitled points are skipped.
                        if (poi == null) continue;
                        String title = poi.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            LatLng dismatchLatLng = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
                            // Straight-line distance in metres, truncated to an int when stored.
                            float distance = AMapUtils.calculateLineDistance(mLoctionLatLng, dismatchLatLng);
                            String cityName = poi.getCityName();
                            String address = poi.getSnippet();
                            MyPoiItem item = new MyPoiItem();
                            item.title = poi.getTitle();
                            item.address = poi.getSnippet();
                            item.lat = poi.getLatLonPoint().getLatitude();
                            item.lon = poi.getLatLonPoint().getLongitude();
                            item.setDistance((int) distance);
                            item.isSelect = false;
                            poiItemList.add(item);
                            LogUtil.d("poi: title:" + poi.getTitle());
                            LogUtil.d("poi: address" + address);
                        }
                    }
                    // The first entry is selected and stored in mPoiItem before the view is told
                    // to refresh.
                    resetPoiLocation();
                    locationMapView.onPoiResult();
                } else {
                    isCanLoadMoreLocation = false;
                    locationMapView.onPoiResult();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                LogUtil.d("onPoiItemSearched:" + poiItem);
            }
        });
        poiSearch.searchPOIAsyn();//异步搜索
    }

    /**
     * Clears every flag and then selects index 0, so exactly one row is selected; on an empty list
     * nothing changes and mPoiItem keeps its old value.
     */
    private void resetPoiLocation() {
        if (poiItemList != null && poiItemList.size() > 0) {
            int size = poiItemList.size();
            for (int i = 0; i < size; i++) {
                poiItemList.get(i).isSelect = false;
            }
            poiItemList.get(0).isSelect = true;

            mPoiItem = poiItemList.get(0);
        }
    }

    /**
     * 关键词搜索
     */
    public void searchPoiKey(Activity mActivity, String key, boolean isShowTip) {
        LogUtil.d("searchPoiKey:" + key);
        // The old results are cleared before the request is sent, so the list stays empty while
        // the request is pending.
        poiSearchItemList.clear();
        if (TextUtils.isEmpty(key)) {
            // Setting keySearch to null makes any pending keyword callback fail the identity check
            // below and be ignored.
            keySearch = null;
            locationMapView.onPoiKetResult();
            return;
        }

        LatLng mLoctionLatLng = new LatLng(this.mLatitude, this.mLongitude);
        // An empty category filter lets the keyword alone drive the query.
        String type = "";
        LogUtil.d("searchPoiKeyPageNo:" + searchPoiKeyPageNo);
        PoiSearch.Query query = new PoiSearch.Query(key, type, mCityCode);
        query.setPageSize(pageSize);
        PoiSearch poiSearch = new PoiSearch(mActivity, query);
        keySearch = poiSearch;
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int i) {
                // A response from a search that has since been replaced returns here without
                // touching the list or the flags.
                if (poiSearch != keySearch) return;
                PoiSearch.Query query = result != null ? result.getQuery() : null;
                ArrayList<PoiItem> pois = result != null ? result.getPois() : null;
                LogUtil.d("searchPoiKey code:" + i + "result :" + result);
                if (pois != null && pois.size() > 0) {
                    if (pois.size() < pageSize) {
                        isCanLoadMoreKey = false;
                    } else {
                        isCanLoadMoreKey = true;
                    }
                    // Unlike the nearby search, entries are not filtered here, and each point
                    // overwrites mCityName, so it ends up holding the last result's city.
                    for (PoiItem poi : pois) {
                        String address = poi.getSnippet();
                        MyPoiItem item = new MyPoiItem();
                        item.isSelect = false;
                        mCityName = poi.getCityName();
                        LatLng dismatchLatLng = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
                        int distance = (int) AMapUtils.calculateLineDistance(mLoctionLatLng, dismatchLatLng);
                        poi.setDistance((int) distance);
                        item.title = poi.getTitle();
                        item.address = poi.getSnippet();
                        item.lat = poi.getLatLonPoint().getLatitude();
                        item.lon = poi.getLatLonPoint().getLongitude();
                        item.setDistance((int) distance);
                        poiSearchItemList.add(item);
                        LogUtil.d("poi:" + address);
                    }
                    locationMapView.onPoiKetResult();
                } else {
                    isCanLoadMoreKey = false;
                    locationMapView.onPoiKetResult();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                LogUtil.d("onPoiItemSearched:" + poiItem);
            }
        });
        poiSearch.searchPOIAsyn();//异步搜索

    }


    /**
     * 定位列表选择<-设置->
     */
    public void setPoiSelect(int position) {
        // position must be a valid index; otherwise get throws after oldPosition is already
        // updated and every flag has been cleared.
        oldPosition = position;
        if (poiItemList == null) return;
        for (MyPoiItem item : poiItemList) {
            if (item == null) continue;
            item.isSelect = false;
        }
        // Only the chosen entry stays selected, and the view receives that same entry.
        poiItemList.get(position).isSelect = true;
        mPoiItem = poiItemList.get(position);
        locationMapView.onPoiSelect(poiItemList.get(position));
    }

    /**
     * 地址搜索选择
     */
    public void setPoiSearchSelect(int position) {
        // mPoiItem is shared with the nearby list, so the most recent selection from either list
        // is the one kept.
        if (poiSearchItemList == null) return;
        for (MyPoiItem item : poiSearchItemList) {
            if (item == null) continue;
            item.isSelect = false;
        }
        poiSearchItemList.get(position).isSelect = true;
        mPoiItem = poiSearchItemList.get(position);
        locationMapView.onPoiSearchSelect(poiSearchItemList.get(position));
    }

    public void sendLocation() {
    }


    /**
     * 根据经纬度逆地理编码，再搜索附近的POI
     */
    public void geocodeSearch(Activity mActivity, double latitude, double longitude) {
        LogUtil.d("geocodeSearch:");
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        GeocodeSearch geocodeSearch = new GeocodeSearch(mActivity);
        // Only reverse-geocode results are acted on; forward-geocode callbacks are only logged.
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                LogUtil.d("onRegeocodeSearched:");
                getRegeocodeResult(mActivity, regeocodeResult, i, latitude, longitude);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                LogUtil.d("geocodeResult:");
            }
        });
        // Asks for the address within a 200-metre radius of the point, in AMap coordinates.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    private void getRegeocodeResult(Activity mActivity, RegeocodeResult result, int i, double latitude, double longitude) {
        // Only code 1000 with a formatted address goes on; any other outcome returns silently, so
        // the nearby search never starts and the view gets no callback.
        if (i == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String cityName;
                List<AoiItem> aois = result.getRegeocodeAddress().getAois();//获取兴趣点
                List<PoiItem> pois = result.getRegeocodeAddress().getPois();//获取 地址点
                // Entry for the queried coordinate itself, at distance 0 because it is the search
                // centre.
                MyPoiItem item = new MyPoiItem();
                item.address = result.getRegeocodeAddress().getFormatAddress();
                item.lon = longitude;
                item.lat = latitude;
                item.setDistance(0);
                mCityName = result.getRegeocodeAddress().getCity();//城市
                // The city code stored here scopes later searches through mCityCode.
                mCityCode = result.getRegeocodeAddress().getCityCode();//城市code
                // The title is the first nearby point's name, falling back to a fixed label when
                // the response lists none.
                if (pois != null && pois.size() > 0) {
                    item.title = pois.get(0).getTitle();
                } else {
                    item.title = "我的位置";
                }
                // Starts the nearby search around the same coordinate, with this entry placed
                // first.
                searchPoi(mActivity, item, latitude, longitude, true);//第一页
                LogUtil.d("geocodeSearch:" + result.getRegeocodeAddress().getFormatAddress());
                // The steps from here on only write to the log.
                List<BusinessArea> businessAreas = result.getRegeocodeAddress().getBusinessAreas();
                if (businessAreas != null && !businessAreas.isEmpty()) {
                    LogUtil.d("geocodeSearch: getAois:" + businessAreas.get(0).getName());
                }
                LogUtil.d("geocodeSearch: getBuilding " + result.getRegeocodeAddress().getBuilding());
                if (aois != null) {
                    for (AoiItem aoiItem : aois) {
                        LogUtil.d("aoiItem:" + aoiItem.getAoiName());
                    }
                }
                if (pois != null) {
                    for (PoiItem poi : pois) {
                        cityName = poi.getCityName();
                        LogUtil.d("poi------:" + poi.getSnippet());
                    }
                }
            }
        }
    }


    /**
     * Button label chosen by getIntent.
     */
    public String sendTvTips = "";

    /**
     * isRnGet picks the mode: without the extra, the label becomes the send text and the method
     * returns; with it, the label keeps the completion text.
     */
    public void getIntent(Intent intent) {
        isRnGet = intent.getBooleanExtra("isRnGet", false);
        sendTvTips = "完成";
        if (!isRnGet) {
            sendTvTips = "发送";
            return;
        }
        String addressJson = intent.getStringExtra("addressJson");
        if (TextUtils.isEmpty(addressJson)) return;
    }

}
