package com.telvimex.module.media.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.fragment.MediaVideoListFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.garrano.lib.base.ui.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @ClassName MediaVideoListActivity
 */
public class MediaVideoListActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.media_activity_video_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Default status-bar styling; the light-font setting used on the other screens is not set
        // here.
        ImmersionBar.with(this).init();
        if (getSupportFragmentManager().findFragmentById(R.id.fl_video_list) != null) return;

        MediaVideoListFragment fragment = new MediaVideoListFragment();
        // Hands both "mediaHomeBean" and "category" to the fragment through its arguments.
        fragment.setArguments(getIntent().getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fl_video_list, fragment);
        transaction.commit();
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    /**
     * The category is stored under "category" even when null. The bean must be Parcelable or
     * Serializable.
     */
    public static void start(Context context, MediaHomeBean mediaHomeBean, String category) {
        Intent intent = new Intent(context, MediaVideoListActivity.class);
        intent.putExtra("mediaHomeBean", mediaHomeBean);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }
}
