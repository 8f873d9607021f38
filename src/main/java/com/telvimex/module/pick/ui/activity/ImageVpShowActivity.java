/*
 * Lets the user pick one image or video from device storage and hands it back to the caller.
 * `start` opens the screen for a result with picker options in the "option" extra. `initView`
 * passes all extras to the ImageGridVm presenter and builds a three-column grid over the
 * presenter's `mShowDataList` and a folder menu over `mImageFolders`. It loads media only once
 * storage permission is granted. LiveData from the presenter refreshes the grid and the confirm
 * label, the title toggles the folder menu, and the All/Pictures/Videos tabs go through `setPage`.
 * Tapping a grid cell finishes at once with that item as the result.
 */
package com.telvimex.module.pick.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvimex.module.pick.R;
import com.telvimex.module.pick.imagepicker.data.ImageFolder;
import com.telvimex.module.pick.imagepicker.model.GLImage;
import com.telvimex.module.pick.imagepicker.option.ImagePickerOption;
import com.telvimex.module.pick.ui.adapter.ImageGridAdapter;
import com.telvimex.module.pick.ui.adapter.ImageSelectMenuAdapter;
import com.telvimex.module.pick.vm.ImageGridVm;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.UIUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImageVpShowActivity extends BaseMvpActivity<ImageGridVm> {

    RecyclerView mRecyclerView;

    ImageGridAdapter mAdapter;

    TextView tvTitle;
    TextView mTvReally;

    ConstraintLayout clMenu;
    RecyclerView mRvMenu;
    TextView tvAll;
    View tvAllLine;
    TextView tvPic;
    View tvPicLine;
    TextView tvVideo;
    View tvVideoLine;
    /**
     * Current tab: 0 all, 1 pictures, 2 videos. It starts at 0, so a first tap on the All tab
     * returns early in `setPage`.
     */
    int mPicType = 0;

    ImageSelectMenuAdapter mMenuAdapter;

    /**
     * Opens single-select mode with images and videos mixed, camera and crop off; the select limit
     * of 9 applies only in multi mode. The chosen item arrives in the caller's `onActivityResult`
     * under `requestCode`.
     */
    public static void start(Activity activity, int requestCode) {
        ImagePickerOption option = new ImagePickerOption().setShowCamera(false)
                .setCrop(false)
                // 多选模式下是否选择视频
                .setMixMode(true)
                .setPickType(ImagePickerOption.PickType.All)
                .setMultiMode(false)
                // 多选模式下最多选择几个资源
                .setSelectMax(9);

        Intent intent = new Intent(activity, ImageVpShowActivity.class);
        intent.putExtra("option", option);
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

        int itemWidth = UIUtil.getWidowsWidth(this) / 3;

        // Cell side in pixels: screen width less 44dp, split over three columns. For example, on a
        // 1080px screen at density 3, 44dp is 132px, so (1080 − 132) / 3 = 316px.
        int w = (UIUtil.getWidowsWidth(this) - UIUtil.dipToPx(44)) / 3;

        // Runs before the adapters below are built from the presenter's lists.
        mPresenter.init(getIntent().getExtras());

        mRecyclerView = findViewById(R.id.rv_pic_show);
        tvTitle = findViewById(R.id.tv_title);
        mTvReally = findViewById(R.id.tv_really);


        clMenu = findViewById(R.id.cl_pic_menu);
        mRvMenu = findViewById(R.id.rv_pic_menu);
        tvAll = findViewById(R.id.tv_all);
        tvAllLine = findViewById(R.id.line_all);
        tvPic = findViewById(R.id.tv_pic);
        tvPicLine = findViewById(R.id.line_pic);
        tvVideo = findViewById(R.id.tv_video);
        tvVideoLine = findViewById(R.id.line_video);


        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The adapter is built on the presenter's own list, and the `getDataResult` observer only
        // calls `notifyDataSetChanged`, so the presenter must change this same list in place.
        mAdapter = new ImageGridAdapter(w, mPresenter.mShowDataList);
        mRecyclerView.setAdapter(mAdapter);

        mRvMenu.setLayoutManager(new LinearLayoutManager(mContext));
        mMenuAdapter = new ImageSelectMenuAdapter(mPresenter.mImageFolders);
        mRvMenu.setAdapter(mMenuAdapter);

        // If permission is denied, nothing is loaded and the grid stays empty with no message.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(new MyPermissionUtil().STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    mPresenter.loadImageData((FragmentActivity) mContext);
                }
            }
        });


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap returns the item wrapped in a one-element list under "imageList" with
                // RESULT_OK and closes the screen. A null entry is ignored and the screen stays
                // open.
                GLImage glImage = mPresenter.mShowDataList.get(position);
                ArrayList<GLImage> glImageList = new ArrayList<>();
                if (glImage != null) {
                    glImageList.add(glImage);
                    Intent intent = new Intent();
                    intent.putExtra("imageList", glImageList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });


        mMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mMenuAdapter.notifyDataSetChanged();
                // Choosing a folder shows its name as the title, hides the menu and has the
                // presenter show that folder's images; `mPicType` and the tab styling are left as
                // they are.
                ImageFolder imageFolder = mPresenter.mImageFolders.get(position);
                tvTitle.setText(imageFolder.name);
                clMenu.setVisibility(View.GONE);
                mPresenter.setDataByFolder(imageFolder.images);
            }
        });

        addClickListener(tvAll);
        addClickListener(tvPic);
        addClickListener(tvVideo);
        addClickListener(tvTitle);

    }


    @Override
    public void onMyViewClick(@NotNull View v) {

        // Tapping the title opens or closes the folder menu.
        if (v.getId() == R.id.tv_title) {
            if (clMenu.getVisibility() == View.VISIBLE) {
                clMenu.setVisibility(View.GONE);
            } else {
                clMenu.setVisibility(View.VISIBLE);
            }
        }

        // Each tab maps to the type code stored in `mPicType`.
        if (v.getId() == R.id.tv_all) {
            setPage(0);
        } else if (v.getId() == R.id.tv_pic) {
            setPage(1);
        } else if (v.getId() == R.id.tv_video) {
            setPage(2);
        }
    }

    @Override
    public void getData() {
        // The Boolean value is ignored; any emission only redraws the grid.
        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });

        mPresenter.selectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // With two items selected, for example, the button shows the count in parentheses
                // as "(2)"; with none selected it is hidden.
                int selectSize = mPresenter.mSelectDataList.size();
                if (selectSize > 0) {
                    mTvReally.setVisibility(View.VISIBLE);
                    mTvReally.setText("确定(" + selectSize + ")");
                } else {
                    mTvReally.setVisibility(View.GONE);
                }
            }
        });
    }


    private void setPage(int picType) {

        // Tapping the active tab again skips re-filtering and restyling.
        if (mPicType == picType) {
            return;
        }

        // The presenter filters first, then `mPicType` is updated, so the styling below reads the
        // new value.
        mPresenter.reSetDataByType(picType);

        mPicType = picType;

        // All three tabs are reset to grey, normal weight and no underline; then only the selected
        // one gets the underline, fake bold plus a bold typeface, and black text.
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
}
