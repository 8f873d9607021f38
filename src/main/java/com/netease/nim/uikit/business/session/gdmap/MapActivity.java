/*
 * Displays a received location message on an AMap map and lets the user navigate to it, forward
 * it, or show their own position beside it. The static start method puts a MyLocationAttachment
 * into the intent, and initView copies it into the presenter, fills in the title and address,
 * places a marker at the location and centres the camera there. Forwarding goes straight to the
 * contact picker when the attachment already has a cover. Otherwise it requests storage
 * permission, screenshots the map, crops the centre, uploads it, and opens the picker once the
 * presenter's uploadMapResult fires. The picker's result comes back through onActivityResult,
 * which sends the message or saves it locally. Tapping locate sets isNeedMove before starting a
 * fresh location client, so the first successful fix also re-centres the camera.
 */
package com.netease.nim.uikit.business.session.gdmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.business.session.gdmap.vm.MapVM;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.gdmap.GoToMap;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.BitmapUtil;
import com.garrano.lib.base.utils.ImageUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Screen state is split between this activity (map objects, markers, location client) and the
 * MapVM presenter, which holds the attachment, the last located coordinates and the upload result.
 */
public class MapActivity extends BaseMvpActivity<MapVM> {            

    /**
     * The MapView needs the activity lifecycle forwarded to it, which onResume, onPause and
     * onDestroy below do.
     */
    MapView mMapView = null;

    /**
     * onActivityResult uses these codes to pick the session type of the forwarded message: person
     * means P2P and team means Team.
     */
    public static final int REQUEST_CODE_FORWARD_PERSON = 1;
    public static final int REQUEST_CODE_FORWARD_TEAM = 2;

