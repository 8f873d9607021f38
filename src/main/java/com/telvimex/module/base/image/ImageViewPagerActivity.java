/*
 * Full-screen image pager: start packs a URL list and a start index into the Intent, initView
 * passes those extras to ImageViewPagerVm, then builds an ImageAdapter over the presenter's list
 * and jumps to the index. The presenter has to be initialised before the adapter is built, because
 * the adapter receives the presenter's list object and not a copy made later.
 */
package com.telvimex.module.base.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.telvimex.module.base.R;
import com.telvimex.module.base.image.adapter.ImageAdapter;
import com.telvimex.module.base.image.vm.ImageViewPagerVm;
import com.garrano.lib.base.ui.BaseMvpActivity;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImageViewPagerActivity  extends BaseMvpActivity<ImageViewPagerVm> {
    ViewPager2 imageVp;
    ImageAdapter mAdapter;
    /**
     * The extra keys "imageUrlList" and "position" must match the keys read in
     * ImageViewPagerVm.init, or the pager opens empty at page 0.
     */
    public static void start(Context context, ArrayList<String> list, int position) {
        Intent intent = new Intent(context, ImageViewPagerActivity.class);
        intent.putStringArrayListExtra("imageUrlList", list);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    public @NotNull Class<ImageViewPagerVm> getPresenterClazz() {
        return ImageViewPagerVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_b_activity_image_vp;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        mPresenter.init(getIntent().getExtras());
        imageVp = findViewById(R.id.vp2_image);
        View backIv = findViewById(R.id.iv_back);
        mAdapter = new ImageAdapter(mPresenter.imageUrlList);
        imageVp.setAdapter(mAdapter);
        // Passing false jumps straight to the start page with no scroll animation through the
        // earlier pages.
        imageVp.setCurrentItem(mPresenter.position, false);
        // Only iv_back is registered here, so onMyViewClick only ever receives that view.
        addClickListener(backIv);
    }

    @Override
    public void getData() {

    }


    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
