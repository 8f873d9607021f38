/*
 * Lets the user pick a location on an AMap map and send it. The device fix and camera moves feed
 * LocationMapVM, which fills the nearby and search POI lists that the two adapters show. On send,
 * the map is screenshotted and its centre cropped and uploaded. The resulting MyLocationAttachment
 * is then returned as the activity result, or posted on EventBus when the presenter's isRnGet is
 * set. The isNeedChange flag is shared by the location listener and the camera-finish callback: a
 * list selection clears it so that the next of those callbacks is skipped, and that skipping
 * callback sets it back to true.
 */
package com.netease.nim.uikit.business.session.gdmap;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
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
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.adapter.PoiItemAdapter;
import com.netease.nim.uikit.business.session.gdmap.vm.LocationMapVM;
import com.netease.nim.uikit.business.session.gdmap.vm.view.LocationMapView;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.gdmap.MyPoiItem;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.BitmapUtil;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.ImageUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocationMapActivity extends BaseMvpActivity<LocationMapVM> implements LocationMapView {

    /**
     * 定位需要的权限
     */
    static final String[] LOCATIONGPS = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Search result list heights in pixels: 260 dp while the list is collapsed, 400 dp while the
     * search box is being used (see setSearchHeight).
     */
    private int searchListHeight_mini = UIUtil.dipToPx(260.0F);
    private int searchListHeight_max = UIUtil.dipToPx(400.0F);
    MapView mMapView = null;
    RecyclerView mRvPoi;
    RecyclerView mRvSearchPoi;
    View vShowSearch;
    View vCancelSearch;
    View vCloseSearch;
    ConstraintLayout mClSearchPoi;
    EditText mEdtSearch;
    ImageView mIvGetLocation;
    ImageView ivCover;
    ImageView ivPurpleMiddle;
    TextView mTvSend;

    PoiItemAdapter poiAdapter;
    PoiItemAdapter poiSearchAdapter;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Whether the next location fix or camera-finish should be processed; cleared by a POI
     * selection so the programmatic camera move does not trigger a reverse geocode or re-centre,
     * and reset by whichever of those callbacks runs first.
     */
    boolean isNeedChange = true;
    /**
     * Marker at the device or passed-in position; kept so getMapCover can remove it before the
     * screenshot.
     */
    Marker screenMarkerMy = null;
    /**
     * The single purple marker, shared by addPurplemarker and addPurplemarker2, so adding one
     * always replaces the previous one.
     */
    Marker screenMarker2 = null;
    /**
     * Carries every delayed UI task posted here; onPause drops all of them, so a pending keyboard
     * show, panel hide or screenshot is lost if the screen pauses within 100 ms.
     */
    Handler mainHandler = new Handler();

    MyLocationStyle myLocationStyle;

    AMap aMap;


    @Override
    public int getLayoutId() {
        return R.layout.activity_map_location;
    }

    @NotNull
    @Override
    public Class<LocationMapVM> getPresenterClazz() {
        return LocationMapVM.class;
    }

    @Override
    public void getData() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        // Presenter is wired first because the send label and both adapter lists below are read
        // from it.
        mPresenter.setLocationMapView(this);
        mPresenter.getIntent(getIntent());

        mMapView =  findViewById(R.id.map);
        mRvPoi =  findViewById(R.id.rv_poi);
        vShowSearch =  findViewById(R.id.ll_search_show);
        mClSearchPoi =  findViewById(R.id.cl_map_search2);
        vCancelSearch =  findViewById(R.id.tv_cancel_search);
        vCloseSearch =  findViewById(R.id.iv_close_search);
        mRvSearchPoi =  findViewById(R.id.rv_poi_search);
        mEdtSearch =  findViewById(R.id.edt_search_key);
        ivPurpleMiddle =  findViewById(R.id.iv_purple_middle);
        mTvSend =  findViewById(R.id.tv_send);
        // The map SDK needs the view lifecycle forwarded: onCreate here, onResume, onPause and
        // onDestroy in the overrides below.
        mMapView.onCreate(savedInstanceState);
        mIvGetLocation =  findViewById(R.id.iv_get_location);
        ivCover =  findViewById(R.id.iv_cover);
        View view =  findViewById(R.id.tv_finish);

        mTvSend.setText(mPresenter.sendTvTips);

        if(aMap==null){
            aMap = mMapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
            }
        });


        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Zoom is stored on the presenter so later moveCamera calls keep the user's
                // current zoom instead of resetting it.
                mPresenter.zoomLevel = cameraPosition.zoom;
                LogUtil.d("onCameraChangeFinish address2: zoom:" + mPresenter.zoomLevel);
                //设置中心点的动画
                startJumpAnimation(cameraPosition.target);
            }
        });


        // Both adapters wrap the presenter's lists directly, so the presenter fills them and the
        // view only calls notifyDataSetChanged.
        poiAdapter = new PoiItemAdapter(mPresenter.poiItemList);
        mRvPoi.setLayoutManager(new LinearLayoutManager(mContext));
        mRvPoi.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.setPoiSelect(position);

            }
        });

        poiSearchAdapter = new PoiItemAdapter(mPresenter.poiSearchItemList);
        mRvSearchPoi.setLayoutManager(new LinearLayoutManager(mContext));
        mRvSearchPoi.setAdapter(poiSearchAdapter);
        poiSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.setPoiSearchSelect(position);

            }
        });

        // Starts a first location client right away; the permission grant below calls initLocation
        // again, which destroys this client and creates a new one.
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
                // Runs a keyword search on every edit, including the empty text set by
                // clearSearchKeyData.
                mPresenter.searchPoiKey(mContext, s.toString().trim(), true);
            }
        });

        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consuming the IME search action only hides the keyboard; the search itself
                // already ran from the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard2();
                    return true;
                }
                return false;
            }
        });

        mEdtSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets the EditText still handle the touch (focus, cursor) after
                // the list is expanded.
                setSearchHeight(true);

                return false;
            }
        });


        addClickListener(mIvGetLocation);
        addClickListener(mTvSend);
        addClickListener(view);
        addClickListener(vShowSearch);
        addClickListener(vCancelSearch);
        addClickListener(vCloseSearch);


        new RxPermissions(this)
                .request(new MyPermissionUtil().LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            // A denial only posts the string event "showSetPermission" on
                            // EventBus; nothing else on this screen reacts to it.
                            EventBus.getDefault().post("showSetPermission");
                        } else {
                            initLocation();
                        }
                    }
                });

    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if(v.getId() == R.id.ll_search_show){
            mClSearchPoi.setVisibility(View.VISIBLE);


            // The keyboard is shown 100 ms after the panel becomes visible, through mainHandler.
            mEdtSearch.setFocusable(true);

            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyBoard(mEdtSearch);

                }
            }, 100);

        }else  if(v.getId() == R.id.tv_cancel_search || v.getId() == R.id.iv_close_search){

            clearSearchKeyData();

        }else  if(v.getId() == R.id.tv_finish){

            finish();
        }else  if(v.getId() == R.id.tv_send){
            // Send flow: hide the centre pin, centre on the presenter's selected item, replace all
            // markers with one purple marker, then screenshot after 100 ms. This relies on
            // mPresenter.mPoiItem already holding a selection.
            ivPurpleMiddle.setVisibility(View.GONE);
            hideKeyboard(mEdtSearch.getWindowToken());

            moveCamera(mPresenter.mPoiItem.lat, mPresenter.mPoiItem.lon);
            // aMap.clear() removes every marker, including screenMarkerMy, before the send marker
            // is drawn.
            aMap.clear();
            addPurplemarker2(mPresenter.mPoiItem.lat, mPresenter.mPoiItem.lon);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClSearchPoi.setVisibility(View.GONE);
                    getMapCover();
                }
            }, 100);


        }else if(v.getId() == R.id.iv_get_location){
            // The locate button reuses the search reset, which also restarts location from the
            // device fix.
            clearSearchKeyData();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mainHandler.removeCallbacksAndMessages(null);
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The location client keeps running until it is stopped here; it is created in
        // initLocation, not in onCreate.
        if(mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }


    /**
     * Resets search mode: empties the results, clears the text and all markers, shows the centre
     * pin again and hides the panel 100 ms after the keyboard hide request.
     */
    private void clearSearchKeyData() {
        mPresenter.poiSearchItemList.clear();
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
        // Re-arms processing so the fresh fix from initLocation below is handled even if a
        // selection had cleared the flag.
        isNeedChange = true;

        if(mPresenter.rnLocationAttachment != null){
            // Dropping the passed-in attachment makes initLocation and the listener use the device
            // position from now on.
            mPresenter.rnLocationAttachment = null;

        }

        initLocation();
    }


    //初始化计算位置
    private void initLocation() {
        // Tears down any earlier client so only one client and one listener registration exist;
        // initLocation runs up to three ways (initView, permission grant, search reset).
        if(mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = getDefaultOption();

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.setLocationListener(mLocationListener);

        //带入了位置时先移动到该位置
        if(mPresenter.isRnGet && mPresenter.rnLocationAttachment != null){
            // With a passed-in attachment the camera jumps there before any fix arrives; the
            // listener then keeps the view there instead of re-centring.
            moveCamera(mPresenter.rnLocationAttachment.latitude, mPresenter.rnLocationAttachment.longitude);

        }

        //开启定位
        mLocationClient.startLocation();
    }

    /**
     * 获取默认配置
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //使用高精度模式定位
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Options: high-accuracy mode without waiting for GPS first, a 30000 ms (30 s) network
        // timeout, and continuous updates every 21600000 ms (6 h), because setOnceLocation is
        // false. Each update runs the listener again.
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000);//超时时间
        mOption.setInterval(21600000);
        //定位结果中返回address信息
        mOption.setNeedAddress(true);

        mOption.setOnceLocation(false);

        mOption.setOnceLocationLatest(false);

        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        mOption.setSensorEnable(false);

        //开启wifi扫描
        mOption.setWifiScan(true);

        //开启缓存机制
        mOption.setLocationCacheEnable(true);

        return mOption;
    }


    private void addMarkerMy(double lat, double lon) {
        LatLng latLng = new LatLng(lat, lon);

        View view = LayoutInflater.from(LocationMapActivity.this).inflate(R.layout.view_gd_marker_my, mMapView, false);
        // Anchor 0.5, 0.5 centres the inflated icon on the coordinate rather than placing its
        // bottom edge there.
        screenMarkerMy = aMap.addMarker(new MarkerOptions().position(latLng).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromView(view)));

    }


    /**
     * Runs after every camera move ends and, despite its name, only decides whether to
     * reverse-geocode the new map centre through the presenter.
     */
    public void startJumpAnimation(LatLng target) {
        LogUtil.d("target 000 lat:" + target.latitude);
        LogUtil.d("target 000 lon:" + target.longitude);
        LogUtil.d("target 000 isNeedChange:" + isNeedChange);

        // A selection-driven move is skipped once, and the flag is re-armed for the next move.
        if (!isNeedChange) {
            isNeedChange = true;
            return;
        }

        // The first camera settle after opening is skipped, so the initial position does not
        // trigger a geocode.
        if (isInit) {
            isInit = false;
        } else {
            mPresenter.geocodeSearch(mContext, target.latitude, target.longitude);
        }


    }

    private void moveCamera(double lat, double lon) {
        // Tilt and bearing are fixed at 0, and the zoom comes from the presenter's last recorded
        // zoomLevel.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon),mPresenter.zoomLevel, 0, 0)));

        // While a passed-in attachment is active, each move also wipes all markers from the map.
        if(mPresenter.isRnGet && mPresenter.rnLocationAttachment != null){
            aMap.clear();
        }
    }



    private void getMapCover() {
        //上个大头针消失
        if(screenMarkerMy !=null){
            screenMarkerMy.remove();
        }

        // The screenshot is taken asynchronously; only the two-argument callback does work.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                //截屏后开启转圈
                LoadingDialogUtil.showDialog(mContext,"");
                // The full screenshot is saved first, and its path is kept in oldPath1 so
                // onUploadPicResult can delete it.
                String path = ImageUtil.saveBitmapPath(mContext, bitmap, false);
                oldPath1 = path;
                int[] wh = BitmapUtil.getImageWidthHeight(path);


                int width = wh[0];
                int height = wh[1];

                int centerX =width/2;
                int centerY = height/2;

                LogUtil.d("width:" + width);
                LogUtil.d("height:" + height);

                int width2 = UIUtil.dipToPx(230.0F);
                int height2 = UIUtil.dipToPx(87.0F);

                // Crops a 230×87 dp box centred on the screenshot. For example, with a 1080×1920
                // image and 3 px per dp, the box is 690×261, so x = 540 − 345 = 195 and y = 960 −
                // 130 = 830.
                int x = centerX - width2/2;
                int y = centerY - height2/2;

                LogUtil.d("x -- :" + x);
                LogUtil.d("x  -- :" + y);
                LogUtil.d("width2 -- :" + width2);
                LogUtil.d("height2  -- :" + height2);

                //截取中心区域
                Bitmap newbm = Bitmap.createBitmap(bitmap, x, y, width2, height2);
                String path2 = ImageUtil.saveBitmapPath2(mContext, newbm, false);
                oldPath2 = path2;
                // The cropped image path goes to the presenter for upload, and the result comes
                // back through onUploadPicResult.
                mPresenter.uploadMapPic( path2);


            }
        });

    }



    @Override
    public void onPoiResult() {
        poiAdapter.notifyDataSetChanged();
        // The list jumps back to the top only when the refreshed nearby list has items.
        if(poiAdapter.getData()!=null && poiAdapter.getData().size()>0){
            mRvPoi.scrollToPosition(0);
        }
    }

    /**
     * 周边列表中的地点被选中
     * @param myPoiItem
     */
    @Override
    public void onPoiSelect(MyPoiItem myPoiItem) {
        //地址不需要刷新
        isNeedChange = false;
        poiAdapter.notifyDataSetChanged();
        hideKeyboard(mEdtSearch.getWindowToken());
        itemSelect(myPoiItem);

    }

    /**
     * 搜索结果中的地点被选中
     * @param myPoiItem
     */
    @Override
    public void onPoiSearchSelect(MyPoiItem myPoiItem) {
        // Skips the reverse geocode that the coming camera move would otherwise trigger, so the
        // selected result stays selected.
        isNeedChange = false;

        hideKeyboard2();
        // The fixed centre pin is hidden here because a floating purple marker at the chosen point
        // replaces it.
        ivPurpleMiddle.setVisibility(View.GONE);

        itemSelect(myPoiItem);

        //悬浮紫色大头针
        addPurplemarker(myPoiItem.lat, myPoiItem.lon);

        // The adapter is refreshed with the current keyword, and the list then shrinks to its
        // collapsed height.
        poiSearchAdapter.notifiDdata(mEdtSearch.getText().toString().trim());

        setSearchHeight(false);


    }

    private void itemSelect(MyPoiItem myPoiItem) {
        double lat = myPoiItem.lat;
        double lon = myPoiItem.lon;
        LogUtil.d("poiItem2 lat:  " + lat + "," + lon);
        // Centres the map on the item, keeping the current zoom.
        moveCamera(lat, lon);
    }

    /**
     * Draws the send-time marker using a different layout from addPurplemarker.
     */
    private void addPurplemarker2(double lat, double lon) {
        if(screenMarker2 != null){
            screenMarker2.remove();
        }
        LatLng latLng = new LatLng(lat, lon);

        View view = LayoutInflater.from(LocationMapActivity.this).inflate(R.layout.view_gd_marker_purple2, mMapView, false);
        screenMarker2 = aMap.addMarker(new MarkerOptions().position(latLng).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromView(view)));
    }

    private void addPurplemarker(double lat, double lon) {
        if(screenMarker2 != null){
            screenMarker2.remove();
        }
        LatLng latLng = new LatLng(lat, lon);

        View view = LayoutInflater.from(LocationMapActivity.this).inflate(R.layout.view_gd_marker_purple, mMapView, false);
        screenMarker2 = aMap.addMarker(new MarkerOptions().position(latLng).anchor((float) 0.5, (float) 0.5).icon(BitmapDescriptorFactory.fromView(view)));
    }

    @Override
    public void onUploadPicResult(MyLocationAttachment locationAttachment) {
        // Both temporary screenshot files are deleted and their paths cleared, whether or not the
        // upload produced an attachment.
        LoadingDialogUtil.closeDialog();

        if(!TextUtils.isEmpty(oldPath1)){
            FileUtils2.deleteFile(new File(oldPath1));
            oldPath1 = "";
        }

        if(!TextUtils.isEmpty(oldPath2)){
            FileUtils2.deleteFile(new File(oldPath2));
            oldPath2 = "";
        }


        // A null attachment keeps the screen open and restores the centre pin so the user can
        // retry sending.
        if(locationAttachment != null){

            // Started normally, the attachment returns to the caller under the extra
            // "locationAttachment" with RESULT_OK. With isRnGet, it is posted on EventBus instead
            // and no result is set.
            if(!mPresenter.isRnGet){
                Intent intent = new Intent();
                intent.putExtra("locationAttachment",locationAttachment);
                setResult(RESULT_OK,intent);
            }else {
                // The JSON form is built only for logging; the attachment object itself is posted.
                String addressJson = new Gson().toJson(locationAttachment);
                LogUtil.d("addressJson:" + addressJson);

                //发送address给前端
                EventBus.getDefault().post(locationAttachment);

            }

            finish();
        }else {
            ToastUtil.showToast("无法发送");
            ivPurpleMiddle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPoiKetResult() {
        // Refreshes the search results with the current keyword so the adapter can use it when
        // drawing rows.
        poiSearchAdapter.notifiDdata(mEdtSearch.getText().toString().trim());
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
    private void setSearchHeight(boolean isShow) {
        mIsShowSearch = isShow;
        // Only the layout params height is changed; the new height shows when the list is next
        // laid out.
        mRvSearchPoi.getLayoutParams().height = isShow ? searchListHeight_max : searchListHeight_mini;
    }



    boolean isInit = true;


    public String oldPath1;
    public String oldPath2;


    /**
     * Opens this screen for a result, using LOCATION as the request code; the caller reads the
     * "locationAttachment" extra from the result.
     */
    public static void start(Activity activity, int LOCATION) {

        Intent intent = new Intent(activity, LocationMapActivity.class);
        activity.startActivityForResult(intent, LOCATION);

    }



    //声明AMapLocationListener 接口 当监听到定位改变时，只需要重写onLocationChanged中的即可。
    AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            LogUtil.d("onLocationChanged address2:" + aMapLocation);

            // Checked before the null and error test, so a fix is skipped once after a selection
            // even if it failed.
            if (!isNeedChange) {
                isNeedChange = true;
                return;
            }


            if (aMapLocation != null) {
                // An error code of 0 means the fix succeeded; other codes are only logged and
                // change nothing on screen.
                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    mPresenter.mLatitude = aMapLocation.getLatitude();//获取纬度
                    mPresenter.mLongitude = aMapLocation.getLongitude();//获取经度

                    mPresenter.mCityCode = aMapLocation.getCityCode();
                    mPresenter.mCityName = aMapLocation.getCity();//城市信息

                    String address = aMapLocation.getAddress();//地址
                    String PROVINCE = aMapLocation.getProvince();
                    String DISTRICT = aMapLocation.getDistrict();
                    String STREET = aMapLocation.getStreet();
                    String STREET_NUM = aMapLocation.getStreetNum();
                    String AOI_NAME = aMapLocation.getPoiName();
                    String FLOOR = aMapLocation.getFloor();

                    LatLng myLatLng = new LatLng(mPresenter.mLatitude, mPresenter.mLongitude);

                    //带入了位置时以该位置为准
                    if(mPresenter.isRnGet && mPresenter.rnLocationAttachment!=null){
                        // Passed-in branch: the city code is blanked and a preselected item is
                        // built from the attachment. Nearby POIs are searched and the marker is
                        // drawn at that point, but the camera is not moved, because initLocation
                        // already moved it there.
                        mPresenter.mCityCode = "";

                        MyPoiItem poiItem= new MyPoiItem();
                        double latitude = mPresenter.rnLocationAttachment.latitude;
                        double longitude = mPresenter.rnLocationAttachment.longitude;

                        poiItem.lat = latitude;
                        poiItem.lon = longitude;

                        poiItem.title = mPresenter.rnLocationAttachment.locationName;
                        poiItem.address = mPresenter.rnLocationAttachment.address;
                        poiItem.isSelect = true;
                        // Each synthesized item is given a distance of 100 before it goes to the
                        // presenter's searchPoi along with the search centre.
                        poiItem.setDistance(100);
                        mPresenter.searchPoi(mContext, poiItem, latitude, longitude, true);
                        addMarkerMy(latitude, longitude);
                        return;
                    }


                    LatLonPoint mLatLonPoint = new LatLonPoint(mPresenter.mLatitude, mPresenter.mLongitude);
                    MyPoiItem poiItem= new MyPoiItem();
                    poiItem.title = AOI_NAME;
                    poiItem.address = address;
                    poiItem.lat = aMapLocation.getLatitude();
                    poiItem.lon = aMapLocation.getLongitude();
                    poiItem.setDistance(100);
                    // Normal branch: the marker, nearby search and camera all use the device fix,
                    // so each later periodic update re-centres the map on the device.
                    addMarkerMy(mPresenter.mLatitude, mPresenter.mLongitude);
                    mPresenter.searchPoi(mContext, poiItem, mPresenter.mLatitude, mPresenter.mLongitude, true);

                    moveCamera(mPresenter.mLatitude, mPresenter.mLongitude);

                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

}
