/*
 * Shows the device's media in a three-column grid that can be filtered by folder and by the
 * All/Picture/Video tabs, with a full-screen preview fragment on top, and returns the picked items
 * to the caller. start() puts the extras in the launch intent, and initView hands them to the view
 * model before building adapters over its show and folder lists. It then loads media only once
 * storage permission is granted. The view model changes those lists and signals through two
 * LiveData fields: getDataResult redraws the grid and selectResult updates the confirm button.
 * Both the grid and the preview toggle picks through checkSelectData2, and the confirm button
 * sends mSelectDataList and selectType back with RESULT_OK.
 */
package com.telvimex.module.pick.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.data.ImageFolder;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.telvimex.module.pick.ui.ImageVPEditFragment;
import com.telvimex.module.pick.ui.adapter.ImageGridAdapter;
import com.telvimex.module.pick.ui.adapter.ImageSelectMenuAdapter;
import com.telvimex.module.pick.vm.ImageGridVm;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.UIUtil;

import io.reactivex.functions.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 带文件夹选择的选图界面
 */
public class ImageGridActivity2 extends BaseMvpActivity<ImageGridVm> {

    RecyclerView mRecyclerView;
    ImageGridAdapter mAdapter;
    RecyclerView mRvMenu;
    ImageSelectMenuAdapter mMenuAdapter;
    TextView tvTitle;
    ImageView ivTitleClose;

    TextView mTvReally;
    ConstraintLayout clMenu;
    TextView tvAll;
    View tvAllLine;
    TextView tvPic;
    View tvPicLine;
    TextView tvVideo;
    View tvVideoLine;

    /**
     * Starting at 0 means a first tap on the All tab returns early in setPage, because All is
     * already showing.
     */
    int mPicType = 0; //0:全部，1:图片，2:视频

    /**
     * The "option" and "selectType" extras are what initView passes to mPresenter.init. On
     * confirm, the caller receives "imageList" and "selectType" under this requestCode.
     */
    public static void start(Activity activity, ImagePickerOption option, int selectType, int requestCode) {
        Intent starter = new Intent(activity, ImageGridActivity2.class);
        starter.putExtra("option", option);
        starter.putExtra("selectType", selectType);

        activity.startActivityForResult(starter, requestCode);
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
        int showSize = UIUtil.getWidowsWidth(this) / 3; //全屏显示
        // Each cell size is a third of the window width after 44dp is taken off. For example, on a
        // 1080px window where 44dp is 132px, a cell is (1080 - 132) / 3 = 316px.
        int selectSize = (UIUtil.getWidowsWidth(this) - UIUtil.dipToPx(44)) / 3;

        // The extras reach the view model before any adapter is built over its lists below.
        mPresenter.init(getIntent().getExtras());

        mRecyclerView = findViewById(R.id.rv_pic_show);
        tvTitle = findViewById(R.id.tv_title);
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

        mAdapter = new ImageGridAdapter(selectSize, mPresenter.mShowDataList);
        // The grid uses three columns to match the division by 3 in selectSize.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRecyclerView.setAdapter(mAdapter);
        // The adapter hands a cell's tick and a tap on a cell that can't be picked to this
        // listener unchecked. getDataResult redraws the grid after a toggle.
        mAdapter.setOnGridAdapterListener(new ImageGridAdapter.OnGridAdapterListener() {
            @Override
            public void onSelect(GLImage item) {
                mPresenter.checkSelectData2(item);
            }

            @Override
            public void onUnClickSelect() {
                ToastUtil.showToast(mPresenter.unClickTips);
            }
        });

        mRvMenu.setLayoutManager(new LinearLayoutManager(mContext));
        mMenuAdapter = new ImageSelectMenuAdapter(mPresenter.mImageFolders);
        mRvMenu.setAdapter(mMenuAdapter);

        // This must run before the click listeners below, since showVpImage uses flVpImage and
        // imageVPEditFragment, which it sets up.
        addFlVpImage();

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(new MyPermissionUtil().STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Only a granted permission triggers loading. On denial nothing is loaded and the
                // grid stays as it is.
                if (aBoolean) {
                    mPresenter.loadImageData((FragmentActivity) mContext);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GLImage glImage = mPresenter.mShowDataList.get(position);
                // Opens the preview at the tapped cell's index in the shown list.
                showVpImage(position);
            }
        });

        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a folder closes the menu, puts its name in the title, resets the arrow
                // to its closed-menu icon and replaces the grid data with that folder's images.
                // The All/Picture/Video tab and mPicType are left unchanged.
                mMenuAdapter.notifyDataSetChanged();
                ImageFolder imageFolder = mPresenter.mImageFolders.get(position);
                tvTitle.setText(imageFolder.name);
                clMenu.setVisibility(View.GONE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_open);

