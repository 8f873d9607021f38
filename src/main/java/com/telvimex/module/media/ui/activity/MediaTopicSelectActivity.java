/*
 * A screen tied to the TopicSelectVm view model through BaseMvpActivity. Each override here either
 * returns a constant or has an empty body, so the activity itself builds no view and loads no
 * data.
 */
package com.telvimex.module.media.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.telvimex.module.media.vm.TopicSelectVm;
import com.garrano.lib.base.ui.BaseMvpActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @ClassName MediaTopicSelectActivity
 */
public class MediaTopicSelectActivity extends BaseMvpActivity<TopicSelectVm> {


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void getData() {

    }

    @NotNull
    @Override
    public Class<TopicSelectVm> getPresenterClazz() {
        return null;
    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }
}