    /**
     * The attachment travels as a Serializable extra under the key "attachment", the same key
     * initView reads back. It must not be null, because initView dereferences it at once.
     */
    public static void start(Context context, MyLocationAttachment locationAttachment) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("attachment", locationAttachment);
        context.startActivity(intent);
    }

    AMap aMap;
    TextView mTvMapTitle;
    TextView mTvAddress;
    ImageView mIvNagGo;
    /**
     * Marker for the user's own located position, replaced on each successful fix.
     */
    Marker myMarker;

    @NotNull
    @Override
    public Class<MapVM> getPresenterClazz() {
        return MapVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    /**
     * A new client is built each time the locate button is tapped, and the old one is stopped and
     * destroyed first.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * The loading dialog is closed on every callback, including a null or failed result, so it
     * never stays up after a location attempt. Error code 0 is success; only then are the
     * coordinates stored on the presenter and the markers redrawn.
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation address) {
            LogUtil.d("onLocationChanged address2:" + address);
            LoadingDialogUtil.closeDialog();
            if (null != address) {
                //定位成功回调信息，设置相关消息
                int errorCode = address.getErrorCode();
                if (errorCode == 0) {
                    mPresenter.mLatitude = address.getLatitude();
                    mPresenter.mLongitude = address.getLongitude();
                    addMarkerInScreenCenter();
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + errorCode + ", errInfo:"
                            + address.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mPresenter.attachment = (MyLocationAttachment) getIntent().getSerializableExtra("attachment");
        mMapView = (MapView) findViewById(R.id.map);
        mTvMapTitle = findViewById(R.id.tv_map_title);
        mTvAddress = findViewById(R.id.tv_map_address);
        mIvNagGo = findViewById(R.id.iv_nav_go);
        View ivBack = findViewById(R.id.iv_back);
        View ivMore = findViewById(R.id.iv_more);
        View getLocation = findViewById(R.id.iv_get_location);
        // The title and address come only from the attachment, so the header shows the shared
        // place even after the user locates themselves.
        mTvMapTitle.setText(mPresenter.attachment.locationName);
        mTvAddress.setText(mPresenter.attachment.address);
        // The saved state is passed to the MapView before getMap is called, so the map is created
        // with that state before anything is drawn on it.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
        // The attachment's marker is placed before the camera moves, so the shared location is the
        // first thing in view.
        addMiddleMarker();
        moveCamera(mPresenter.attachment.latitude, mPresenter.attachment.longitude);
        addClickListener(mIvNagGo);
        addClickListener(ivBack);
        addClickListener(ivMore);
        addClickListener(getLocation);
    }

    /**
     * Inflates the purple marker layout and uses it as the icon. An anchor of 0.5, 0.5 centres the
     * icon on the coordinate instead of hanging it from its bottom edge. This is also called after
     * aMap.clear(), which wipes every marker, to put the shared location back.
     */
    private void addMiddleMarker() {
        LatLng latLng = new LatLng(mPresenter.attachment.latitude, mPresenter.attachment.longitude);
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_gd_marker_purple, mMapView, false);
        aMap.addMarker(new MarkerOptions().position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(inflate)));
    }


    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_more) {
            showSendMore();
        } else if (view.getId() == R.id.iv_nav_go) {
            showMapGo();
        } else if (view.getId() == R.id.iv_get_location) {
            // The dialog shown here is closed by the location listener or by the client-creation
            // failure path in initLocation.
            LoadingDialogUtil.showDialog(mContext, "");
            // Setting the flag before locating means only the next successful fix moves the
            // camera; addMarkerInScreenCenter clears it after one use.
            isNeedMove = true;
            initLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled picker returns here without sending anything.
        if (resultCode != -1) {
            return;
        }
        // Only the first chosen id is used, so a multi-selection forwards to a single session.
        ArrayList<String> result = data.getStringArrayListExtra("RESULT_DATA");
        if (CommonUtil.isEmpty(result)) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FORWARD_PERSON:
                doForwardMessage(result.get(0), SessionTypeEnum.P2P);
                break;
            case REQUEST_CODE_FORWARD_TEAM:
                doForwardMessage(result.get(0), SessionTypeEnum.Team);
                break;
        }
    }

    private void showSendMore() {

        MyCustomAlertDialog alertDialog = new MyCustomAlertDialog(this);
        CustomDialogItem forward = new CustomDialogItem()
                .setTitle("转发")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        // An attachment that already has a cover image is forwarded as is. Without
                        // one, a cover has to be made from a map screenshot first, and the picker
                        // then opens from the upload observer in getData.
                        if (mPresenter.attachment != null && !TextUtils.isEmpty(mPresenter.attachment.cover)) {
                            ImSessionContactActivity.start(mContext,mPresenter.getForWardMessage());
                        } else {
                            checkPermissions();
                        }
                    }
                });
        alertDialog.addItem(forward);
        alertDialog.show();
    }


    @Override
    public void getData() {
        // Fires once the presenter publishes the upload result. It closes the dialog opened in the
        // screenshot callback and continues the forward flow by opening the contact picker.
        mPresenter.uploadMapResult.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                LoadingDialogUtil.closeDialog();
                ImSessionContactActivity.start(mContext,mPresenter.getForWardMessage());
            }
        });
    }

    /**
     * Always uses the attachment's zoom level, even when centring on the user's own position, with
     * tilt and bearing both 0.
     */
    private void moveCamera(double latitude, double longitude) {
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(latitude, longitude), mPresenter.attachment.zoomLevel, 0, 0
        )));
    }


    private void showMapGo() {
        MyCustomAlertDialog alertDialog = new MyCustomAlertDialog(mContext);
        // Both entries hand the attachment's coordinates, not the user's located position, to the
        // external map app.
        CustomDialogItem gaodeItem = new CustomDialogItem()
                .setTitle("高德地图")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        GoToMap.toGaoDe(mContext, mPresenter.attachment.latitude, mPresenter.attachment.longitude);
                    }
                });
        CustomDialogItem biduItem = new CustomDialogItem()
                .setTitle("百度地图")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        GoToMap.toBaidu(mContext, mPresenter.attachment.latitude, mPresenter.attachment.longitude);
                    }
                });
        alertDialog.addItem(gaodeItem);
        alertDialog.addItem(biduItem);
        alertDialog.show();
    }


    private void doForwardMessage(String content, SessionTypeEnum sessionType) {
        List<IMMessage> messageList = new ArrayList<>();
        SendMessgeToListEvent event = new SendMessgeToListEvent();
        // The custom message carries the whole attachment. Its content is set to "[位置]" as the
        // text summary of the message.
        IMMessage message = MessageBuilder.createCustomMessage(content, sessionType, mPresenter.attachment);
        message.setContent("[位置]");
        // When SessionUtil says the target cannot receive messages, nothing goes over the network.
        // The message is stored locally with fail status. For P2P, a second IsNoFriendAttachment
        // message is also stored with success status and unread counting turned off, so it does
        // not add to the unread badge.
        if (!SessionUtil.getIsCanSendMsg(content, sessionType)) {
            messageList.add(message);
            message.setStatus(MsgStatusEnum.fail);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
            if (sessionType == SessionTypeEnum.P2P) {
                IMMessage imMessage2 = MessageBuilder.createCustomMessage(content, sessionType, new IsNoFriendAttachment());
                imMessage2.setContent(" ");
                imMessage2.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                imMessage2.setConfig(config);
                NIMClient.getService(MsgService.class).saveMessageToLocal(imMessage2, false);
                messageList.add(imMessage2);
            }
        } else {
            messageList.add(message);
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        // Both branches post the resulting messages through EventBus so any listening message list
        // can show them, and both show the "已发送" toast.
        event.messageList = messageList;
        EventBus.getDefault().post(event);
        ToastUtil.showToast("已发送");
    }


    private void initLocation() {
        // Tearing down the previous client first keeps at most one client delivering callbacks to
        // the shared listener.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            // If the client cannot be built, the dialog opened by the click handler is closed
            // here, because no listener callback will ever arrive.
            LoadingDialogUtil.closeDialog();
            return;
        }
        //初始化定位参数
        mLocationOption = mPresenter.getDefaultOption();
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

        mLocationClient.startLocation();
    }

    private void addMarkerInScreenCenter() {
        // Clearing the map also removes the shared-location marker, which is why addMiddleMarker
        // is called again below.
        aMap.clear();
        LatLng latLng = new LatLng(mPresenter.mLatitude, mPresenter.mLongitude);
        View inflate = LayoutInflater.from(this).inflate(R.layout.view_gd_marker_my, mMapView, false);
        if (myMarker != null) {
            myMarker.remove();
        }
        myMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromView(inflate)));
        addMiddleMarker();
        if (isNeedMove) {
            isNeedMove = false;
            moveCamera(mPresenter.mLatitude, mPresenter.mLongitude);
        }
    }

    private void checkPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Storage permission is requested because the screenshot and its crop are written to files
        // before upload; if it is denied, only a toast is shown.
        rxPermissions.request(new MyPermissionUtil().STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            ToastUtil.showToast("请授予保存的权限");
                        } else {
                            getMapCover();
                        }
                    }
                });
    }

    /**
     * One-shot flag that lets a single location fix re-centre the camera.
     */
    boolean isNeedMove = false;

    private void getMapCover() {
        // Only the two-argument callback does any work; the one-argument one is empty.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {
                LoadingDialogUtil.showDialog(mContext, "");
                String path = ImageUtil.saveBitmapPath(mContext, bitmap, false);
                // Width and height are read back from the saved file, and its centre becomes the
                // centre of the crop.
                int[] widthAndHeight = BitmapUtil.getImageWidthHeight(path);
                int width = widthAndHeight[0];
                int height = widthAndHeight[1];
                int x = width / 2;
                int y = height / 2;
                LogUtil.d("width:" + width);
                LogUtil.d("height:" + height);
                // The crop is 230 by 87 dp in pixels. For example, at density 3 on a 1080x1920
                // screenshot, width2 is 690 and height2 is 261, so x is 540 and y is 960. The crop
                // then starts at (195, 830), since 261/2 is 130 in integer division. A screenshot
                // smaller than the crop makes Bitmap.createBitmap throw.
                int width2 = UIUtil.dipToPx(230);
                int height2 = UIUtil.dipToPx(87);
                LogUtil.d("x -- :" + (x - width2 / 2));
                LogUtil.d("x  -- :" + (y - height2 / 2));
                LogUtil.d("width2 -- :" + width2);
                LogUtil.d("height2  -- :" + height2);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, x - width2 / 2, y - height2 / 2, width2, height2);
                String path2 = ImageUtil.saveBitmapPath2(mContext, newBitmap, false);
                // The upload result is delivered through uploadMapResult, which getData observes
                // to finish forwarding.
                mPresenter.uploadMapPic(path2);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // The location client is stopped and destroyed alongside the map so no location callback
        // reaches a destroyed activity.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
