/*
 * Shows a three-column grid of images and videos and lets the user pick some; ImageGridVm owns the
 * shown list, the folder list and the selected list, and the adapters here are built on those
 * lists. The screen never hands new data to the adapters: it refreshes them with notify calls,
 * driven by the presenter's LiveData observers set in onDataResult. initView needs mPresenter.init
 * first, then loads media only after storage permission is granted. A grid tap opens
 * ImageVPEditFragment as an overlay preview, and every select or unselect, from the grid, the
 * bottom strip or the preview, goes through checkSelectData2. Confirming either opens
 * PublishMediaBaseActivity or returns the selection as a result, and in both cases this screen
 * finishes.
 */
package com.telvimex.module.media.ui.activity;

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
import com.telvimex.module.pick.camera2.MyCameraActivity;
import com.telvimex.module.pick.imagepicker.data.ImageFolder;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Documentation: 图片九宫格选择
 */

public class ImageGridActivity extends BaseMvpActivity<ImageGridVm> {

    RecyclerView mRecyclerView;
    RecyclerView mRvSelect;
    TextView tvTitle;
    View vTitleTouch;
    TextView mTvReally;
    ImageView ivTitleClose;
    ConstraintLayout clMenu;
    ImageSelectMenuAdapter mMenuAdapter;
    RecyclerView mRvMenu;

    TextView tvAll;
    View tvAllLine;
    TextView tvPic;
    View tvPicLine;
    TextView tvVideo;
    View tvVideoLine;

    /**
     * Current tab: 0 all, 1 pictures, 2 videos; it starts at 0, so setPage(0) does nothing until
     * another tab has been chosen.
     */
    int mPicType = 0;  //当前分类
    TextView mTvToPicture;  //跳转拍照
    TextView mTvToVideo;  //跳转视频

    /**
     * Overlay preview inside flVpImage, created or restored once in addFlVpImage; the grid, the
     * strip and the preview callbacks all update its selected count.
     */
    ImageVPEditFragment imageVPEditFragment;
    FrameLayout flVpImage;

    public static void start(Activity activity, ImagePickerOption option, int selectType, int requestCode) {
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("selectType", selectType);
        // When the presenter's isFirst is false, onReallySelect returns a result instead of
        // opening the publish screen.
        intent.putExtra("isFirst", false);
        // Any nonzero selectType locks the media type, so selectType 1 gives isCanChangeSelectType
        // false and only 0 leaves it changeable.
        if (selectType != 0) {
            intent.putExtra("isCanChangeSelectType", false);
        } else {
            intent.putExtra("isCanChangeSelectType", true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @NotNull
    @Override
    public Class<ImageGridVm> getPresenterClazz() {
        return ImageGridVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pic_activity_select_grid;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        int width = UIUtil.getWidowsWidth(this);
        int width3 = width / 3;
        // Cell size is the screen width minus 44dp of spacing, split over three columns; if the
        // screen is 1080px and 44dp converts to 132px, each cell is (1080 - 132) / 3 = 316px.
        final int cameraWidth = (UIUtil.getWidowsWidth(this) - UIUtil.dipToPx(44.0F)) / 3;

        // The presenter reads the launch extras here; selectType and the three lists used below
        // all come from it, so this call must come before the views are built.
        mPresenter.init(getIntent().getExtras());
        onDataResult();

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

        // selectType 1 hides the video capture entry and 2 hides the picture entry; any other
        // value shows both, and onMyViewClick repeats these checks on tap.
        if (mPresenter.selectType == 1) {
            mTvToVideo.setVisibility(View.GONE);
        } else if (mPresenter.selectType == 2) {
            mTvToPicture.setVisibility(View.GONE);
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mAdapter = new ImageGridAdapter(cameraWidth, mPresenter.mShowDataList);
        mRecyclerView.setAdapter(mAdapter);

        mRvMenu.setLayoutManager(new LinearLayoutManager(mContext));
        mMenuAdapter = new ImageSelectMenuAdapter(mPresenter.mImageFolders);
        mRvMenu.setAdapter(mMenuAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRvSelect.setLayoutManager(manager);
        imageSelectAdapter = new ImageSelectAdapter(mPresenter.mSelectDataList);
        imageSelectAdapter.setOnItemListener(rvSelectItemListener);
        mRvSelect.setAdapter(imageSelectAdapter);
        // The selected strip starts hidden unless the presenter already holds selected items.
        showRvSelect();

        // The preview fragment must exist before any grid tap or selection, since showVpImage and
        // the selection listeners call it directly.
        addFlVpImage();

        mAdapter.setOnGridAdapterListener(onGridAdapterListener);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GLImage image = mPresenter.mShowDataList.get(position);
                // Opens the preview at the tapped index of the shown list, which matches the grid
                // position because the grid adapter is built on that list.
                showVpImage(position);
            }
        });

        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                mMenuAdapter.notifyDataSetChanged();
                ImageFolder folder = mPresenter.mImageFolders.get(position);
                // Choosing a folder retitles the screen, collapses the menu the same way the title
                // toggle does, and replaces the shown list with that folder's images.
                tvTitle.setText(folder.name);
                clMenu.setVisibility(View.GONE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_open);
                mPresenter.setDataByFolder(folder.images);
            }
        });

