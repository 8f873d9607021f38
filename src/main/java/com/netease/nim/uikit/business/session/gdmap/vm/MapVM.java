/*
 * Presenter for a map screen: it supplies AMap location-client options, wraps the attachment field
 * into an IM custom message, and uploads a map snapshot whose URL it publishes through
 * uploadMapResult. A successful upload also writes the URL into attachment.cover, so attachment
 * must be set before the upload and getForWardMessage called after the result arrives for the
 * message to carry the cover. An empty string in uploadMapResult signals a failed upload.
 */
package com.netease.nim.uikit.business.session.gdmap.vm;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.netease.nim.uikit.my.bean.UploadPicResultBean;
import com.netease.nim.uikit.my.session.attachment.MyLocationAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.http.UploadPicBean;
import com.garrano.lib.base.utils.File64Util;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.io.File;

public class MapVM extends BasePresenter {

    final String pageName = "LocationMap";
    public double mLatitude = 0;
    public double mLongitude = 0;
    public  MutableLiveData<String> uploadMapResult = new MutableLiveData<>();

    public MyLocationAttachment attachment;

    /**
     * Continuous locating in high-accuracy mode, with Wi-Fi scanning, address lookup and cached
     * fixes enabled.
     */
    public AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption aMapLocationClientOption = new AMapLocationClientOption();
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度模式
        aMapLocationClientOption.setGpsFirst(false);//可选，设置是否gps优先
        aMapLocationClientOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间

        aMapLocationClientOption.setInterval(21600000);//可选，设置定位间隔，6 * 60 * 60 * 1000
        aMapLocationClientOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        aMapLocationClientOption.setOnceLocation(false);//可选，设置是否单次定位
        aMapLocationClientOption.setOnceLocationLatest(false);
        // setLocationProtocol is a static method, so the protocol applies at class level and not
        // only to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        aMapLocationClientOption.setSensorEnable(false);//可选，设置是否使用传感器
        aMapLocationClientOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        aMapLocationClientOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位

        return aMapLocationClientOption;
    }

    public IMMessage getForWardMessage(){
        // Uses an empty session id and a null session type; attachment may still be null if
        // nothing set it.
        return MessageBuilder.createCustomMessage("", null, attachment);
    }

    /**
     * 上传图片
     * @param path
     */
    public void uploadMapPic(String path) {

        // A missing file returns without posting, so observers of uploadMapResult receive nothing.
        if (!new File(path).exists()) {
            return;
        }
        LogUtil.d("uploadMapPic path:" + path);


        UploadPicBean uploadPicBean = new UploadPicBean();
        uploadPicBean.base64Str = "data:" + File64Util.getMimeType(new File(path)) + ";base64," + File64Util.fileBase64(path);
        uploadPicBean.base64Str = uploadPicBean.base64Str.replaceAll("\r|\n", "");

        uploadPicBean.dirName = "gdMap";

        String jsonStr = new Gson().toJson(uploadPicBean);
        LogUtil.d("uploadPicBean.base64Str:" + uploadPicBean.base64Str);

        HttpManager.getInstance2(pageName).sendPostJson(HttpUrlManager.UPLOAD_PIC, jsonStr, new MyRequestCallBack<UploadPicResultBean>() {
            @Override
            public void onSuccess(UploadPicResultBean uploadPicResultBean) {

                // setValue must run on the main thread, so this relies on the callback arriving
                // there.
                if (uploadPicResultBean != null && !TextUtils.isEmpty(uploadPicResultBean.getAllPath())) {
                    if(attachment!=null){
                        attachment.cover = uploadPicResultBean.getAllPath();
                    }
                    uploadMapResult.setValue(uploadPicResultBean.getAllPath());
                }else{
                    // Both the empty-path case and onFailure post an empty string, and
                    // attachment.cover is left unchanged.
                    ToastUtil.showToast("");
                    uploadMapResult.setValue("");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                uploadMapResult.setValue("");
            }
        });

    }
}
