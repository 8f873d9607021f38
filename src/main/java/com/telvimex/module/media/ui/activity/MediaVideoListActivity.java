/*
 * Hosts the video list fragment in the fl_video_list container and passes it the launch extras.
 * start sends a MediaHomeBean and a category string. initView applies the status bar setup and
 * takes the fragment that was restored, or builds a new one. It then attaches the listener, so
 * that onBack from the fragment closes this activity. A new fragment only is given the extras as
 * arguments and added in a transaction.
 */
package com.telvimex.module.media.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.MediaHomeBean;
import com.telvimex.module.media.ui.fragment.MediaVideoListFragment;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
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
        // ImmersionBar runs with default settings here, and no font or colour option is chained.
        ImmersionBar.with(this).init();
        Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.fl_video_list);
        MediaVideoListFragment fragment = restoredFragment instanceof MediaVideoListFragment
                ? (MediaVideoListFragment) restoredFragment : new MediaVideoListFragment();
        // The fragment calls its listener unchecked, so a new or restored one gets it here. Only
        // onBack does anything here: it closes this screen. The other events are dropped.
        fragment.setOnRnEvenListener(new OnRnEvenListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onLogin() {

            }

            @Override
            public void onComplaint(String id, int type) {

            }

            @Override
            public void onGoodsDetail(String serialNumber, String shopsId) {

            }

            @Override
            public void onToTopic(MediaHomeBean mediaHomeBean) {

            }

            @Override
            public void onToTopicById(String topicId, String topicTitle, String topicContent) {

            }

            @Override
            public void onToPersonalMoment(String memberNo) {

            }
        });
        // A non-null fragment means the container was restored with saved arguments, so the extras
        // are applied only to a fresh fragment, and only a fresh one is added.
        if (restoredFragment != null) return;

        fragment.setArguments(getIntent().getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fl_video_list, fragment);
        transaction.commit();
    }

    /**
     * Loading is left to the fragment; nothing is fetched here.
     */
    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    /**
     * Both values travel as extras, and initView hands them to the fragment as arguments under the
     * keys "mediaHomeBean" and "category".
     */
    public static void start(Context context, MediaHomeBean mediaHomeBean, String category) {
        Intent intent = new Intent(context, MediaVideoListActivity.class);
        intent.putExtra("mediaHomeBean", mediaHomeBean);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }
}