        // onMyViewClick handles the id of each of these eight views.
        addClickListenerNormal(tvAll);
        addClickListenerNormal(tvPic);
        addClickListenerNormal(tvVideo);
        addClickListenerNormal(vTitleTouch);
        addClickListener(ivBack);
        addClickListener(mTvReally);
        addClickListener(mTvToPicture);
        addClickListener(mTvToVideo);


        // Media loads only once storage permission is granted; on refusal nothing is loaded and a
        // dialog offers the system settings page instead.
        new RxPermissions(this)
                .request(new MyPermissionUtil().STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            showPermission();
                        } else {
                            mPresenter.loadImageData((FragmentActivity) mContext);
                        }
                    }
                });
        // Sets the confirm button from the selection as init left it: hidden when empty, otherwise
        // showing the count.
        setTvReally();//初始化修改状态
    }

    /**
     * Dialog whose agree button opens the settings page through MyPermissionUtil; its cancel
     * callback does nothing here.
     */
    private void showPermission() {
        CommentConfirmDialog dialog = new CommentConfirmDialog(this);
        dialog.setTitle("权限设置提示")
                .setContent("授权失败无法正常使用相册功能，请您先授予 “读取存储” 的权限")
                .setAgree("前往设置")
                .setCancel("取消")
                .setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                    @Override
                    public void onAgree() {
                        MyPermissionUtil.startSetting(ImageGridActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
    }


    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.v_title_touch) {
            //选择文件夹
            if (clMenu.getVisibility() == View.VISIBLE) {
                clMenu.setVisibility(View.GONE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_open);
            } else {
                clMenu.setVisibility(View.VISIBLE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_close);
            }
        } else if (view.getId() == R.id.tv_really) {
            onReallySelect();
        } else if (view.getId() == R.id.tv_all) {
            setPage(0);
        } else if (view.getId() == R.id.tv_pic) {
            setPage(1);
        } else if (view.getId() == R.id.tv_video) {
            setPage(2);
        } else if (view.getId() == R.id.tv_menu_to_picture) {
            //去拍照
            if (mPresenter.selectType == 2) {
                ToastUtil.showToast(mPresenter.unClickTips);
                return;
            }
            checkPic(TYPE_PICTURE);
        } else if (view.getId() == R.id.tv_menu_to_video) {
            //去拍视频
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

    private void onReallySelect() {
        // With isFirst the selection, type and topic id and title go forward to the publish
        // screen; otherwise the list and type go back to the caller of start as RESULT_OK, and
        // both paths finish this screen.
        if (mPresenter.isFirst) {
            Intent intent = new Intent(mContext, PublishMediaBaseActivity.class);
            intent.putExtra("selectType", mPresenter.selectType);
            intent.putExtra("imageList", mPresenter.mSelectDataList);
            intent.putExtra("topicId", mPresenter.topicId);//话题id
            intent.putExtra("topicTitle", mPresenter.topicTitle);//话题标题
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("imageList", mPresenter.mSelectDataList);
            intent.putExtra("selectType", mPresenter.selectType);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Grid check-box handler: checkSelectData2 reports whether the image ended up added, the
     * preview's counter takes that and the new size, then the grid is redrawn so its marks match
     * the selection.
     */
    public ImageGridAdapter.OnGridAdapterListener onGridAdapterListener = new ImageGridAdapter.OnGridAdapterListener() {
        @Override
        public void onSelect(GLImage image) {
            boolean isAdd = mPresenter.checkSelectData2(image);
            imageVPEditFragment.setSelectCount(isAdd, mPresenter.mSelectDataList.size());
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onUnClickSelect() {
            ToastUtil.showToast(mPresenter.unClickTips);
        }
    };

    ImageGridAdapter mAdapter;
    ImageSelectAdapter imageSelectAdapter;

    public void onDataResult() {

        // Any getDataResult value just redraws the grid; the Boolean itself is ignored.
        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });

        // A selection change refreshes the confirm count, the grid marks and the strip's
        // visibility together, so all three stay in step.
        mPresenter.selectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                setTvReally();
                mAdapter.notifyDataSetChanged();
                showRvSelect();
            }
        });

        // An added item redraws the whole strip; the index carried in the value is not used.
        mPresenter.addImageResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                imageSelectAdapter.notifyDataSetChanged();
            }
        });

        // A removal animates only the given index; a null index skips that but still hides the
        // strip once the selection is empty.
        mPresenter.removeImageResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                if (integer != null) {
                    imageSelectAdapter.notifyItemRemoved(integer);
                }
                showRvSelect();
            }
        });
    }

    /**
     * Listener for the bottom strip of selected items: tapping an item opens it in the preview,
     * and closing one unselects it.
     */
    ImageSelectAdapter.OnItemListener rvSelectItemListener = new ImageSelectAdapter.OnItemListener() {
        @Override
        public void showImage(GLImage image) {
            // Searches the shown list by path and opens the preview at the first match; nothing
            // happens if the list is empty, if the image has an empty path, or if the image isn't
            // in the current folder or tab.
            int count = mPresenter.mShowDataList.size();
            if (count <= 0) {
                return;
            }

            for (int i = 0; i < count; i++) {
                GLImage itle = mPresenter.mShowDataList.get(i);
                if (itle != null && !TextUtils.isEmpty(image.getPath())) {
                    if (image.getPath().equals(itle.getPath())) {
                        //找到了
                        showVpImage(i);
                        break;
                    }
                }
            }

        }

        @Override
        public void onCloseImage(GLImage image) {
            // Uses the same checkSelectData2 path as a grid tap and updates the preview's counter,
            // but unlike onSelect it doesn't redraw the grid here.
            boolean isAdd = mPresenter.checkSelectData2(image);
            imageVPEditFragment.setSelectCount(isAdd, mPresenter.mSelectDataList.size());
        }
    };

    /**
     * Three selected items show 确定(3); zero hides the button, so an empty selection can't be
     * confirmed from here.
     */
    private void setTvReally() {
        int count = mPresenter.mSelectDataList.size();
        if (count > 0) {
            mTvReally.setVisibility(View.VISIBLE);
            mTvReally.setText("确定(" + count + ")");
        } else {
            mTvReally.setVisibility(View.GONE);
        }
    }


    private void showRvSelect() {
        if (mPresenter.mSelectDataList.size() > 0) {
            mRvSelect.setVisibility(View.VISIBLE);
        } else {
            mRvSelect.setVisibility(View.GONE);
        }
    }

    /**
     * @param type 0全部 1图片 2视频
     */
    private void setPage(int type) {
        // A tap on the current tab returns early, so the presenter isn't asked to refilter the
        // same type again.
        if (mPicType == type) {
            return;
        }
        // The presenter refilters the shown list first, then every tab is reset to grey normal
        // text with no underline before the chosen tab alone gets its underline, bold and black
        // text.
        mPresenter.reSetDataByType(type);
        mPicType = type;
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
     * Each of these values serves both as checkPic's choice and as the capture type passed to
     * MyCameraActivity.
     */
    int TYPE_PICTURE = 1;
    int TYPE_VIDEO = 2;

    /**
     * Pictures need the CAMERA group and videos the AV_CHAT group; any type other than
     * TYPE_PICTURE takes the video branch, and each branch passes its own request code to the
     * camera screen.
     */
    private void checkPic(int type) {
        if (type == TYPE_PICTURE) {
            new RxPermissions((FragmentActivity) mContext)
                    .request(new MyPermissionUtil().CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                showPermission2();
                            } else {
                                MyCameraActivity.Companion.stat(mContext, rq_code_picture, TYPE_PICTURE);
                            }
                        }
                    });
        } else {
            new RxPermissions((FragmentActivity) mContext)
                    .request(new MyPermissionUtil().AV_CHAT)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                showPermission2();
                            } else {
                                MyCameraActivity.Companion.stat(mContext, rq_code_video, TYPE_VIDEO);
                            }
                        }
                    });
        }
    }

    /**
     * Same settings dialog as showPermission but worded for camera access; both capture branches
     * show it when permission is refused.
     */
    private void showPermission2() {
        CommentConfirmDialog dialog = new CommentConfirmDialog(this);
        dialog.setTitle("权限设置提示")
                .setContent("授权失败无法正常使用拍摄功能，请您先授予 “相机” 的权限")
                .setAgree("前往设置")
                .setCancel("取消")
                .setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                    @Override
                    public void onAgree() {
                        MyPermissionUtil.startSetting(ImageGridActivity.this);
                    }

                    @Override
                    public void onCancel() {
                    }

                }).show();
    }

    /**
     * Request codes 1 and 2 hold the same values as TYPE_PICTURE and TYPE_VIDEO but are separate
     * fields, so changing one pair leaves the other unchanged.
     */
    int rq_code_picture = 1;
    int rq_code_video = 2;

    /**
     * Picks up a fragment the FragmentManager restored into fl_vp_image, or else adds a new one;
     * either way the callback listener is set here, because a restored instance is rebuilt by the
     * framework without it.
     */
    private void addFlVpImage() {
        flVpImage = findViewById(R.id.fl_vp_image);

        ImageVPEditFragment restored = (ImageVPEditFragment) getSupportFragmentManager().findFragmentById(R.id.fl_vp_image);
        // The null check makes a second call a no-op, so it can't add another fragment or replace
        // the listener.
        if (imageVPEditFragment == null) {
            imageVPEditFragment = restored != null ? restored : new ImageVPEditFragment();
            imageVPEditFragment.setOnCallBackListener(new ImageVPEditFragment.OnCallBackListener() {
                @Override
                public void onClose() {
                    // Closing the preview only hides its container; the fragment stays attached
                    // for the next tap.
                    flVpImage.setVisibility(View.GONE);
                }

                @Override
                public void onItemSelect(GLImage image) {
                    // A selection made inside the preview goes through the same checkSelectData2
                    // path as the grid, keeping all three views on one list.
                    boolean isAdd = mPresenter.checkSelectData2(image);
                    imageVPEditFragment.setSelectCount(isAdd, mPresenter.mSelectDataList.size());
                }

                @Override
                public void onConfirm() {
                    // Confirming from the preview behaves exactly like the confirm button,
                    // including finishing the screen.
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
     * Shows the overlay and passes the whole shown list and the start index, so the preview
     * follows the current folder and tab.
     */
    private void showVpImage(int curPosition) {
        flVpImage.setVisibility(View.VISIBLE);
        imageVPEditFragment.setData(mPresenter.mShowDataList, curPosition);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back while the preview is showing closes it and pauses any playing video instead of
        // leaving the screen; returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && flVpImage.getVisibility() == View.VISIBLE) {
            flVpImage.setVisibility(View.GONE);//关闭大图预览
            imageVPEditFragment.pauseVideo();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void getData() {

    }
}
