/*
 * Presenter for a location-picker map screen: it reverse-geocodes a coordinate, searches AMap for
 * points of interest near it or by keyword, keeps the results with selection flags, uploads a map
 * snapshot and builds a location attachment from the current selection. geocodeSearch hands off to
 * getRegeocodeResult, which stores mCityName and mCityCode, builds a head item and calls
 * searchPoi; searchPoi fills poiItemList, selects its first entry and notifies the view. mPoiItem
 * holds the current selection, which the nearby result, setPoiSelect or setPoiSearchSelect set and
 * uploadMapPic reads. setLocationMapView must be called before any search or upload completes,
 * because no callback checks the view for null.
 */
package com.netease.nim.uikit.business.session.gdmap.vm;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.business.session.gdmap.vm.view.LocationMapView;
import com.netease.nim.uikit.my.bean.UploadPicResultBean;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.garrano.lib.base.gdmap.MyPoiItem;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.http.UploadPicBean;
import com.garrano.lib.base.utils.File64Util;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocationMapVM extends BasePresenter {

    LocationMapView locationMapView;
    final String pageName = "LocationMap";
    /**
     * Current selection; null until a nearby result arrives or a list row is selected, and
     * uploadMapPic reads its title, address and coordinates.
     */
    public MyPoiItem mPoiItem;
    /**
     * Reference point for every distance in both searches; it stays 0 until the caller assigns it.
     */
    public double mLatitude = 0;
    public double mLongitude = 0;
    public float zoomLevel = 16;
    /**
     * Nearby results, cleared and refilled by each nearby callback; when searchPoi gets a head
     * item, it sits at index 0.
     */
    public final List<MyPoiItem> poiItemList = new ArrayList<>();
    public final List<MyPoiItem> poiSearchItemList = new ArrayList<>();
    public int searchLocationPageNo = 0;
    /**
     * True only when the last nearby page came back full, e.g. 50 items with pageSize 50 gives
     * true and 37 items gives false.
     */
    public boolean isCanLoadMoreLocation = false;

    public int searchPoiKeyPageNo = 0;
    public boolean isCanLoadMoreKey = false;
    /**
     * Most recent keyword search; replies from any other PoiSearch are dropped, so a slow reply to
     * an earlier keyword cannot overwrite newer results.
     */
    private PoiSearch lastKeySearch;

    /**
     * Page size for both queries and the threshold for both load-more flags.
     */
    final int pageSize = 50;

    /**
     * Set by the reverse geocode and overwritten by every keyword result, so it ends up holding
     * the city of the last keyword item; uploadMapPic copies it into the attachment.
     */
    public String mCityName;
    /**
     * Set by the reverse geocode and passed as the city to both search queries.
     */
    public String mCityCode;

    int oldPosition = 0;


    public boolean isRnGet;
    /**
     * Parsed from the addressJson extra; getIntent leaves any earlier value in place when the
     * extra is empty or malformed.
     */
    public MyLocationAttachment rnLocationAttachment;

    /**
     * Label chosen by getIntent: "完成" when isRnGet is true, "发送" otherwise.
     */
    public String sendTvTips = "";


    public void setLocationMapView(LocationMapView locationMapView) {
        this.locationMapView = locationMapView;
    }


    /**
     * 获取附近的poi信息
     * @param context
     * @param poiFirst
     * @param lat
     * @param lon
     * @param isFirst
     */
    public void searchPoi(Activity context, final MyPoiItem poiFirst, final double lat, final double lon, final boolean isFirst) {


        LogUtil.d("searchPoi--");
        // Distances are measured from mLatitude/mLongitude, while the search is centred on the
        // lat/lon arguments, so the two points agree only when the caller set the fields to the
        // same coordinate.
        final LatLng mlatLng1 = new LatLng(mLatitude, mLongitude);

        // The keyword is empty and only this category filter applies, so the query returns any POI
        // of these types inside the bound.
        String searchType = "汽车服务,汽车销售,汽车维修,摩托车服务,餐饮服务,购物服务,生活服务,体育休闲服务,医疗保健服务,住宿服务,风景名胜,商务住宅,政府机构及社会团体,科教文化服务,交通设施服务,金融保险服务,公司企业,道路附属设施,地名地址信息,公共设施";

        PoiSearch.Query query = new PoiSearch.Query("", searchType, mCityCode);
        query.setPageSize(pageSize);
        final PoiSearch poiSearch = new PoiSearch(context, query);
        // Circular bound of radius 3000 centred on (lat, lon).
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 3000));

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult result, int i) {


                PoiSearch.Query query = result == null ? null : result.getQuery();

                ArrayList<PoiItem> pois = result == null ? null : result.getPois();
                // The list is cleared before the result is checked, so a null or empty reply
                // leaves it empty when the view is notified.
                poiItemList.clear();


                if (pois != null && pois.size() > 0) {


                    if (pois.size() < pageSize) {
                        isCanLoadMoreLocation = false;
                    } else {
                        isCanLoadMoreLocation = true;
                    }

                    // poiFirst is inserted only when the search returned at least one POI; its
                    // distance is recomputed here from the reference point.
                    if (poiFirst != null) {

                        final LatLng mlatLng2 = new LatLng(poiFirst.lat, poiFirst.lon);
                        float distance = AMapUtils.calculateLineDistance(mlatLng1, mlatLng2);
                        poiFirst.setDistance((int) distance);
                        poiItemList.add(0, poiFirst);
                    }

                    for (PoiItem poiItem : pois) {
                        // Untitled items are skipped, so the list can be shorter than pois, while
                        // the load-more flag still follows the raw page size.
                        if (poiItem != null && !TextUtils.isEmpty(poiItem.getTitle())) {

                            final LatLng mlatLng2 = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                            float distance = AMapUtils.calculateLineDistance(mlatLng1, mlatLng2);


                            String city = poiItem.getCityName();
                            String address = poiItem.getSnippet();

                            MyPoiItem myPoiItem = new MyPoiItem();
                            myPoiItem.title = poiItem.getTitle();
                            myPoiItem.address = poiItem.getSnippet();
                            myPoiItem.lat = poiItem.getLatLonPoint().getLatitude();
                            myPoiItem.lon = poiItem.getLatLonPoint().getLongitude();
                            myPoiItem.setDistance((int) distance);
                            myPoiItem.isSelect = false;
                            poiItemList.add(myPoiItem);


                            LogUtil.d("poi: title:" + poiItem.getTitle());
                            LogUtil.d("poi: address" + address);
                        }
                    }

                    // Selects index 0, which is poiFirst when one was given, and updates mPoiItem.
                    resetPoiLocation();
                    locationMapView.onPoiResult();
                } else {
                    // With no results, mPoiItem keeps its previous value even though the list is
                    // now empty.
                    isCanLoadMoreLocation = false;
                    locationMapView.onPoiResult();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

                LogUtil.d("onPoiItemSearched:" + poiItem);
            }
        });

        // Asynchronous; each call makes a new PoiSearch with no staleness check, so replies to
        // overlapping calls each overwrite poiItemList as they arrive.
        poiSearch.searchPOIAsyn();
    }


    /**
     * 重置选中标志
     */
    private void resetPoiLocation() {

        // Exactly one entry ends up flagged; on an empty list nothing changes and mPoiItem keeps
        // its old value.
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
     * poi关键词检索
     * @param context
     * @param poiKey
     */
    public void searchPoiKey(Activity context, String poiKey, final boolean isApp) {
        LogUtil.d("searchPoiKey:" + poiKey);

        // An empty key sets lastKeySearch to null so that any pending reply is dropped, then
        // notifies the view at once with the empty list and sends no request.
        poiSearchItemList.clear();
        if (TextUtils.isEmpty(poiKey)) {
            lastKeySearch = null;
            locationMapView.onPoiKetResult();
            return;
        }
        final LatLng mlatLng1 = new LatLng(mLatitude, mLongitude);

        LogUtil.d("searchPoiKeyPageNo:" + searchPoiKeyPageNo);
        // Keyword query with no category and no bound, scoped only by mCityCode.
        PoiSearch.Query query = new PoiSearch.Query(poiKey, "", mCityCode);
        query.setPageSize(pageSize);

        final PoiSearch poiSearch = new PoiSearch(context, query);
        lastKeySearch = poiSearch;

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult result, int i) {

                if (poiSearch != lastKeySearch) {
                    return;
                }
                PoiSearch.Query query = result == null ? null : result.getQuery();

                // POIs are read only when the code is 1000 and the result is non-null; any other
                // code is treated as no results.
                ArrayList<PoiItem> pois = (i == 1000 && result != null) ? result.getPois() : null;

                LogUtil.d("searchPoiKey code:" + i + "result :" + result);
                if (pois != null && pois.size() > 0) {

                    if (pois.size() < pageSize) {
                        isCanLoadMoreKey = false;
                    } else {
                        isCanLoadMoreKey = true;
                    }

                    // Unlike the nearby search, untitled items are not filtered out here.
                    for (PoiItem poiItem : pois) {
                        String address = poiItem.getSnippet();

                        MyPoiItem myPoiItem = new MyPoiItem();
                        myPoiItem.isSelect = false;

                        mCityName = poiItem.getCityName();

                        final LatLng mlatLng2 = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                        float distance = AMapUtils.calculateLineDistance(mlatLng1, mlatLng2);
                        // The distance is also written onto the AMap PoiItem itself, not only onto
                        // the copy.
                        poiItem.setDistance((int) distance);


                        myPoiItem.title = poiItem.getTitle();
                        myPoiItem.address = poiItem.getSnippet();
                        myPoiItem.lat = poiItem.getLatLonPoint().getLatitude();
                        myPoiItem.lon = poiItem.getLatLonPoint().getLongitude();
                        myPoiItem.setDistance((int) distance);
                        poiSearchItemList.add(myPoiItem);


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

        poiSearch.searchPOIAsyn();
    }


    /**
     * 列表选中改变
     * @param position
     */
    public void setPoiSelect(int position) {

        // Recorded before the null check, so it changes even when the method returns early.
        oldPosition = position;
        if (poiItemList == null) {
            return;
        }
        for (MyPoiItem myPoiItem : poiItemList) {
            if (myPoiItem == null) {
                continue;
            }

            myPoiItem.isSelect = false;
        }
        // position must be a valid index whose element is non-null, or get or the field access
        // throws; null elements are only skipped while clearing the flags.
        poiItemList.get(position).isSelect = true;
        mPoiItem = poiItemList.get(position);

        locationMapView.onPoiSelect(poiItemList.get(position));
    }


    public void setPoiSearchSelect(int position) {

        if (poiSearchItemList == null) {
            return;
        }
        for (MyPoiItem myPoiItem : poiSearchItemList) {
            if (myPoiItem == null) {
                continue;
            }

            myPoiItem.isSelect = false;
        }
        poiSearchItemList.get(position).isSelect = true;
        // Selecting a search row moves mPoiItem to the search list, so the next upload describes
        // this item; oldPosition is left untouched.
        mPoiItem = poiSearchItemList.get(position);

        locationMapView.onPoiSearchSelect(poiSearchItemList.get(position));
    }


    /**
     * 上传图片
     * @param path
     */
    public void uploadMapPic(String path) {

        // A missing file returns without notifying the view.
        if (!new File(path).exists()) {
            return;
        }
        LogUtil.d("uploadMapPic path:" + path);


        UploadPicBean uploadPicBean = new UploadPicBean();
        // Builds a data URL of the form "data:<mime>;base64,<content>".
        uploadPicBean.base64Str = "data:" + File64Util.getMimeType(new File(path)) + ";base64," + File64Util.fileBase64(path);
        // Strips CR and LF, which the encoder may insert as line breaks inside the base64 text.
        uploadPicBean.base64Str = uploadPicBean.base64Str.replaceAll("\r|\n", "");

        uploadPicBean.dirName = "gdMap";

        String jsonStr = new Gson().toJson(uploadPicBean);
        LogUtil.d("uploadPicBean.base64Str:" + uploadPicBean.base64Str);

        HttpManager.getInstance2(pageName).sendPostJson(HttpUrlManager.UPLOAD_PIC, jsonStr, new MyRequestCallBack<UploadPicResultBean>() {
            @Override
            public void onSuccess(UploadPicResultBean uploadPicResultBean) {

                // Success needs a non-empty returned path; the attachment then combines mPoiItem,
                // mCityName and zoomLevel, with the uploaded path as its cover.
                if (uploadPicResultBean != null && !TextUtils.isEmpty(uploadPicResultBean.getAllPath())) {

                    MyLocationAttachment locationAttachment = new MyLocationAttachment();
                    locationAttachment.city = mCityName;
                    locationAttachment.locationName = mPoiItem.title;
                    locationAttachment.address = mPoiItem.address;
                    locationAttachment.latitude = mPoiItem.lat;
                    locationAttachment.longitude = mPoiItem.lon;
                    locationAttachment.zoomLevel = zoomLevel;

                    locationAttachment.cover = uploadPicResultBean.getAllPath();
                    locationMapView.onUploadPicResult(locationAttachment);
                } else {
                    // An empty reply and a transport failure both report null, so the view handles
                    // a single failure value.
                    locationMapView.onUploadPicResult(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                locationMapView.onUploadPicResult(null);
            }
        });

    }

    /**
     * 逆地理编码 坐标 -> 地址
     * @param context
     * @param lat
     * @param lon
     */
    public void geocodeSearch(Activity context, final double lat, final double lon) {
        LogUtil.d("geocodeSearch:");

        GeocodeSearch geocoderSearch;
        LatLonPoint point = new LatLonPoint(lat, lon);

        final Activity activity = context;
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                LogUtil.d("onRegeocodeSearched:");
                // Continues in getRegeocodeResult, which chains into searchPoi, so one
                // geocodeSearch call ends in a nearby POI list.
                getRegeocodeResult(activity, regeocodeResult, i, lat, lon);

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                LogUtil.d("geocodeResult:");

            }
        });
        // Radius 200 around the point, with the "autonavi" coordinate type.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }


    /**
     * 地理编码回调
     * @param context
     * @param regeocodeResult
     * @param i
     * @param lat
     * @param lon
     */
    private void getRegeocodeResult(Activity context, RegeocodeResult regeocodeResult, int i, final double lat, final double lon) {
        // Continues only for code 1000 with a non-null formatted address; otherwise nothing is
        // searched and the view hears nothing.
        if (i == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                List<AoiItem> aoiItems = regeocodeResult.getRegeocodeAddress().getAois();
                List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();

                // Head item for the nearby list; searchPoi overwrites this 0 distance with one
                // measured from mLatitude/mLongitude.
                MyPoiItem myPoiItem = new MyPoiItem();
                myPoiItem.address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                myPoiItem.lon = lon;
                myPoiItem.lat = lat;
                myPoiItem.setDistance(0);


                // City name and code are stored before searchPoi runs, so the nearby query uses
                // the new code.
                mCityName = regeocodeResult.getRegeocodeAddress().getCity();
                mCityCode = regeocodeResult.getRegeocodeAddress().getCityCode();
                // The title comes from the geocoder's first nearby POI, or falls back to the fixed
                // "我的位置" label when it has none.
                if (poiItems != null && poiItems.size() > 0) {
                    myPoiItem.title = poiItems.get(0).getTitle();
                } else {
                    myPoiItem.title = "我的位置";
                }
                searchPoi(context, myPoiItem, lat, lon, true);

                LogUtil.d("geocodeSearch:" + regeocodeResult.getRegeocodeAddress().getFormatAddress());
                if (regeocodeResult.getRegeocodeAddress().getBusinessAreas() != null
                        && regeocodeResult.getRegeocodeAddress().getBusinessAreas().size() > 0) {
                    LogUtil.d("geocodeSearch: getAois:" + regeocodeResult.getRegeocodeAddress().getBusinessAreas().get(0).getName());
                }
                LogUtil.d("geocodeSearch: getBuilding " + regeocodeResult.getRegeocodeAddress().getBuilding());

                for (AoiItem aoiItem : aoiItems) {
                    LogUtil.d("aoiItem:" + aoiItem.getAoiName());
                }
                for (PoiItem poiItem : poiItems) {
                    String city = poiItem.getCityName();
                    LogUtil.d("poi------:" + poiItem.getSnippet());
                }
            }
        }
    }


    /**
     * 接收rn的数据
     * @param intent
     */
    public void getIntent(Intent intent) {

        // sendTvTips is set first and only replaced when isRnGet is false, so the RN path keeps
        // "完成".
        isRnGet = intent.getBooleanExtra("isRnGet", false);
        sendTvTips = "完成";
        if (!isRnGet) {
            sendTvTips = "发送";
            return;
        }

        String addressJson = intent.getStringExtra("addressJson");

        if(TextUtils.isEmpty(addressJson)){
            return;
        }
        // Malformed JSON is caught and printed, and rnLocationAttachment keeps whatever it held
        // before.
        try {
            rnLocationAttachment = new Gson().fromJson(addressJson, MyLocationAttachment.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送
     */
    public void sendLocation() {

    }


}
