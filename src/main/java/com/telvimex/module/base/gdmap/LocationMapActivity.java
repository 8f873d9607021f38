/*
 * Lets the user pick a place on an AMap map and hands it back to the calling activity as a result.
 * A location client supplies the current fix, and the listener stores it in the LocationMapVM
 * presenter, marks it on the map and loads nearby POIs into one list. Typing in the search field
 * loads keyword results into a second list. Picking a POI moves the camera there, while a finished
 * camera move can trigger a reverse geocode of the new center. The isNeedChange and isInit flags
 * decide which camera moves and fixes are acted on, and the send button packs the presenter's
 * mPoiItem into the result intent.
 */
package com.telvimex.module.base.gdmap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.telvimex.module.base.R;
import com.telvimex.module.base.gdmap.adapter.PoiItemAdapter;
import com.telvimex.module.base.gdmap.vm.LocationMapVM;
import com.telvimex.module.base.gdmap.vm.view.LocationMapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.gdmap.MyPoiItem;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.UIUtil;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocationMapActivity extends BaseMvpActivity<LocationMapVM> implements LocationMapView {

    /**
     * Opens the picker with startActivityForResult. On send, the result comes back as RESULT_OK
     * with extras lat, lon, locationName, address, city, zoomLevel and cover. The tv_finish button
     * finishes without setting a result here.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LocationMapActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Supplies LocationMapVM as the presenter type; the code below casts mPresenter to it to reach
     * its public fields.
     */
    @NotNull
    @Override
    public Class<LocationMapVM> getPresenterClazz() {
        return LocationMapVM.class;
    }

    View vShowSearch, vCancelSearch, vCloseSearch;
    EditText mEdtSearch;
    TextView mTvSend;

    public String oldPath1;
    public String oldPath2;

    @Override
    public int getLayoutId() {
        return R.layout.m_b_activity_map_location;
    }

    RecyclerView mRvPoi, mRvSearchPoi;
    ConstraintLayout mClSearchPoi;
    PoiItemAdapter poiAdapter, poiSearchAdapter;
    /**
     * Heights for the keyword result list, converted from dp to pixels once per instance: 400dp
     * while the user is in the search field, 260dp after a result is chosen; setSearchHeight
     * applies them.
     */
    private int searchListHeight_mini = UIUtil.dipToPx(260f);
    private int searchListHeight_max = UIUtil.dipToPx(400f);

    ImageView ivPurpleMiddle;
    ImageView mIvGetLocation, ivCover;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The view link and the launching intent reach the presenter before anything reads its
        // fields, such as sendTvTips a few lines below.
        mPresenter.setLocationMapView(this);
        mPresenter.getIntent(getIntent());
        mMapView = (MapView) findViewById(R.id.map);
        mRvPoi = (RecyclerView) findViewById(R.id.rv_poi);
        vShowSearch = (View) findViewById(R.id.ll_search_show);
        mClSearchPoi = (ConstraintLayout) findViewById(R.id.cl_map_search2);
        vCancelSearch = (View) findViewById(R.id.tv_cancel_search);
        vCloseSearch = (View) findViewById(R.id.iv_close_search);
        mRvSearchPoi = (RecyclerView) findViewById(R.id.rv_poi_search);
        mEdtSearch = (EditText) findViewById(R.id.edt_search_key);
        ivPurpleMiddle = (ImageView) findViewById(R.id.iv_purple_middle);
        mTvSend = (TextView) findViewById(R.id.tv_send);

        // MapView needs its activity's lifecycle calls. This onCreate pairs with onResume, onPause
        // and onDestroy below, and getMap is only used after it.
        mMapView.onCreate(savedInstanceState);
        mIvGetLocation = (ImageView) findViewById(R.id.iv_get_location);
        ivCover = (ImageView) findViewById(R.id.iv_cover);
        View vSend = (View) findViewById(R.id.tv_finish);

        mTvSend.setText(((LocationMapVM) mPresenter).sendTvTips);

        if (aMap == null) {
            aMap = mMapView.getMap();
            //设置放大缩小控制View否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
            }

            // Runs after every camera move, both user drags and moveCamera calls. The zoom is
            // saved so later moveCamera calls and the result extras keep the user's zoom, and the
            // new center goes to startJumpAnimation.
            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                ((LocationMapVM) mPresenter).zoomLevel = position.zoom;
                LogUtil.d("onCameraChangeFinish address2: " + "zoom:" + ((LocationMapVM) mPresenter).zoomLevel);
                startJumpAnimation(position.target);
            }
        });
        // Both adapters are built on the presenter's own lists, so the presenter fills them and
        // this view only refreshes them through onPoiResult, onPoiKetResult and the selection
        // callbacks.
        poiAdapter = new PoiItemAdapter(((LocationMapVM) mPresenter).poiItemList);
        mRvPoi.setLayoutManager(new LinearLayoutManager(mContext));
        mRvPoi.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.setPoiSelect(position);
            }
        });

        poiSearchAdapter = new PoiItemAdapter(((LocationMapVM) mPresenter).poiSearchItemList);
        mRvSearchPoi.setLayoutManager(new LinearLayoutManager(mContext));
        mRvSearchPoi.setAdapter(poiSearchAdapter);
        poiSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.setPoiSearchSelect(position);
            }
        });

        // Location starts here and again once permission is granted below. initLocation tears down
        // any earlier client first, so only the latest client keeps running.
        initLocation();

        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit searches again with the trimmed text, so the setText("") in
                // clearSearchKeyData also fires a search with an empty key.
                mPresenter.searchPoiKey(mContext, s.toString().trim(), true);
            }
        });
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard and consumes the action, because the
                // search already runs on every text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 处理事件
                    hideKeyboard2();
                    return true;
                }
                return false;
            }
        });
        mEdtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field grows the result list to its max height; returning false lets
                // the EditText still take the touch for focus and cursor.
                setSearchHeight(true);
                return false;
            }
        });
        addClickListener(mIvGetLocation);
        addClickListener(mTvSend);
        addClickListener(vSend);
        addClickListener(vShowSearch);
        addClickListener(vCancelSearch);
        addClickListener(vCloseSearch);

        // If location permission is refused, the string showSetPermission is posted on the default
        // EventBus. If it is granted, the location client is restarted so a fix can arrive now
        // that access is allowed.
        RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
        rxPermissions
                .request(new MyPermissionUtil().LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            EventBus.getDefault().post("showSetPermission");
                        } else {
                            initLocation();
                        }
                    }
                });
    }

    @Override
    public void getData() {
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        // Opening the search panel shows the keyboard 100 ms later, once the panel is visible and
        // the field focusable. onPause cancels this delayed step if the activity pauses first.
        if (v.getId() == R.id.ll_search_show) {
            mClSearchPoi.setVisibility(View.VISIBLE);
            mEdtSearch.setFocusable(true);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyBoard(mEdtSearch);
                }
            }, 100);
        } else if (v.getId() == R.id.tv_cancel_search || v.getId() == R.id.iv_close_search) {
            clearSearchKeyData();
        } else if (v.getId() == R.id.tv_finish) {
            finish();
        } else if (v.getId() == R.id.tv_send) {
            // Send: hides the center pin, marks mPoiItem on a cleared map, then returns its
            // coordinates, title and address. The city of the last fix and the last camera zoom
            // are returned with them.
            ivPurpleMiddle.setVisibility(View.GONE);
            hideKeyboard(mEdtSearch.getWindowToken());
            moveCamera(((LocationMapVM) mPresenter).mPoiItem.lat, ((LocationMapVM) mPresenter).mPoiItem.lon);
            aMap.clear();
            addPurplemarker2(((LocationMapVM) mPresenter).mPoiItem.lat, ((LocationMapVM) mPresenter).mPoiItem.lon);
            Intent intent = new Intent();
            intent.putExtra("lat", ((LocationMapVM) mPresenter).mPoiItem.lat);
            intent.putExtra("lon", ((LocationMapVM) mPresenter).mPoiItem.lon);
            intent.putExtra("locationName", ((LocationMapVM) mPresenter).mPoiItem.title);
            intent.putExtra("address", ((LocationMapVM) mPresenter).mPoiItem.address);
            intent.putExtra("city", ((LocationMapVM) mPresenter).mCityName);
            intent.putExtra("zoomLevel", ((LocationMapVM) mPresenter).zoomLevel);
            intent.putExtra("cover", "");
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.iv_get_location) {
            clearSearchKeyData();
        }
    }

    /**
     * Resets search. It empties the keyword results, removes all markers and shows the center pin
     * again, and hides the panel 100 ms after the keyboard is told to close. It then sets
     * isNeedChange and restarts location, so the next fix moves the camera and reloads nearby
     * POIs.
     */
    private void clearSearchKeyData() {
        ((LocationMapVM) mPresenter).poiSearchItemList.clear();
        poiSearchAdapter.notifyDataSetChanged();
        mEdtSearch.setText("");
        aMap.clear();
        ivPurpleMiddle.setVisibility(View.VISIBLE);
        hideKeyboard(mEdtSearch.getWindowToken());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mClSearchPoi.setVisibility(View.GONE);
            }
        }, 100);
        isNeedChange = true;
        initLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing every pending callback drops any delayed keyboard or panel change queued on
        // mainHandler, so none queued before the pause runs afterwards.
        mainHandler.removeCallbacksAndMessages(null);
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The client is stopped and released, and the field is nulled so no later call reaches the
        // destroyed client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    MapView mMapView = null;
    AMap aMap;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Set to false when a list item is picked, so the camera move that follows does not
     * reverse-geocode its new center. Whichever of startJumpAnimation or the location listener
     * sees it false first resets it to true and returns, so exactly one callback is skipped.
     */
    boolean isNeedChange = true;
    final static String[] LOCATIONGPS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Each call replaces the client with a fresh one using the default options and the shared
     * mLocationListener, so a restart always yields a new first fix.
     */
    private void initLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = getDefaultOption();

        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * Continuous high-accuracy updates with reverse-geocoded address. The timeout of 30000 ms is
     * 30 s, and the interval of 21600000 ms is 6 hours, so after the first fix repeats are six
     * hours apart while the client lives. setLocationProtocol is a static call, so HTTP applies
     * beyond this one option object.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 可选，设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 可选，设置是否gps优先
        mOption.setGpsFirst(false);
        // 可选，设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        // 可选，设置定位间隔
        mOption.setInterval(21600000);
        // 可选，设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        // 可选，设置是否单次定位
        mOption.setOnceLocation(false);
        // 可选，设置是否等待wifi刷新
        mOption.setOnceLocationLatest(false);
        // 可选，设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 可选，设置是否使用传感器
        mOption.setSensorEnable(false);
        // 可选，设置是否开启wifi扫描
        mOption.setWifiScan(true);
        // 可选，设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            LogUtil.d("onLocationChanged address2:" + aMapLocation);
            // A fix is ignored, with the flag reset, while a list selection is pending. Null fixes
            // are dropped, and error codes other than 0 are only logged.
            if (!isNeedChange) {
                isNeedChange = true;
                return;
            }
            if (aMapLocation != null) {
                // On success the presenter gets the coordinates, city code and city name. The
                // own-position marker is added, nearby POIs are requested with a MyPoiItem built
                // from this fix, and the camera jumps there.
                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    ((LocationMapVM) mPresenter).mLatitude = aMapLocation.getLatitude();//获取纬度
                    ((LocationMapVM) mPresenter).mLongitude = aMapLocation.getLongitude();//获取经度
                    ((LocationMapVM) mPresenter).mCityCode = aMapLocation.getCityCode();
                    ((LocationMapVM) mPresenter).mCityName = aMapLocation.getCity();
                    String address = aMapLocation.getAddress();
                    String province = aMapLocation.getProvince();
                    String district = aMapLocation.getDistrict();
                    String street = aMapLocation.getStreet();
                    String streetNum = aMapLocation.getStreetNum();
                    String poiName = aMapLocation.getPoiName();
                    String floor = aMapLocation.getFloor();
                    LatLng location = new LatLng(((LocationMapVM) mPresenter).mLatitude, ((LocationMapVM) mPresenter).mLongitude);
                    LatLonPoint mLatLonPoint = new LatLonPoint(((LocationMapVM) mPresenter).mLatitude, ((LocationMapVM) mPresenter).mLongitude);

                    MyPoiItem poiItem = new MyPoiItem();
                    poiItem.title = poiName;
                    poiItem.address = address;
                    poiItem.lat = aMapLocation.getLatitude();//获取纬度
                    poiItem.lon = aMapLocation.getLongitude();//获取经度
                    poiItem.setDistance(100);
                    addMarkerMy(((LocationMapVM) mPresenter).mLatitude, ((LocationMapVM) mPresenter).mLongitude);
                    mPresenter.searchPoi(mContext, poiItem, ((LocationMapVM) mPresenter).mLatitude, ((LocationMapVM) mPresenter).mLongitude, true);
                    moveCamera(((LocationMapVM) mPresenter).mLatitude, ((LocationMapVM) mPresenter).mLongitude);

                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());

                }
            }
        }
    };

    MyLocationStyle myLocationStyle;
    Marker screenMarkerMy = null;

    /**
     * Inflates the own-position layout into a bitmap icon centered on the point by the 0.5
     * anchors. In the shown code the marker goes only when aMap.clear() wipes the map.
     */
    private void addMarkerMy(double latitude, double longitude) {
        LatLng screenPosition = new LatLng(latitude, longitude);
        View view = LayoutInflater.from(this).inflate(R.layout.view_gd_marker_my, mMapView, false);
        screenMarkerMy = aMap.addMarker(new MarkerOptions()
                .position(screenPosition)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(view)));
    }

    Handler mainHandler = new Handler();

    /**
     * Starts no animation itself. After honoring isNeedChange, it skips the first camera finish
     * through isInit and otherwise asks the presenter to reverse-geocode the new center.
     */
    public void startJumpAnimation(LatLng target) {
        LogUtil.d("target 000 lat:" + target.latitude);
        LogUtil.d("target 000 lon:" + target.longitude);
        LogUtil.d("target 000 isNeedChange:" + isNeedChange);
        if (!isNeedChange) {
            isNeedChange = true;
            return;
        }
        if (isInit) {
            isInit = false;
        } else {
            mPresenter.geocodeSearch(mContext, target.latitude, target.longitude);
        }
    }

    /**
     * Lets startJumpAnimation ignore exactly the first camera-change finish that gets past the
     * isNeedChange check.
     */
    boolean isInit = true;

    /**
     * Jumps without animation to the point at the presenter's stored zoom, with tilt and bearing
     * 0. Like a drag, it ends in onCameraChangeFinish, which is why selection callbacks clear
     * isNeedChange before calling it.
     */
    private void moveCamera(double lat, double lon) {
        CameraPosition cameraPosition = new CameraPosition(new LatLng(lat, lon), ((LocationMapVM) mPresenter).zoomLevel,
                0, 0);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        aMap.moveCamera(cameraUpdate);
    }


    /**
     * Refreshes the nearby list and scrolls back to the top when it has items, so a new result set
     * starts at its first entry.
     */
    @Override
    public void onPoiResult() {
        poiAdapter.notifyDataSetChanged();
        if (poiAdapter.getData() != null && poiAdapter.getData().size() > 0) {
            mRvPoi.scrollToPosition(0);
        }
    }

    @Override
    public void onPoiSelect(MyPoiItem myPoiItem) {
        // A nearby item was picked. The flag is cleared before moveCamera so the camera finish it
        // causes does not start a reverse geocode.
        isNeedChange = false;
        poiAdapter.notifyDataSetChanged();
        hideKeyboard(mEdtSearch.getWindowToken());
        itemSelect(myPoiItem);
    }

    @Override
    public void onPoiSearchSelect(MyPoiItem myPoiItem) {
        // A keyword result was picked. The center pin gives way to a purple marker at the item,
        // the list is refreshed with the current keyword, the camera moves there without a
        // geocode, and the list shrinks to its mini height.
        isNeedChange = false;
        hideKeyboard2();
        ivPurpleMiddle.setVisibility(View.GONE);
        addPurplemarker(myPoiItem.lat, myPoiItem.lon);
        poiSearchAdapter.notifiDdata(mEdtSearch.getText().toString().trim());//在这里取值
        itemSelect(myPoiItem);
        setSearchHeight(false);
    }

    private void itemSelect(MyPoiItem poiItem) {
        double lat = poiItem.lat;
        double lon = poiItem.lon;
        LogUtil.d("poiItem2 lat:  " + lat + "," + lon);
        moveCamera(lat, lon);
    }

    /**
     * The one selection marker shared by addPurplemarker and addPurplemarker2. Each removes the
     * previous marker first, so only one selection marker is on the map at a time.
     */
    Marker screenMarker2 = null;

    /**
     * Same as addPurplemarker except for the layout: view_gd_marker_purple2 is used on send,
     * view_gd_marker_purple for a keyword selection.
     */
    private void addPurplemarker2(double latitude, double longitude) {
        if (screenMarker2 != null) {
            screenMarker2.remove();
        }
        LatLng screenPosition = new LatLng(latitude, longitude);
        View view = LayoutInflater.from(this).inflate(R.layout.view_gd_marker_purple2, mMapView, false);
        screenMarker2 = aMap.addMarker(new MarkerOptions()
                .position(screenPosition)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(view)));
    }

    private void addPurplemarker(double latitude, double longitude) {
        if (screenMarker2 != null) {
            screenMarker2.remove();
        }
        LatLng screenPosition = new LatLng(latitude, longitude);
        View view = LayoutInflater.from(this).inflate(R.layout.view_gd_marker_purple, mMapView, false);
        screenMarker2 = aMap.addMarker(new MarkerOptions()
                .position(screenPosition)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(view)));
    }

    @Override
    public void onPoiKetResult() {
        // Keyword results arrived; the adapter is refreshed with the field's current trimmed text.
        poiSearchAdapter.notifiDdata(mEdtSearch.getText().toString().trim());//在这里取值
    }

    private void hideKeyboard2() {
        hideKeyboard(mEdtSearch.getWindowToken());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }

    boolean mIsShowSearch;

    /**
     * Writes the height straight into the search list's existing layout params, 400dp when true
     * and 260dp when false, and keeps the flag on the activity.
     */
    private void setSearchHeight(boolean mIsShowSearch) {
        this.mIsShowSearch = mIsShowSearch;
        int mScrollHeight = mIsShowSearch ? searchListHeight_max : searchListHeight_mini;
        mRvSearchPoi.getLayoutParams().height = mScrollHeight;
    }

}
