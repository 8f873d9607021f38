/*
 * Shows the media_activity_home layout after setting the status bar colour to c_fff with dark
 * icons. No fragment, data or click handling is added in code, so the layout alone decides what
 * appears. start launches the activity with no extras.
 */
package com.telvimex.module.media.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvimex.module.media.R;
import com.gyf.immersionbar.ImmersionBar;
import com.garrano.lib.base.ui.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @ClassName MediaVpActivty
 */
public class MediaVpActivty extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.media_activity_home;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.c_fff).init();
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MediaVpActivty.class));
    }
}
