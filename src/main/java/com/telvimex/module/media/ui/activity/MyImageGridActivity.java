/*
 * Shows the device's images and videos in a three-column grid where the user filters by folder or
 * by type, picks items, previews them in a pager fragment or shoots new ones, then hands the
 * selection on. The presenter ImageGridVm owns mShowDataList, mSelectDataList and mImageFolders,
 * and the three adapters are built directly on those lists. The activity redraws by observing the
 * presenter's LiveData. initView passes the intent extras to the presenter first, then registers
 * observers and builds views, then asks for storage permission, and loads media only if it is
 * granted. Camera captures return through onActivityResult to the presenter.
 */
package com.telvimex.module.media.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.data.ImageFolder;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.telvimex.module.pick.opengl.CameraActivity;
import com.telvimex.module.pick.ui.ImageVPEditFragment;
import com.telvimex.module.pick.ui.adapter.ImageGridAdapter;
import com.telvimex.module.pick.ui.adapter.ImageSelectAdapter;
import com.telvimex.module.pick.ui.adapter.ImageSelectMenuAdapter;
import com.telvimex.module.pick.vm.ImageGridVm;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 类名称: MyImageGridActivity
 * 类描述:  接收参数：ImagePickerOption 和 glImages(可选)
 */
public class MyImageGridActivity extends BaseMvpActivity<ImageGridVm> {

    RecyclerView mRecyclerView;
    RecyclerView mRvSelect;
    TextView tvTitle;
    TextView mTvReally;
    ImageGridAdapter mAdapter;
    ImageView ivTitleClose;
    View vTitleTouch;

    ConstraintLayout clMenu;
    RecyclerView mRvMenu;
    ImageSelectMenuAdapter mMenuAdapter;

    TextView tvAll;
    View tvAllLine;
    TextView tvPic;
    View tvPicLine;
    TextView tvVideo;
    View tvVideoLine;

    TextView mTvToPicture;
    TextView mTvToVideo;

    FrameLayout flVpImage;
    ImageVPEditFragment imageVPEditFragment;
    ImageSelectAdapter imageSelectAdapter;