                //更新图片列表
                mPresenter.setDataByFolder(imageFolder.images);
            }
        });

        addClickListenerNormal(tvAll);
        addClickListenerNormal(tvPic);
        addClickListenerNormal(tvVideo);
        addClickListenerNormal(tvTitle);
        addClickListener(ivBack);
        addClickListener(mTvReally);
    }

    @Override
    public void onMyViewClick(@NotNull View view) {

        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_title) {
            // The title toggles the folder menu. The arrow shows the close icon while the menu is
            // open and the open icon while it is hidden.
            if (clMenu.getVisibility() == View.VISIBLE) {
                clMenu.setVisibility(View.GONE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_open);
            } else {
                clMenu.setVisibility(View.VISIBLE);
                ivTitleClose.setImageResource(R.drawable.pic_ic_folder_menu_close);
            }
        } else if (view.getId() == R.id.tv_really) {
            //返回上个界面
            Intent intent = new Intent();
            // The whole current selection and the select type that came in with the launch extras
            // go back to the caller.
            intent.putExtra("imageList", mPresenter.mSelectDataList);
            intent.putExtra("selectType", mPresenter.selectType);
            setResult(RESULT_OK, intent);
            finish();
        } else if (view.getId() == R.id.tv_all) {
            // The tab codes passed here match the values mPicType documents.
            setPage(0);
        } else if (view.getId() == R.id.tv_pic) {
            setPage(1);
        } else if (view.getId() == R.id.tv_video) {
            setPage(2);
        }
    }

    @Override
    public void getData() {
        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The Boolean value is ignored; any change redraws the whole grid.
                mAdapter.notifyDataSetChanged();
            }
        });
        mPresenter.selectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The confirm button shows only while something is picked. For example, three
                // picks show "确定(3)", and zero picks hide the button.
                int size = mPresenter.mSelectDataList.size();
                if (size > 0) {
                    mTvReally.setVisibility(View.VISIBLE);
                    mTvReally.setText("确定(" + size + ")");
                } else {
                    mTvReally.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setPage(int type) {
        // Tapping the tab that is already active does nothing. Tapping Picture twice calls
        // reSetDataByType only once.
        if (mPicType == type) {
            return;
        }
        // The view model reloads the data for the new type before the tabs are restyled.
        mPresenter.reSetDataByType(type);
        mPicType = type;
        //重置UI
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

        // Only the tab matching mPicType gets its underline, bold text and dark colour. A value
        // other than 0, 1 or 2 would leave every tab in the reset state.
        if (mPicType == 0) { //全部
            tvAllLine.setVisibility(View.VISIBLE);

            tvAll.getPaint().setFakeBoldText(true);
            tvAll.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvAll.setTextColor(getResources().getColor(R.color.c_000));
        } else if (mPicType == 1) { //图片
            tvPicLine.setVisibility(View.VISIBLE);

            tvPic.getPaint().setFakeBoldText(true);
            tvPic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvPic.setTextColor(getResources().getColor(R.color.c_000));
        } else if (mPicType == 2) { //视频
            tvVideoLine.setVisibility(View.VISIBLE);

            tvVideo.getPaint().setFakeBoldText(true);
            tvVideo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvVideo.setTextColor(getResources().getColor(R.color.c_000));
        }
    }

    /*-----------------预览视频图片----------------*/

    FrameLayout flVpImage;
    /**
     * This is created or recovered once in addFlVpImage, and is reused for every preview.
     */
    ImageVPEditFragment imageVPEditFragment;

    private void addFlVpImage() {
        flVpImage = findViewById(R.id.fl_vp_image);
        // The null check means the fragment is created and added to fl_vp_image only once; a
        // fragment restored by the fragment manager is reused instead of adding another.
        ImageVPEditFragment restored = (ImageVPEditFragment) getSupportFragmentManager().findFragmentById(R.id.fl_vp_image);
        if (imageVPEditFragment == null) {
            imageVPEditFragment = restored != null ? restored : new ImageVPEditFragment();
            // The listener is attached whether the fragment is new or was restored, so callbacks
            // always reach this activity instance.
            imageVPEditFragment.setOnCallBackListener(new ImageVPEditFragment.OnCallBackListener() {
                @Override
                public void onClose() {
                    // Closing from inside the fragment only hides the container. Unlike onKeyUp,
                    // it does not call pauseVideo.
                    flVpImage.setVisibility(View.GONE);
                }

                @Override
                public void onItemSelect(GLImage glImage) {
                    // As in the grid, an item that can't be picked shows the tip instead.
                    if (!glImage.isCanSelect) {
                        ToastUtil.showToast(mPresenter.unClickTips);
                        return;
                    }
                    // The toggle result and the new selection count are passed back so the
                    // fragment can update its own pick state.
                    boolean isSelect = mPresenter.checkSelectData2(glImage);
                    imageVPEditFragment.setSelectCount(isSelect, mPresenter.mSelectDataList.size());
                }

                @Override
                public void onConfirm() {

                }
            });
            // Only a newly created fragment is added. Adding the restored one again would attach a
            // second copy to fl_vp_image.
            if (restored == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.fl_vp_image, imageVPEditFragment);
                fragmentTransaction.commit();
            }
        }
    }

    private void showVpImage(int position) {
        flVpImage.setVisibility(View.VISIBLE);
        // The preview is given the same list the grid shows, so paging in it follows the current
        // folder and tab.
        imageVPEditFragment.setData(mPresenter.mShowDataList, position);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key released while the preview is open closes it, pauses video and consumes the
        // event. This means Back closes the preview instead of finishing the activity.
        if (flVpImage.getVisibility() == View.VISIBLE) {
            flVpImage.setVisibility(View.GONE);
            imageVPEditFragment.pauseVideo();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
