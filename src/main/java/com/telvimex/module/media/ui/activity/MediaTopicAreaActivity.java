/*
 * Hosts the topic area fragment in the fl_video_list container and gives it the launch extras as
 * arguments. It has two entry points: start sends a whole MediaHomeBean, and start2 sends the
 * topic id, title and content as separate strings with isNotToNext set to true. initView reuses a
 * fragment that the system restored, or else creates one. It attaches the listener in both cases
 * but adds and commits only a new fragment. Neither getData nor the click handler does anything,
 * so this activity only hosts and launches the fragment.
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
import com.telvimex.module.media.ui.fragment.MediaTopicAreaFragment;
import com.telvimex.module.rn_fragment.OnRnEvenListener;
import com.garrano.lib.base.ui.BaseActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @ClassName MediaTopicAreaActivity
 */
public class MediaTopicAreaActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        // The layout is shared with MediaVideoListActivity, which is why the container id is
        // fl_video_list.
        return R.layout.media_activity_video_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.fl_video_list);
        // instanceof is false for null, so when the container is empty, restored is false and a
        // fresh fragment is built.
        boolean restored = restoredFragment instanceof MediaTopicAreaFragment;
        MediaTopicAreaFragment fragment = restored ? (MediaTopicAreaFragment) restoredFragment : new MediaTopicAreaFragment();
        // For a new fragment the listener is set before the commit, so it has it from its first
        // callback. A fragment restored by the system gets it here again.
        // Only onBack does anything here: it closes this screen. The other events are dropped.
        fragment.setOnRnEvenListener(new OnRnEvenListener() {
            @Override
            public void onToTopic(MediaHomeBean mediaHomeBean) {

            }

            @Override
            public void onToPersonalMoment(String ccId) {

            }

            @Override
            public void onToTopicById(String channelId, String topicId, String topicTitle) {

            }

            @Override
            public void onComplaint(String momentId, int relationType) {

            }

            @Override
            public void onGoodsDetail(String booleanString, String entrance_name) {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onLogin() {

            }
        });
        // A restored fragment is already attached and keeps its saved arguments, so the extras and
        // the add transaction are skipped for it.
        if (restored) {
            return;
        }
        // The extras carry whichever keys the caller used: "mediaHomeBean" from start, or the
        // three topic strings and the flag from start2.
        fragment.setArguments(getIntent().getExtras());

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fl_video_list, fragment);
        transaction.commit();
    }

    /**
     * Nothing is fetched here.
     */
    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    public static void start(Context context, MediaHomeBean mediaHomeBean) {
        Intent intent = new Intent(context, MediaTopicAreaActivity.class);
        intent.putExtra("mediaHomeBean", mediaHomeBean);
        context.startActivity(intent);
    }

    /**
     * No bean is sent here, so the fragment gets the topic as three strings, and the boolean extra
     * is always true on this path.
     */
    public static void start2(Context context, String TopicId, String TopicTitle, String TopicContent) {
        Intent intent = new Intent(context, MediaTopicAreaActivity.class);
        intent.putExtra("topicId", TopicId);
        intent.putExtra("topicTitle", TopicTitle);
        intent.putExtra("topicContent", TopicContent);
        intent.putExtra("isNotToNext", true);
        context.startActivity(intent);
    }
}
