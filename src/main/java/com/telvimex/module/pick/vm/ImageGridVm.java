/*
 * Backs a media picker grid by loading the device's folders, keeping every item of the chosen
 * folder, a filtered list for display, items just taken with the camera, and the user's selection.
 * Loading runs through a data source whose callback fills the lists, and folder or type changes
 * refilter the same lists. Every change then merges camera captures into the displayed list,
 * recomputes which items may be tapped, and posts to getDataResult. Selection toggles keep the
 * flags on displayed items in step with mSelectDataList, matching them by path. The first selected
 * item fixes the mode: images only, or a single video.
 */
package com.telvimex.module.pick.vm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.telvimex.module.pick.imagepicker.data.AbsDataSource;
import com.telvimex.module.pick.imagepicker.data.DataSourceFactory;
import com.telvimex.module.pick.imagepicker.data.ImageFolder;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ImageGridVm extends BasePresenter {

    /**
     * Posted with true whenever mShowDataList or its flags change, so the grid redraws.
     */
    public MutableLiveData<Boolean> getDataResult = new MutableLiveData<>();
    public MutableLiveData<Boolean> selectResult = new MutableLiveData<>();
    /**
     * Carries the selection size after an add; removeImageResult carries the index an item held in
     * mSelectDataList before removal.
     */
    public MutableLiveData<Integer> addImageResult = new MutableLiveData<>();
    public MutableLiveData<Integer> removeImageResult = new MutableLiveData<>();
    public String topicId;
    public String topicTitle;
    /**
     * Holds every item of the current folder before type filtering; mShowDataList is the filtered
     * view with camera captures prepended.
     */
    public List<GLImage> mAllDataList = new ArrayList<>();//保留所有数据
    public List<GLImage> mShowDataList = new ArrayList<>();
    private List<GLImage> mCameraDataList = new ArrayList<>();//相对应的相机拍摄数据
    public List<ImageFolder> mImageFolders = new ArrayList<>();
    public ArrayList<GLImage> mSelectDataList = new ArrayList<>();
    /**
     * Default cap, replaced by the option's limit in init.
     */
    public int maxSelectCount = 9;
    public boolean isFirst = true;//是否是进入第一次进行选择
    public boolean isCanChangeSelectType = true;//能否修改显示图片还是视频状态
    ImagePickerOption mOption;
    //显示类型 0都有 1图片 2视频
    int mPicType = 0;
    //筛选类型 0都可以 1：图片 2视频
    public int selectType = 0;
    public String unClickTips = "";

    /**
     * Id of the video fixing mode 2, or -1 while the first selected item is not a video.
     */
    long videoSelectId = -1;

    /**
     * Bound to the looper of the creating thread and set to null in onCleared, which is why
     * reLoadImage rebuilds it when null.
     */
    Handler mReLoadHandler = new Handler(Looper.myLooper());

    public void init(Bundle bundle) {
        if (bundle == null) return;

        // Without an option nothing is read, so every field keeps its default.
        if (bundle.get("option") == null) return;
        if (bundle.getSerializable("glImages") != null) {
            ArrayList<GLImage> list = (ArrayList<GLImage>) bundle.getSerializable("glImages");
            // Appended, so entries already in the list are kept.
            mSelectDataList.addAll(list);
        }
        mOption = (ImagePickerOption) bundle.getSerializable("option");
        selectType = bundle.getInt("selectType");
        isFirst = bundle.getBoolean("isFirst");
        topicId = bundle.getString("topicId");
        topicTitle = bundle.getString("topicTitle");
        isCanChangeSelectType = bundle.getBoolean("isCanChangeSelectType", true);

        // The bundle's selectType is kept as given; it is only recomputed from the selection after
        // the first toggle.
        maxSelectCount = mOption.getSelectMax();
        if (selectType == 2) {
            unClickTips = "最多添加1个视频";
        } else if (selectType == 1) {
            selectType = 1;
            unClickTips = "选择图片后不能选择视频";
        }
    }


    //按照点击的排序方式重新设置数据
    public void reSetDataByType(int type) {
        // The list is cleared first so that repeated calls rebuild it instead of adding to it.
        mShowDataList.clear();
        if (mAllDataList == null) return;

        this.mPicType = type;
        // Type 0 copies everything here, and the loop below adds nothing for it because neither
        // branch matches.
        if (mPicType == 0)//全部
            mShowDataList.addAll(mAllDataList);

        //类型筛选
        for (GLImage image : mAllDataList) {
            if (image == null) continue;

            if (mPicType == 1) {//图片
                if (!image.isVideo()) {
                    mShowDataList.add(image);
                }
            } else if (mPicType == 2) {//视频
                if (image.isVideo()) {
                    mShowDataList.add(image);
                }
            }
        }
        // Camera captures are merged before sorting, so they take their place by add time along
        // with the rest.
        addToShowImage();
        reSetIsCanSelect();
        Collections.sort(mShowDataList, comp);
        getDataResult.setValue(true);
    }

    //加载图片数据
    public void loadImageData(FragmentActivity activity) {
        loadImageData(activity, mOption);
    }

    //加载图片数据
    public void loadImageData(FragmentActivity activity, ImagePickerOption mOption) {
        LogUtil.d("loadImageData 1");
        // Each call builds a new source and listener, so results always land in the same lists of
        // this object.
        dataSource = DataSourceFactory.create(activity, null, mOption.getPickType());
        dataSource.setLoadedListener(new AbsDataSource.OnImagesLoadedListener() {
            @Override
            public void onImagesLoaded(List<ImageFolder> data) {
                if (data != null) {
                    mImageFolders.clear();
                    mImageFolders.addAll(data);
                }
                // Runs even when data is null, which clears both lists.
                checkData(data);
            }
        });
        if (dataSource != null) dataSource.reload();
    }

    public void checkData(List<ImageFolder> data) {
        mShowDataList.clear();
        mAllDataList.clear();
        if (data != null && data.size() > 0) {
            // The first folder is taken as the one holding every item.
            ImageFolder allImageFolder = data.get(0);
            if (allImageFolder != null) {
                mAllDataList.addAll(allImageFolder.images);
                mShowDataList.addAll(allImageFolder.images);
            }
        }
        // With a filter in effect, the lists are filtered and sorted again; type 0 keeps the
        // folder's own order.
        if (mPicType != 0)
            reSetDataByType(mPicType);

        // Only logs; with an empty list the index error is caught and printed, and loading goes
        // on.
        try {
            LogUtil.d("loadImageData mAllDataList。0  " + mAllDataList.get(0).getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adds nothing already added by reSetDataByType, since captures whose path is already
        // shown are skipped.
        addToShowImage();//添加相机拍摄的
        reSetIsCanSelect();
        getDataResult.setValue(true);
    }

    private AbsDataSource dataSource;

    //判断选择的文件是否可以
    public boolean checkSelectData2(GLImage file) {
        // Durations are in milliseconds: 4999 is rejected, 5000 passes, and anything from 120999
        // on is rejected, so 120998 is the longest accepted.
        if (file.isVideo() && file.getDuration() < 5 * 1000) {
            ToastUtil.showToast("只能发布大于5秒的视频哦");
            return false;
        } else if (file.isVideo() && file.getDuration() >= (2 * 60 * 1000 + 999)) {
            ToastUtil.showToast("只能发布小于2分钟的视频哦");
            return false;
        }
        boolean isSelect = checkSelectData(file);
        // Both results are posted even when the toggle was refused for a full selection.
        getDataResult.setValue(true);
        selectResult.setValue(true);
        return isSelect;
    }

    //切换选中状态
    private boolean checkSelectData(GLImage file) {
        if (file.isSelect) {
            // Must run before the removal below, while the item still holds its index in the list.
            getRemovePosition(file);
            file.isSelect = false;
            setShowItemIsSelect(file, false);
            mSelectDataList.remove(file);
            reCheckSelectData(file);
        } else {
            // The limit is checked only when adding, so deselection always works.
            if (mSelectDataList.size() >= maxSelectCount) {
                ToastUtil.showToast("最多只能选择" + maxSelectCount + "张照片");
                return false;
            }
            setShowItemIsSelect(file, true);
            file.isSelect = true;
            mSelectDataList.add(file);
            reCheckSelectData(file);
            addImageResult.setValue(mSelectDataList.size());
        }
        return true;
    }

    private void setShowItemIsSelect(GLImage file, boolean isSelect) {
        for (GLImage showImage : mShowDataList) {
            // Matching is by path, and only the first displayed item with that path is updated.
            if (showImage == null || TextUtils.isEmpty(file.getPath())) continue;
            if (file.getPath().equals(showImage.getPath())) {
                showImage.isSelect = isSelect;
                break;
            }
        }
    }

    //获取删除的索引数值
    private void getRemovePosition(GLImage file) {
        int size = mSelectDataList.size();
        for (int i = 0; i < size; i++) {
            GLImage selectImage = mSelectDataList.get(i);
            if (selectImage == null || TextUtils.isEmpty(file.getPath())) continue;

            if (file.getPath().equals(selectImage.getPath())) {
                removeImageResult.setValue(i);
                break;
            }
        }
    }

    //重新核实是否可以点击
    private void reCheckSelectData(GLImage file) {
        if (file == null) return;

        // The mode is taken from the selection as it stands after the change, then tap rights are
        // recomputed from it.
        checkSelectType();
        reSetIsCanSelect();
    }

    //检查选择图片的状态
    private void checkSelectType() {
        videoSelectId = -1;
        if (mSelectDataList != null && mSelectDataList.size() > 0) {
            // Only the first selected item decides the mode, so the order in which items were
            // picked matters.
            GLImage gl0 = mSelectDataList.get(0);
            if (gl0.isVideo()) {
                videoSelectId = gl0.getId();
                selectType = 2;
                unClickTips = "最多添加1个视频";
            } else {
                selectType = 1;
                unClickTips = "选择图片后不能选择视频";
            }
        } else {
            // When the type is locked, an empty selection keeps the mode given in init.
            if (isCanChangeSelectType) {
                selectType = 0;
                unClickTips = "";
            }
        }
    }

    private void reSetIsCanSelect2() {
        for (GLImage image : mShowDataList) {
            // Each item is first set to false, and a branch below sets it true only if it fits the
            // mode.
            image.isCanSelect = false;
            if (image == null) continue;
            if (selectType == 0) {//没有选择状态
                image.isCanSelect = true;
            } else if (selectType == 1) {//不是视频可以选
                if (!image.isVideo()) {
                    image.isCanSelect = true;
                }
            } else if (selectType == 2) {//只能选择一个视频 先选择
                // With no selection, any video may be picked; once one is picked, only the video
                // whose id equals videoSelectId stays tappable, and images never are in this mode.
                if (mSelectDataList.size() <= 0) {
                    if (image.isVideo())
                        image.isCanSelect = true;
                } else {
                    if (image.isVideo() && (image.getId() == videoSelectId)) {
                        image.isCanSelect = true;
                    }
                }
            }
        }
    }

    /**
     * Computes tap rights like the first part of reSetIsCanSelect, without marking already
     * selected items.
     */
    private void reSetIsCanSelect0() {
        if (selectType != 0) {
            reSetIsCanSelect2();
        } else {
            for (GLImage image : mShowDataList) {
                image.isCanSelect = true;
            }
        }
    }

    private void reSetIsCanSelect() {
        if (selectType != 0) {
            reSetIsCanSelect2();
        } else {
            for (GLImage image : mShowDataList) {
                image.isCanSelect = true;
            }
        }
        // This only sets isSelect to true and never clears it, so clearing is left to
        // setShowItemIsSelect.
        if (mSelectDataList != null && mSelectDataList.size() > 0) {//在这先把已经选择的赋值看是否有相同项 ，已选择的改为true
            for (GLImage fileSelect : mSelectDataList) {
                if (fileSelect == null || TextUtils.isEmpty(fileSelect.getPath())) continue;

                for (GLImage showImage : mShowDataList) {
                    if (showImage == null || TextUtils.isEmpty(showImage.getPath())) continue;
                    if (fileSelect.getPath().equals(showImage.getPath())) {
                        showImage.isSelect = true;
                        break;
                    }
                }
            }
        }
    }

    //按文件夹重新设置数据
    public void setDataByFolder(ArrayList<GLImage> mData) {
        // An empty folder leaves the current lists untouched and only shows a message.
        if (mData != null && mData.size() > 0) {
            mAllDataList.clear();
            mShowDataList.clear();
            mAllDataList.addAll(mData);
            reSetDataByType(mPicType);
        } else {
            ToastUtil.showToast("文件数据为空");
        }
    }

    //复制相关数据，就是复制相同类型
    public List<GLImage> copyData(int selectPosition) {
        List<GLImage> datas = new ArrayList<>();
        // selectPosition must be a valid index into mShowDataList; the result keeps display order
        // and holds only items of the tapped item's kind, either videos or non-videos.
        GLImage clickImage = mShowDataList.get(selectPosition);
        for (GLImage showImage : mShowDataList) {
            if (clickImage.isVideo() && showImage.isVideo()) {//如果是视频点击，则只挑选视频
                datas.add(showImage);
            } else if (!clickImage.isVideo() && !showImage.isVideo()) {
                datas.add(showImage);
            }
        }
        return datas;
    }


    public void onVideoCameraResult(Activity act, Intent data) {
        onCaptureVideoResult(data);
    }


    public void onPicCameraResult(Activity act, Intent data) {
        // Unlike the video path, a missing intent is checked here before the cast below is
        // attempted.
        if (data == null) return;
        onCapturePictureResult(data);
    }

    private void reLoadImage(Activity act) {
        if (dataSource != null)
            dataSource.reload();

        // Pending reloads are cancelled first, so repeated calls within two seconds lead to a
        // single delayed load.
        if (mReLoadHandler == null)
            mReLoadHandler = new Handler(Looper.myLooper());
        else
            mReLoadHandler.removeCallbacksAndMessages(null);

        mReLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadImageData then builds a new data source and posts fresh lists after the
                // immediate reload above.
                loadImageData((FragmentActivity) act);
            }
        }, 2 * 1000);
    }

    //得到视频回调的结果
    public void onCaptureVideoResult(Intent data) {
        try {
            // The result is read as a list, and only its first entry is used.
            ArrayList<GLImage> gls = (ArrayList<GLImage>) data.getSerializableExtra("captureResult");
            if (gls != null && gls.size() > 0) {
                getVideoSize(gls.get(0).getPath(), gls.get(0).getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //得到相机回调的结果
    public void onCapturePictureResult(Intent data) {
        try {
            // Any failure here, such as a missing extra or a null intent, is caught and printed,
            // and nothing is added.
            GLImage gl = (GLImage) data.getSerializableExtra("captureResult");
            getPicSize(gl.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加拍摄的视频
    private void getVideoSize(String path, long duration) {
        GLImage gl = new GLImage(path);
        gl.mimeType = "video";
        gl.setDuration(duration);
        // The current time puts the capture ahead of older items when the descending sort runs.
        gl.addTime = System.currentTimeMillis();
        gl.isCanSelect = true;
        gl.isSelect = false;
        mCameraDataList.add(gl);
        addToShowImage();
        // The capture starts unselected, so this toggle selects it, subject to the length and
        // count checks.
        checkSelectData2(gl);
        reSetIsCanSelect();
    }

    //获取图片的长宽
    private void getPicSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are read, so the size is found without decoding the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        GLImage gli = new GLImage(path);
        gli.width = width;
        gli.height = height;
        gli.addTime = System.currentTimeMillis();
        gli.isCanSelect = true;
        mCameraDataList.add(gli);
        gli.isSelect = false;

        addToShowImage();
        checkSelectData2(gli);
        reSetIsCanSelect();
    }

    //把数据添加进去
    private void addToShowImage() {
        // Returns early with no captures, so the displayed list stays as it is.
        if (mCameraDataList == null || mCameraDataList.size() <= 0) return;
        LogUtil.d("addToShowImage: mPicType" + mPicType);
        LogUtil.d("addToShowImage: mCameraDataList" + mCameraDataList.size());
        LogUtil.d("addToShowImage: mShowDataList" + mShowDataList.size());
        List<GLImage> tempImages = new ArrayList<>();

        //过滤数据
        if (mPicType == 0) {//全部
            tempImages.addAll(mCameraDataList);
            LogUtil.d("addToShowImage: mShowDataList hou : " + mShowDataList.size());
        } else {
            for (GLImage image : mCameraDataList) {
                if (mPicType == 1) {//图片
                    if (!image.isVideo()) {
                        tempImages.add(image);
                    }
                } else if (mPicType == 2) {//视频
                    if (image.isVideo()) {
                        tempImages.add(image);
                    }
                }
            }
        }

        List<GLImage> intoImages = new ArrayList<>();
        if (tempImages.size() > 0) {

            for (GLImage cameraImg : tempImages) {
                if (cameraImg == null || TextUtils.isEmpty(cameraImg.getPath())) continue;

                // True means no displayed item has this path yet, so the capture still needs to be
                // added.
                boolean isInside = true;//第一步先判断数据是否已经在里面，如在 就不添加

                for (GLImage showImage : mShowDataList) {
                    if (showImage == null || TextUtils.isEmpty(showImage.getPath())) continue;

                    if (showImage.getPath().equals(cameraImg.getPath())) {
                        isInside = false;
                        break;
                    }
                }

                if (isInside) {
                    intoImages.add(cameraImg);
                }
            }
        }
        // Captures go to the front; a later sort by add time puts them in place among the rest.
        mShowDataList.addAll(0, intoImages);
    }

    //按添加时间倒序排列
    private static Comparator<GLImage> comp = new Comparator<GLImage>() {
        @Override
        public int compare(GLImage imgOne, GLImage imgTwo) {
            // Times are cut to whole thousands before subtracting: for addTimes 1500 and 2200 the
            // result is 2 - 1 = 1, so the second item sorts first, giving newest first; items in
            // the same thousand compare equal and keep their order under the stable sort.
            long s = (imgTwo.getAddTime() / 1000) - (imgOne.getAddTime() / 1000);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            LogUtil.d("o2.getAddTime() -- :" + imgTwo.getAddTime());
            LogUtil.d("o1.getAddTime() -- :" + imgOne.getAddTime());
            LogUtil.d("o2.getAddTime() == :" + simpleDateFormat.format(imgTwo.getAddTime()));
            LogUtil.d("o1.getAddTime() == :" + simpleDateFormat.format(imgOne.getAddTime()));
            LogUtil.d("o2.getAddTime(): == " + s);
            //按秒比较，差值转换为 -1、0、1
            int count;
            if (s == 0) {
                count = 0;
            } else if (s < 0) {
                count = -1;
            } else {
                count = 1;
            }
            return count;
        }
    };

    //在view destroy后清除内容，防止内存泄露
    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops pending delayed reloads so they do not run after the model is cleared.
        mReLoadHandler.removeCallbacksAndMessages(null);
        mReLoadHandler = null;
    }
}
