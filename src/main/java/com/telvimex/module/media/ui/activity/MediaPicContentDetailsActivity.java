/*
 * Hosts the picture content detail fragment in the single container of its layout and passes the
 * activity's launch extras to it as arguments. start puts a MediaHomeBean in the intent, and
 * initView turns those extras into the fragment's arguments. initView also sets dark status bar
 * icons before it adds the fragment. getData and the click handler are empty, so any loading
 * happens in the fragment.
 */
package com.telvimex.module.media.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.fragment.MediaPicContentDetailFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.garrano.lib.base.ui.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @ClassName MediaPicContentDetailsActivity
 */
public class MediaPicContentDetailsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.media_activity_pic_content_detail;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        // A fragment already in the container was restored by the fragment manager after
        // recreation, and it still has its saved arguments; adding another would put two fragments
        // in the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_media_pic_content_detail) != null) {
            return;
        }
        MediaPicContentDetailFragment fragment = new MediaPicContentDetailFragment();
        // The whole extras bundle is passed on, so the bean stored under "mediaHomeBean" by start
        // reaches the fragment.
        fragment.setArguments(getIntent().getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fl_media_pic_content_detail, fragment);
        transaction.commit();
    }

    /**
     * Only one extra is sent, so the fragment gets the bean and nothing else from this entry
     * point.
     */
    public static void start(Context context, MediaHomeBean mediaHomeBean) {
        Intent intent = new Intent(context, MediaPicContentDetailsActivity.class);
        intent.putExtra("mediaHomeBean", mediaHomeBean);
        context.startActivity(intent);
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }
}
