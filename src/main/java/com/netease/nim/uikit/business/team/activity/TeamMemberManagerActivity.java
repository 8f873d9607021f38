/*
 * Declares a BaseMvpActivity typed on TeamMemberManagerVM. Its hooks return null and 0, and its
 * view, click and data methods have empty bodies.
 */
package com.netease.nim.uikit.business.team.activity;

import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.business.team.vm.TeamMemberManagerVM;
import com.garrano.lib.base.ui.BaseMvpActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Desc:   群成员管理页
 */
public class TeamMemberManagerActivity extends BaseMvpActivity<TeamMemberManagerVM> {

    @Override
    public @NotNull Class<TeamMemberManagerVM> getPresenterClazz() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    @Override
    public void getData() {

    }
}