    /**
     * Opens the picker for a result with isFirst false, so confirming returns the selection
     * instead of opening the publish screen. The type can only be switched when selectType is 0;
     * for example, selectType 1 stores isCanChangeSelectType false.
     */
    public static void start(Activity activity, ImagePickerOption option, int selectType, int requestCode) {
        Intent intent = new Intent(activity, MyImageGridActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("selectType", selectType);
        intent.putExtra("isFirst", false);
        if (selectType != 0) {
            intent.putExtra("isCanChangeSelectType", false);
        } else {
            intent.putExtra("isCanChangeSelectType", true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    //选中的
    public static void start2(Activity activity, ImagePickerOption option, int selectType, int requestCode, ArrayList<GLImage> glImages) {
        // Like start, but also passes already-chosen images as glImages, and always allows
        // switching the type whatever selectType is.
        Intent intent = new Intent(activity, MyImageGridActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("selectType", selectType);
        intent.putExtra("glImages", glImages);
        intent.putExtra("isFirst", false);
        intent.putExtra("isCanChangeSelectType", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pic_activity_select_grid;
    }

    @Override
    public void getData() {

    }

    @NotNull
    @Override
    public Class<ImageGridVm> getPresenterClazz() {
        return ImageGridVm.class;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        //计算屏幕尺寸
        int widowsWidth = UIUtil.getWidowsWidth(this);
        // Grid cells are a third of the width minus 44dp, which leaves room for the adapter's
        // margins: a 1080px screen at density 3 gives (1080 - 132) / 3 = 316px. viewWidth is unused.
        int viewWidth = widowsWidth / 3;
        int widowsWidth4Select = widowsWidth - UIUtil.dipToPx(44);
        int itemSelectWidth = widowsWidth4Select / 3;
        // The extras go to the presenter before the observers are registered and before the
        // adapters take the presenter's lists.
        mPresenter.init(getIntent().getExtras());//设置入参
        // Observers are attached before the permission request below, so a load the grant triggers
        // already has listeners to refresh the grid.
        onDataResult();//初始化数据监听回调（图片加载/选择响应）
        mRecyclerView = findViewById(R.id.rv_pic_show);
        mRvSelect = findViewById(R.id.rv_image_select);
        tvTitle = findViewById(R.id.tv_title);
        vTitleTouch = findViewById(R.id.v_title_touch);
        mTvReally = findViewById(R.id.tv_really);
        ivTitleClose = findViewById(R.id.iv_title_close);
        clMenu = findViewById(R.id.cl_pic_menu);
        mRvMenu = findViewById(R.id.rv_pic_menu);
        ImageView ivBack = findViewById(R.id.iv_back);
        tvAll = findViewById(R.id.tv_all);
        tvAllLine = findViewById(R.id.line_all);
        tvPic = findViewById(R.id.tv_pic);
        tvPicLine = findViewById(R.id.line_pic);
        tvVideo = findViewById(R.id.tv_video);
        tvVideoLine = findViewById(R.id.line_video);

        mTvToPicture = findViewById(R.id.tv_menu_to_picture);
        mTvToVideo = findViewById(R.id.tv_menu_to_video);

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter holds the presenter's mShowDataList itself, so later filtering shows up
        // through notifyDataSetChanged rather than through a new list.
        mAdapter = new ImageGridAdapter(itemSelectWidth, mPresenter.mShowDataList);
        mRecyclerView.setAdapter(mAdapter);

        {//菜单
            mRvMenu.setLayoutManager(new LinearLayoutManager(mContext));
            mMenuAdapter = new ImageSelectMenuAdapter(mPresenter.mImageFolders);
            mRvMenu.setAdapter(mMenuAdapter);
        }

        {//下方已选择
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRvSelect.setLayoutManager(layoutManager);
            // The bottom strip shows mSelectDataList. showRvSelect hides it when empty and shows
            // it at once when start2 passed images that are already selected.
            imageSelectAdapter = new ImageSelectAdapter(mPresenter.mSelectDataList);
            imageSelectAdapter.setOnItemListener(rvSelectItemListener);

            mRvSelect.setAdapter(imageSelectAdapter);
            showRvSelect();
        }

        // The preview fragment must exist before the grid listener is set, because onSelect calls
        // imageVPEditFragment.
        addFlVpImage();

        mAdapter.setOnGridAdapterListener(onGridAdapterListener);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GLImage glImage = mPresenter.mShowDataList.get(position);
                // The grid position is used as the pager index because both read the same
                // mShowDataList.
                showVpImage(position);
            }
        });

        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a folder sets its name as the title, closes the menu, resets the arrow
                // icon to the closed-menu state and has the presenter refill the shown list from
                // that folder's images.
                mMenuAdapter.notifyDataSetChanged();
                ImageFolder imageFolder = mPresenter.mImageFolders.get(position);
                tvTitle.setText(imageFolder.name);
                clMenu.setVisibility(View.GONE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_open);

                mPresenter.setDataByFolder(imageFolder.images);
            }
        });

        addClickListenerNormal(tvAll);
        addClickListenerNormal(tvPic);
        addClickListenerNormal(tvVideo);
        addClickListenerNormal(vTitleTouch);
        addClickListener(ivBack);
        addClickListener(mTvReally);
        addClickListener(mTvToPicture);
        addClickListener(mTvToVideo);

        RxPermissions rxPermissions = new RxPermissions(this);
        MyPermissionUtil permissionUtil = new MyPermissionUtil();
        // Media loads only on grant. A denial shows a dialog, and the grid stays empty until the
        // permission is granted.
        rxPermissions.request(permissionUtil.STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (!granted) {
                    //授权失败
                    showPermission();
                } else {
                    //加载数据
                    mPresenter.loadImageData((FragmentActivity) mContext);
                }
            }
        });

        // Sets the initial button text, e.g. "确定(0)". The button is hidden at this point if this
        // is the first-entry flow.
        setTvReally();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Offers a shortcut to the system settings. Cancel does nothing, so the grid stays unloaded.
     */
    private void showPermission() {
        new CommentConfirmDialog(this)
                .setTitle("权限设置提示")
                .setContent("授权失败无法正常使用相册功能，请您先授予 “读取存储” 的权限")
                .setAgree("前往设置").setCancel("取消")
                .setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                    @Override
                    public void onAgree() {
                        MyPermissionUtil.startSetting(MyImageGridActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.v_title_touch) {
            // The title area toggles the folder menu, and the icon is switched to match the new
            // state each time.
            if (clMenu.getVisibility() == View.VISIBLE) {
                clMenu.setVisibility(View.GONE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_open);
            } else {
                clMenu.setVisibility(View.VISIBLE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_close);
            }
        } else if (v.getId() == R.id.tv_really) {
            onReallySelect();
        } else if (v.getId() == R.id.tv_all) {
            setPage(0);

        } else if (v.getId() == R.id.tv_pic) {
            setPage(1);
        } else if (v.getId() == R.id.tv_video) {
            setPage(2);
        } else if (v.getId() == R.id.tv_menu_to_picture) {//图片
            // Taking a photo is refused while selectType is 2, and also once the selection has
            // reached maxSelectCount; e.g. with a max of 9 and 9 chosen, the toast names 9 and no
            // camera opens.
            if (mPresenter.selectType == 2) {
                ToastUtil.showToast(mPresenter.unClickTips);
                return;
            }
            if (mPresenter.mSelectDataList.size() >= mPresenter.maxSelectCount) {
                ToastUtil.showToast("最多只能选择"+mPresenter.maxSelectCount+"张照片");
                return;
            }
            checkPic(TYPE_PICTURE);
        } else if (v.getId() == R.id.tv_menu_to_video) {//视频
            // Recording video is refused for selectType 1 and 2, so it is offered only when
            // selectType is 0.
            if (mPresenter.selectType == 1) {
                ToastUtil.showToast(mPresenter.unClickTips);
                return;
            }
            if (mPresenter.selectType == 2) {
                ToastUtil.showToast(mPresenter.unClickTips);
                return;
            }
            checkPic(TYPE_VIDEO);
        }
    }

    /**
     * Writes the selected count into the button and passes it to the preview fragment if it
     * exists. The button is hidden only in the first-entry flow while nothing is selected.
     */
    private void setTvReally() {
        int size = mPresenter.mSelectDataList.size();

        if (size >= 0) {
            mTvReally.setText("确定(" + size + ")");
            if (imageVPEditFragment != null) {
                imageVPEditFragment.setSelectCount(size);
            }
        }

        if (mPresenter.isFirst && size <= 0) {
            mTvReally.setVisibility(View.GONE);
        } else {
            mTvReally.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used both by the confirm button and by the preview's confirm. In the first-entry flow it
     * forwards the selection and topic to PublishMediaBaseActivity; otherwise it returns imageList
     * and selectType with RESULT_OK. Either way this screen then closes.
     */
    private void onReallySelect() {
        if (mPresenter.isFirst) {//跳转下一页
            Intent intent = new Intent(mContext, PublishMediaBaseActivity.class);
            intent.putExtra("selectType", mPresenter.selectType);
            intent.putExtra("imageList", mPresenter.mSelectDataList);
            intent.putExtra("topicId", mPresenter.topicId);
            intent.putExtra("topicTitle", mPresenter.topicTitle);
            startActivity(intent);
        } else {//返回获取的图片列表和选中类型
            Intent intent = new Intent();
            intent.putExtra("imageList", mPresenter.mSelectDataList);
            intent.putExtra("selectType", mPresenter.selectType);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public void onDataResult() {
        // A finished load only redraws the grid. The Boolean value is not read.
        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });

        // A change in selection updates the button count, the grid's checked marks and whether the
        // bottom strip is visible.
        mPresenter.selectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                setTvReally();
                //列表数据刷新
                mAdapter.notifyDataSetChanged();

                showRvSelect();
            }
        });

        // An addition only touches the bottom strip, because the grid is redrawn by selectResult.
        mPresenter.addImageResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                imageSelectAdapter.notifyDataSetChanged();
            }
        });

        mPresenter.removeImageResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // With a removal index the strip animates just that item. The grid is still
                // redrawn and the strip's visibility rechecked when the index is null.
                if (integer != null) {
                    imageSelectAdapter.notifyItemRemoved(integer);
                }
                mAdapter.notifyDataSetChanged();
                showRvSelect();
            }
        });
    }

    /**
     * Keeps the strip hidden while nothing is selected, e.g. after the last item is removed.
     */
    private void showRvSelect() {
        if (mPresenter.mSelectDataList.size() > 0) {
            mRvSelect.setVisibility(View.VISIBLE);
        } else {
            mRvSelect.setVisibility(View.GONE);
        }
    }

    /**
     * The current type tab: 0 all, 1 pictures, 2 videos. It starts at 0, so tapping the all tab
     * first does nothing.
     */
    int mPicType = 0;

    //设置类型
    private void setPage(int picType) {
        // A repeated tap on the active tab does not make the presenter filter again.
        if (mPicType == picType) {
            return;
        }
        mPresenter.reSetDataByType(picType);
        mPicType = picType;
        // All three tabs are reset to grey, normal weight and no underline, then only the active
        // one is made black and bold with its underline shown.
        tvAll.setTextColor(getResources().getColor(R.color.c_999));
        tvPic.setTextColor(getResources().getColor(R.color.c_999));
        tvVideo.setTextColor(getResources().getColor(R.color.c_999));

        tvAll.getPaint().setFakeBoldText(false);
        tvPic.getPaint().setFakeBoldText(false);
        tvVideo.getPaint().setFakeBoldText(false);
        tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvPic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvVideo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvAllLine.setVisibility(View.GONE);
        tvPicLine.setVisibility(View.GONE);
        tvVideoLine.setVisibility(View.GONE);
        if (mPicType == 0) {
            tvAllLine.setVisibility(View.VISIBLE);
            tvAll.getPaint().setFakeBoldText(true);
            tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvAll.setTextColor(getResources().getColor(R.color.c_000));
        } else if (mPicType == 1) {
            tvPicLine.setVisibility(View.VISIBLE);
            tvPic.getPaint().setFakeBoldText(true);
            tvPic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvPic.setTextColor(getResources().getColor(R.color.c_000));
        } else if (mPicType == 2) {
            tvVideoLine.setVisibility(View.VISIBLE);
            tvVideo.getPaint().setFakeBoldText(true);
            tvVideo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvVideo.setTextColor(getResources().getColor(R.color.c_000));
        }
    }

    /**
     * Selecting from the grid asks the presenter to update the selection. The returned state and
     * the new count go to the preview fragment so its checkbox and counter stay in step, then the
     * grid redraws.
     */
    public ImageGridAdapter.OnGridAdapterListener onGridAdapterListener = new ImageGridAdapter.OnGridAdapterListener() {
        @Override
        public void onSelect(GLImage glImage) {
            boolean isSelect = mPresenter.checkSelectData2(glImage);
            imageVPEditFragment.setSelectCount(isSelect, mPresenter.mSelectDataList.size());
            //外层刷新
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onUnClickSelect() {
            ToastUtil.showToast(mPresenter.unClickTips);
        }
    };

    /**
     * Reuses a fragment the FragmentManager already holds in fl_vp_image, for example after the
     * activity is recreated, and adds a new one only when none exists. The listener is attached in
     * both cases so that callbacks reach this instance.
     */
    private void addFlVpImage() {
        flVpImage = findViewById(R.id.fl_vp_image);
        ImageVPEditFragment restored = (ImageVPEditFragment) getSupportFragmentManager().findFragmentById(R.id.fl_vp_image);
        if (imageVPEditFragment == null) {
            imageVPEditFragment = restored != null ? restored : new ImageVPEditFragment();
            imageVPEditFragment.setOnCallBackListener(new ImageVPEditFragment.OnCallBackListener() {
                @Override
                public void onClose() {
                    flVpImage.setVisibility(View.GONE);
                }

                @Override
                public void onItemSelect(GLImage glImage) {
                    // Items flagged as not selectable are refused in the preview with the same
                    // toast the grid uses.
                    if (!glImage.isCanSelect) {//处理点击不能选择
                        ToastUtil.showToast(mPresenter.unClickTips);
                        return;
                    }
                    boolean isSelect = mPresenter.checkSelectData2(glImage);
                    imageVPEditFragment.setSelectCount(isSelect, mPresenter.mSelectDataList.size());
                }

                @Override
                public void onConfirm() {
                    onReallySelect();
                }
            });

            if (restored == null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fl_vp_image, imageVPEditFragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Previews only the chosen items. The position is an index into mSelectDataList.
     */
    private void showVpImage2(int position) {
        flVpImage.setVisibility(View.VISIBLE);
        imageVPEditFragment.setData(mPresenter.mSelectDataList, position);
    }

    /**
     * Previews the whole current grid list. The position is an index into mShowDataList.
     */
    private void showVpImage(int position) {
        flVpImage.setVisibility(View.VISIBLE);
        imageVPEditFragment.setData(mPresenter.mShowDataList, position);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // While the preview is open, back closes it and pauses any playing video, and the event is
        // consumed so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && flVpImage.getVisibility() == View.VISIBLE) {
            flVpImage.setVisibility(View.GONE);
            imageVPEditFragment.pauseVideo();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    ImageSelectAdapter.OnItemListener rvSelectItemListener = new ImageSelectAdapter.OnItemListener() {
        @Override
        public void showImage(GLImage glImage) {
            // Finds the tapped strip item in mSelectDataList by equal non-empty path and opens the
            // selected-items preview there; e.g. a match at index 2 calls showVpImage2(2). Null
            // entries are skipped, and an item with an empty path never matches.
            int size = mPresenter.mSelectDataList.size();
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < size; i++) {
                GLImage tage = mPresenter.mSelectDataList.get(i);
                if (tage == null) {
                    continue;
                }
                //找到不为空 且相等的 程序
                if (!TextUtils.isEmpty(glImage.getPath()) && glImage.getPath().equals(tage.getPath())) {
                    showVpImage2(i);
                    return;
                }
            }
        }

        @Override
        public void onCloseImage(GLImage glImage) {
            // The strip holds only selected items, so the flag is forced to true before
            // checkSelectData2 processes the item, whatever its current value.
            glImage.isSelect = true;//全部是选择状态
            mPresenter.checkSelectData2(glImage);
        }
    };

    /**
     * Capture types. onActivityResult compares the request code with these, which works because
     * they equal rq_code_picture and rq_code_video, 1 and 2.
     */
    int TYPE_PICTURE = 1;
    int TYPE_VIDEO = 2;

    int rq_code_picture = 1;
    int rq_code_video = 2;

    /**
     * Photos need the CAMERA permission group and videos need AV_CHAT. Denial of either shows the
     * camera-settings dialog. Video capture passes 120 as the last argument to startVideo.
     */
    private void checkPic(int type) {
        if (type == TYPE_PICTURE) {
            // mContext is cast to FragmentActivity because RxPermissions is built from an activity
            // here.
            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mContext);
            MyPermissionUtil permissionUtil = new MyPermissionUtil();
            rxPermissions.request(permissionUtil.CAMERA).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (!granted) {
                        //授权失败
                        showPermission2();
                    } else {
                        CameraActivity.start(mContext, TYPE_PICTURE, rq_code_picture);
                    }
                }
            });
        } else {
            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mContext);
            MyPermissionUtil permissionUtil = new MyPermissionUtil();
            rxPermissions.request(permissionUtil.AV_CHAT).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (!granted) {
                        //授权失败
                        showPermission2();
                    } else {
                        CameraActivity.startVideo(mContext, TYPE_VIDEO, rq_code_video, 120);
                    }
                }
            });
        }
    }

    /**
     * Same dialog as showPermission, with text about the camera permission.
     */
    private void showPermission2() {
        new CommentConfirmDialog(this)
                .setTitle("权限设置提示")
                .setContent("授权失败无法正常使用拍摄功能，请您先授予 “相机” 的权限")
                .setAgree("前往设置").setCancel("取消")
                .setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                    @Override
                    public void onAgree() {
                        MyPermissionUtil.startSetting(MyImageGridActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored, so nothing reaches the presenter.
        if (resultCode != Activity.RESULT_OK) //resultCode!=-1 返回为空
            return;
        // The request code picks the handler, and the presenter receives the returned intent for a
        // photo or a video.
        if (requestCode == TYPE_PICTURE) {
            mPresenter.onPicCameraResult(mContext, data);
        } else if (requestCode == TYPE_VIDEO) {
            mPresenter.onVideoCameraResult(mContext, data);
        }
    }
}
