/*
 * Backs a post-composer screen by holding the picked media, chosen topic, location and goods, and
 * turning them into one forum post. getPicResult and getPicEditResult fill mImgDataList with
 * picked items and append a "+" placeholder when more may be added. publishContent starts the
 * send: for a gallery, images upload one after another as base64 JSON, each success moving to the
 * next index through mCurrentUploadPosition; for a video, the file is compressed when its bitrate
 * is high and then sent as a form. Both paths end in publish, which builds the request from the
 * shared fields. Results reach the screen only through the MutableLiveData fields.
 */
package com.telvimex.module.media.vm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvimex.module.media.bean.ForumGoodsBean;
import com.telvimex.module.media.bean.ForumPublishResultBean;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.bean.MediaHomeListData;
import com.telvimex.module.media.bean.MediaPublishItem;
import com.telvimex.module.media.bean.PublishForumRequestBean;
import com.telvimex.module.media.bean.UploadPicResultBean;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.silicon.VideoCompress;
import com.google.gson.Gson;
import com.garrano.lib.base.MyBaseUserInfo;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.http.UploadPicBean;
import com.garrano.lib.base.utils.File64Util;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MD5;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishMediaBaseVm extends BasePresenter {
    /**
     * Tag passed to HttpManager.getInstance2 for the upload and publish requests.
     */
    String pageName = "PublishForum";
    public MutableLiveData<Boolean> getDataResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> checkIsCanPublishResult = new MutableLiveData<>();
    public MutableLiveData<ForumPublishResultBean> publishResult = new MutableLiveData<>();
    public MutableLiveData<String> publishFailResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> getLocationResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> getTopicDataResult = new MutableLiveData<>();
    /**
     * Picked media in display order; in a gallery under maxSize it ends with one placeholder whose
     * isAdd is true and whose cover is "+".
     */
    public ArrayList<MediaPublishItem> mImgDataList = new ArrayList<>();
    /**
     * Most media items a gallery post may hold; getMaxSize counts against it.
     */
    int maxSize = 9;
    public int maxInputCount = 500;
    /**
     * Post kind, per the comment in getPicResult: 0 plain, 1 gallery, 2 video. publish sends it as
     * the request type.
     */
    public int selectType = 0;
    public List<MediaHomeBean> topicDataList = new ArrayList<>();
    /**
     * What the topic row shows: either every fetched topic or only the selected one.
     */
    public List<MediaHomeBean> showTopicDataList = new ArrayList<>();
    public MediaHomeBean mSelectTopic;
    public String topicId;
    public String topicTitle;
    String mContent = "";
    /**
     * Topic id chosen by publish; onSuccess copies it into the result.
     */
    String mTopicId = "";//选中话题 id

    public double lat;
    public double lon;
    public String locationName = "";
    public String address = "";
    public String city = "";
    public String cover = "";
    public float zoomLevel = 0f;

    public ArrayList<ForumGoodsBean> mGoodsBeanList = new ArrayList<>();
    public String mGoodsCover1 = "";


    /**
     * Expects a non-null bundle, since it reads the topic keys before getPicResult's own null
     * check.
     */
    public void init(Bundle bundle) {

        topicId = bundle.getString("topicId");
        topicTitle = bundle.getString("topicTitle");

        getPicResult(bundle);
    }

    //未添加图片的时候默认显示一个 添加图片按钮
    private void addPic() {
        // Placeholder tile: it cannot be moved, and publish, getImageSizeJson and getImagePathList
        // skip it because isAdd is set.
        MediaPublishItem item = new MediaPublishItem();
        item.cover = "+";
        item.isCanMove = false;
        item.isAdd = true;
        mImgDataList.add(item);
    }

    /**
     * Set when video compression starts, so onSuccess can log how long it took.
     */
    long startTime = 0;

    /**
     * Runs only when the bundle carries "imageList". It rebuilds mImgDataList from it, reads image
     * sizes and then signals getDataResult.
     */
    public void getPicResult(Bundle bundle) {
        if (bundle != null && null != bundle.getSerializable("imageList")) {
            // Video uses 100 as its maxInputCount and the other kinds use 500.
            selectType = bundle.getInt("selectType", 0);
            if (selectType == 2) {//视频
                maxInputCount = 100;
            } else {
                maxInputCount = 500;
            }
            mImgDataList.clear();
            try {
                // Each GLImage becomes a movable MediaPublishItem that keeps the picker's own
                // object, so a later upload writes uploadStr back onto that object.
                ArrayList<GLImage> imagePathList = (ArrayList<GLImage>) bundle.getSerializable("imageList");
                ArrayList<MediaPublishItem> tempDataList = new ArrayList<>();
                if (imagePathList.size() > 0) {
                    for (GLImage bean : imagePathList) {
                        MediaPublishItem item = new MediaPublishItem();
                        item.glImage = bean;
                        item.isCanMove = true;
                        tempDataList.add(item);
                    }
                }         //移除添加图片按钮
                if (mImgDataList.size() > 0) {
                    for (MediaPublishItem it : mImgDataList) {
                        if (it != null && it.isAdd) {
                            mImgDataList.remove(it);
                            break;
                        }
                    }
                }
                mImgDataList.addAll(tempDataList);
//                selectType  0 普通 1图集 -- 限制9个  2视频 = 限制1个
                if (mImgDataList.size() < maxSize && selectType != 2) {//是视频的时候 不再添加图片了
                    addPic();
                }
                // Runs before getDataResult fires, so items without a width get their size read
                // from the file first.
                checkImageSize();
                getDataResult.setValue(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the list with the edit screen's result. The list is cleared before the null check,
     * so a missing result leaves it empty with no placeholder and no signal.
     */
    public void getPicEditResult(Intent data) {
        mImgDataList.clear();
        if (data != null && null != data.getSerializableExtra("imageList")) {
            try {
                ArrayList<GLImage> imagePathList = (ArrayList<GLImage>) data.getSerializableExtra("imageList");
                ArrayList<MediaPublishItem> tempDataList = new ArrayList<>();
                if (imagePathList.size() > 0) {
                    for (GLImage bean : imagePathList) {
                        MediaPublishItem item = new MediaPublishItem();
                        item.glImage = bean;
                        item.isCanMove = true;
                        tempDataList.add(item);
                    }
                }
                mImgDataList.addAll(tempDataList);
                // Once every item is removed, the post drops back to kind 0, which the next branch
                // treats like a gallery and gives a "+" tile.
                if (mImgDataList.size() <= 0) {  //清空数据
                    selectType = 0;
                }
                // A video gets the placeholder only when empty, which selects a new video. Other
                // kinds get it while below maxSize.
                if (selectType == 2) {//视频
                    if (mImgDataList.size() <= 0) {
                        addPic();
                    }
                } else {
                    if (mImgDataList.size() < maxSize) {
                        addPic();
                    }
                }

                getDataResult.setValue(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Slots still free in a gallery; it reads the last item, so the list needs at least one entry.
     * Example: three images plus "+" is four items, giving 9 - 3 = 6. Nine images and no
     * placeholder give 0.
     */
    public int getMaxSize() {
        int result;
        if (mImgDataList.get(mImgDataList.size() - 1).isAdd) {
            result = maxSize - (mImgDataList.size() - 1); //最后一项是添加按钮，不计入
        } else {//不是添加按钮，全部计入
            result = maxSize - mImgDataList.size();
        }
        return result;
    }

    public void checkIsCanPublish(String content) {
        checkIsCanPublishResult.setValue(checkPublish(content));
    }

    /**
     * Kind 0 never allows publishing. A gallery needs more than one item, meaning a real image
     * besides the "+" tile. A video needs one item. Every allowed case also needs non-empty text.
     */
    private boolean checkPublish(String content) {
        //selectType  0 普通 1图集 2视频
        if (selectType == 0) {
            return false;
        } else if (selectType == 1) {
            if (mImgDataList.size() <= 1) {
                return false;
            }
        } else if (selectType == 2) {
            if (mImgDataList.size() < 1) {
                return false;
            }

        }
        return !TextUtils.isEmpty(content);
    }

    /**
     * Stores the text and starts the kind-specific upload chain; each chain ends in publish. Kind
     * 0 and empty text do nothing beyond clearing mContent.
     */
    public void publishContent(String content) {
        mContent = "";
        if (TextUtils.isEmpty(content)) {
            return;
        }
        mContent = content;
        if (selectType == 1) {//图集
            uploadMapPic(0);
        } else if (selectType == 2) {//视频
            // A video post holds its single item at index 0.
            videoSilicon(mImgDataList.get(0).glImage);  //压缩视频 --》上传  -->发布
        }
    }

    /**
     * Called only after every upload has succeeded, because it reads each item's uploadStr set by
     * the upload callbacks.
     */
    private void publish() {
        mTopicId = "";
        StringBuffer picBuffer = new StringBuffer();
        for (MediaPublishItem item : mImgDataList) {
            if (item != null && !item.isAdd) {
                picBuffer.append(item.glImage.uploadStr);
                picBuffer.append(",");
            }
        }
        // Removes the trailing comma. Example: "a.jpg,b.jpg," becomes "a.jpg,b.jpg", and with no
        // items the buffer stays empty.
        if (picBuffer.length() > 1) {
            picBuffer.deleteCharAt(picBuffer.length() - 1);
        }

        PublishForumRequestBean bean = new PublishForumRequestBean();
        bean.content = mContent;
        bean.image = picBuffer.toString();
        bean.type = selectType;//selectType  0 普通 1图集 2视频
        bean.lat = "" + lat;
        bean.lng = "" + lon;
        bean.imageSize = getImageSizeJson();
        bean.location = locationJson();

        // A topic passed in through init takes priority over one picked in the topic list; with
        // neither, parentId is empty.
        if (!TextUtils.isEmpty(topicId)) {
            mTopicId = topicId;
        } else if (null != mSelectTopic) {
            mTopicId = mSelectTopic.id;
        }
        bean.parentId = mTopicId;
        // Goods are attached only when some are chosen. shareId holds their comma-joined serial
        // numbers, and shopId comes from saved preferences.
        if (!TextUtils.isEmpty(getGoodsIds())) {//选了商品
            int shopId = SharedPreferencesUtils.loadint("shopId");
            bean.shareId = getGoodsIds();
            bean.shopId = "" + shopId;
        }
        String json = bean.getJson();
        LogUtil.d("publish json: " + json);
        HttpManager.getInstance2(pageName).sendPostJson(HttpUrlManager.FORUM_ADD, json, new MyRequestCallBack<ForumPublishResultBean>() {
            @Override
            public void onSuccess(ForumPublishResultBean result) {
                // Status 422 with code 425 sends the server message to publishFailResult. Status
                // 200 or 201 carries mTopicId in the result. Every other reply, and any request
                // failure, posts null.
                if (null != result && 422 == result.status && 425 == result.code) {
                    publishFailResult.setValue(result.msg);
                } else if (result != null && (result.status == 200 || result.status == 201)) {
                    LogUtil.d("publishResult: 0111");
                    result.topicId = mTopicId;
                    publishResult.setValue(result);
                } else {
                    LogUtil.d("publishResult: 0112");
                    publishResult.setValue(null);

                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                LogUtil.d("publishResult: 0113");
                publishResult.setValue(null);

            }
        });
    }


    /**
     * Fills in sizes only for real items whose width is not yet positive and whose file exists.
     * Images are read at once; for videos the size arrives later through a Glide callback.
     */
    private void checkImageSize() {
        for (MediaPublishItem item : mImgDataList) { //检查图片尺寸。
            if (!item.isAdd && null != item.glImage) {//只针对非最后一个添加图标（可以添加图片） 并且不为空。
                int width = item.glImage.getWidth();
                if (width > 0) {
                    LogUtil.d("--- ++++  --  文件信息 : width:" + item.glImage.getWidth() + "  height:" + item.glImage.getHeight());
                    continue;
                }
                File file = new File(item.glImage.getPath());
                if (!file.exists()) {
                    continue;
                }
                if (!item.glImage.isVideo()) {
                    getImageSize(file, item);
                } else {
                    getVideoSize(file, item);
                }
                width = item.glImage.getWidth();


            }
        }

    }

    /**
     * Loads the frame at 1,000,000 microseconds (one second in) as a Bitmap. Its width and height
     * are written onto the item when Glide delivers it, after this method returns, and any error
     * is dropped.
     */
    private void getVideoSize(File file, MediaPublishItem item) {

        try {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .frame(1000000)
                    .centerCrop();
            Glide.with(context).asBitmap().apply(options).load(file.getPath()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    LogUtil.d("--- ++++  --获取前 video : width:" + item.glImage.getWidth() + "  height:" + item.glImage.getHeight());
                    item.glImage.width = resource.getWidth();
                    item.glImage.height = resource.getHeight();
                    LogUtil.d("--- ****  --获取后 video : width:" + item.glImage.getWidth() + "  height:" + item.glImage.getHeight());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the header into outWidth and outHeight
     * without building pixels. An unreadable file leaves them at -1, which is stored as the size.
     */
    private void getImageSize(File file, MediaPublishItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        LogUtil.d("--- ++++  --获取前 image : width:" + item.glImage.getWidth() + "  height:" + item.glImage.getHeight());
        item.glImage.width = width;
        item.glImage.height = height;
        LogUtil.d("--- ****  --获取后 image : width:" + item.glImage.getWidth() + "  height:" + item.glImage.getHeight());
        // 只解码尺寸时 decodeFile 返回 null
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * One {width, height} object per real item, in list order, so the array matches the
     * comma-joined image list in publish. An empty list gives "[]".
     */
    private String getImageSizeJson() {

        try {
            JSONArray imageArray = new JSONArray();
            for (MediaPublishItem item : mImgDataList) { //检查图片尺寸。
                if (!item.isAdd && null != item.glImage) {//只针对非最后一个添加图标（可以添加图片） 并且不为空。
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("width", item.glImage.getWidth());
                    jsonObject.put("height", item.glImage.getHeight());
                    imageArray.put(jsonObject);
                }
            }
            return imageArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    // EXIF 方向值: 6 = 旋转90, 3 = 旋转180, 8 = 旋转270
    public static float getImageRotate(int result) {
        if (result == 6) {
            result = 90;
        } else if (result == 3) {
            result = 180;
        } else if (result == 8) {
            result = 270;
        } else {
            result = 0;
        }
        return result;
    }


    /**
     * Location is sent only once a place name is set, and otherwise as an empty string. Values
     * that fail to add are skipped, and whatever was added is still returned.
     */
    private String locationJson() {
        if (!TextUtils.isEmpty(locationName)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("latitude", lat);
                jsonObject.put("longitude", lon);
                jsonObject.put("locationName", locationName);
                jsonObject.put("address", address);
                jsonObject.put("city", city);
                jsonObject.put("cover", cover);
                jsonObject.put("zoomLevel", zoomLevel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        return "";
    }


    /**
     * Index being uploaded. The upload callback reads it to pick the next index, so only one image
     * upload runs at a time.
     */
    private int mCurrentUploadPosition; //当前上传的图片位置

    /**
     * Walks the list by recursion through callbacks. Reaching the end publishes, and reaching the
     * "+" tile also publishes because it only ever sits last.
     */
    public void uploadMapPic(int position) {
        LogUtil.d("uploadMapPic:position:--" + position);
        LogUtil.d("uploadMapPic:mImgDataLists.size:--" + mImgDataList.size());
        if (position >= mImgDataList.size()) {
            publish();//全部上传完成后发布
            return;
        }
        mCurrentUploadPosition = position;
        if (!mImgDataList.get(position).isAdd) { //不是添加按钮
            uploadMapPic(mImgDataList.get(position).glImage);
        } else { //添加按钮不需要上传，直接发布
            publish();
        }
    }

    /**
     * Sends the file as a data URI, "data:" + MIME type + ";base64," + content. If the file is
     * missing it returns without any callback, so the chain does not advance.
     */
    public void uploadMapPic(GLImage cloudUrlBean) {
        String imagePath = cloudUrlBean.getPath();


        File file = new File(imagePath);
        if (!file.exists()) {
            return;
        }
        LogUtil.d("uploadMapPic path:" + imagePath);

        UploadPicBean uploadPicBean = new UploadPicBean();
        StringBuffer base64Str = new StringBuffer();
        base64Str.append("data:").append(File64Util.getMimeType(new File(imagePath))).append(";base64,");
        base64Str.append(File64Util.fileBase64(imagePath));
        // Removes CR and LF so any line-wrapped base64 becomes one unbroken string inside the
        // JSON.
        uploadPicBean.base64Str = base64Str.toString().replaceAll("\r|\n", "");
        uploadPicBean.dirName = "ForumImage";

        String json = new Gson().toJson(uploadPicBean);
        LogUtil.d("uploadPicBean.base64Str:" + uploadPicBean.base64Str);
        HttpManager.getInstance2(pageName).sendPostJson(HttpUrlManager.UPLOAD_PIC, json, new MyRequestCallBack<UploadPicResultBean>() {
            @Override
            public void onSuccess(UploadPicResultBean result) {
                if (result != null && (result.status == 200 || result.status == 201)) {
                    // The server path is stored on the GLImage itself; publish later reads it as
                    // uploadStr.
                    cloudUrlBean.uploadStr = result.picturePath;

                    uploadMapPic(mCurrentUploadPosition + 1);
                } else {
                    LogUtil.d("publishResult: 01114");
                    publishResult.setValue(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String result) {
                LogUtil.d("publishResult: 01115");
                // An error code of 201 does not post null, so the screen gets no failure signal
                // for it.
                if (errorCode != 201) {
                    publishResult.setValue(null);
                }
            }
        });


    }

    /**
     * Comma-joins the serial numbers of the chosen goods, for example "s1,s2". No goods give an
     * empty string, which publish takes to mean no goods.
     */
    private String getGoodsIds() {
        StringBuffer goodsIds = new StringBuffer();
        if (null != mGoodsBeanList && mGoodsBeanList.size() > 0) {
            for (ForumGoodsBean bean : mGoodsBeanList) {
                goodsIds.append(bean.serialNumber);
                goodsIds.append(",");
            }
            goodsIds.deleteCharAt(goodsIds.length() - 1);
        }
        return goodsIds.toString();
    }

    //视频压缩：每秒数据量不超过1M时不压缩
    private void videoSilicon(GLImage image) {
        String videoPath = image.getPath();
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        long l = file.length() / (image.getDuration() / 1000);
        LogUtil.d("frameRate: " + l);
        if (l <= 1024 * 1024) {
            LogUtil.d("不压缩: ");
            uploadVideo(image, file);
            return;
        }
        String videoPath1 = file.getPath();

        // Compressed output goes to a new "txcb"-prefixed, time-stamped .mp4 in the app video
        // folder.
        final String destPath = FileUtils2.getVideoPath() + "txcb" + System.currentTimeMillis() + ".mp4";
        VideoCompress.compressVideoLow(videoPath1, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                LogUtil.d("videoSilicon  onStart : ");
            }

            @Override
            public void onSuccess() {
                LogUtil.d("videoSilicon  onSuccess time: " + (System.currentTimeMillis() - startTime));
                LogUtil.d("videoSilicon  onSuccess : ");
                File videoFile = new File(destPath);
                // If the compressed file is missing on success, nothing is uploaded and no result
                // is posted.
                if (videoFile.exists()) {
                    uploadVideo(image, videoFile);
                }
            }

            @Override
            public void onFail() {
                LogUtil.d("videoSilicon  onFail : ");
                // postValue is used here, unlike the other failures, so this callback may run off
                // the main thread.
                publishResult.postValue(null);
            }

            @Override
            public void onProgress(float percent) {
                LogUtil.d("videoSilicon  onProgress : " + percent);
            }
        });
    }

    /**
     * Uploads a copy whose name is "TXCB_" plus an MD5 of the account and current time, so
     * repeated posts do not collide. The copy, not the source, goes in the form.
     */
    public void uploadVideo(GLImage image, File file) {
        String imagePath = file.getPath();
        LogUtil.d("uploadMapPic path:" + imagePath);
        String videoName = "TXCB_" + MD5.MD5_32(MyBaseUserInfo.getAccount() + System.currentTimeMillis()) + ".mp4";
        File videoFile = new File(FileUtils2.getVideoPath(), videoName);
        FileUtils2.copyFile(file, videoFile, false);

        String url = HttpUrlManager.UPLOAD_FILE + "ForumVideo";
        HashMap<String, String> params = new HashMap<>();
        String picType = "file";
        // Over 300 MiB only a toast is shown, and publishResult is not set.
        if (videoFile.length() > 300 * 1024 * 1024) {
            ToastUtil.showToast("视频太大了");
            return;
        }
        List<File> files = new ArrayList<>();
        files.add(videoFile);
        HttpManager.getInstance2(pageName).sendForm(url, params, picType, files, new MyRequestCallBack<UploadPicResultBean>() {
            @Override
            public void onSuccess(UploadPicResultBean result) {
                // Only on success is the copy deleted and the post published. A failure posts
                // null.
                if (result != null && (result.status == 200 || result.status == 201)) {
                    FileUtils2.deleteFile(videoFile);
                    image.uploadStr = result.picturePath;
                    publish();
                } else {
                    publishResult.setValue(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String result) {
                publishResult.setValue(null);
            }

        });
    }

    /**
     * Missing coordinates default to 0. The text fields are stored as the intent gives them, so a
     * missing name becomes null and locationJson then leaves location out.
     */
    public void getLocationResult(Intent data) {
        if (null == data) return;
        lat = data.getDoubleExtra("lat", 0);
        lon = data.getDoubleExtra("lon", 0);
        locationName = data.getStringExtra("locationName");
        address = data.getStringExtra("address");
        city = data.getStringExtra("city");
        address = data.getStringExtra("address");
        cover = data.getStringExtra("cover");
        zoomLevel = data.getFloatExtra("zoomLevel", 0);
        getLocationResult.setValue(true);
    }

    /**
     * Clears the goods before the null check, so a cancelled pick leaves no goods. The first
     * good's cover becomes mGoodsCover1.
     */
    public void getGoodsResult(Intent data) {
        mGoodsBeanList.clear();
        if (null == data) return;
        data.getSerializableExtra("goodsList");

        ArrayList<ForumGoodsBean> goodsList = (ArrayList<ForumGoodsBean>) data.getSerializableExtra("goodsList");
        mGoodsBeanList.addAll(goodsList);
        mGoodsCover1 = "";
        if (mGoodsBeanList.size() > 0) {
            ForumGoodsBean goodsBean = mGoodsBeanList.get(0);
            mGoodsCover1 = goodsBean.coverImg;
        }

    }


    /**
     * Returns the real picks without the "+" tile, in display order, to hand back to a picker or
     * editor.
     */
    public ArrayList<GLImage> getImagePathList() {
        ArrayList<GLImage> results = new ArrayList<>();
        for (MediaPublishItem item : mImgDataList) {
            if (item != null && !item.isAdd) {
                results.add(item.glImage);
            }
        }
        return results;
    }

    /**
     * Asks for the first five topics. A failure is only logged, so getTopicDataResult does not
     * fire.
     */
    public void getTopicData() {
        String url = HttpUrlManager.FORUM_TOPICS_LIST;
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 5);
        HttpManager.getInstance2("").sendGet(url, params, new MyRequestCallBack<MediaHomeListData>() {
            @Override
            public void onSuccess(MediaHomeListData result) {
                reSetTopicData(result);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                LogUtil.d("s");
            }
        });
    }

    /**
     * Both lists are replaced only when the nested data is present. The signal fires either way,
     * so the screen may redraw the old lists.
     */
    private void reSetTopicData(MediaHomeListData result) {
        if (null != result && null != result.data && null != result.data.data) {
            topicDataList.clear();
            showTopicDataList.clear();
            topicDataList.addAll(result.data.data);
            showTopicDataList.addAll(topicDataList);
        }
        LogUtil.d("showTopicDataList：" + showTopicDataList.size());
        getTopicDataResult.setValue(true);
    }

    /**
     * A selection narrows the shown list to that topic, marked selected. No selection clears
     * mSelectTopic, restores every fetched topic and unmarks them all, so publish then sends no
     * topic unless init gave one.
     */
    public void getTopicSelectResult(Bundle bundle) {
        showTopicDataList.clear();
        if (bundle != null && null != bundle.getSerializable("SelectTopic")) {
            mSelectTopic = (MediaHomeBean) bundle.getSerializable("SelectTopic");
            mSelectTopic.isSelect = true;
            showTopicDataList.add(mSelectTopic);
        } else {//清空选择 点开选择 什么都不选的时候
            mSelectTopic = null;
            showTopicDataList.addAll(topicDataList);
            for (MediaHomeBean bean : showTopicDataList) {
                if (null != bean) {
                    bean.isSelect = false;
                }
            }
        }

        getTopicDataResult.setValue(true);
    }


}
