/*
 * Lists the user's group chats held by MyTeamListActivityVM and opens a team session when a row is
 * tapped. getData starts a load and observes dataResult; each emission redraws through showData,
 * which switches between the empty view and the team count label. EventBus events reload the list
 * when a team is dismissed or left, and pass avatar updates to the presenter. The subscription
 * begins in initView and ends in onDestroy.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.team.UpdateTeamAvatarEvent;
import com.netease.nim.uikit.my.ui.adapater.MyTeamAdapter;
import com.netease.nim.uikit.my.ui.vm.MyTeamListActivityVM;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.view.EmptyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MyTeamListActivity extends BaseMvpActivity<MyTeamListActivityVM> {

    /**
     * Started with a plain startActivity; no result or extras are involved.
     */
    public static void start(Context contact) {
        Intent intent = new Intent(contact, MyTeamListActivity.class);
        contact.startActivity(intent);
    }

    RecyclerView mRecyclerView;
    MyTeamAdapter mAdapter;
    EmptyView mEmptyView;
    TextView mTvTeamCount;

    @NotNull
    @Override
    public Class<MyTeamListActivityVM> getPresenterClazz() {
        return MyTeamListActivityVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_my_team_list;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the String and avatar subscribers run
        // only while this activity exists.
        EventBus.getDefault().register(this);
        setTitle("群聊");
        mRecyclerView = findViewById(R.id.rv_my_team);
        mTvTeamCount = findViewById(R.id.tv_team_count);
        mAdapter = new MyTeamAdapter(mPresenter.mDatas);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while the presenter's isGetData flag is set; otherwise the
                // tapped team's id opens its session.
                if (!mPresenter.isGetData) {
                    NimUIKitImpl.startTeamSession(mContext, mPresenter.mDatas.get(position).getId());
                }
            }
        });
        mEmptyView = new EmptyView(mContext);
        mEmptyView.setEmptyContent("您暂时没有群聊");
        mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
        // Each load-more request is ended at once, so the list is treated as one page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mAdapter.loadMoreEnd();
            }
        }, mRecyclerView);
    }

    @Override
    public void getData() {
        // The load starts before the observer is attached; LiveData still delivers its latest
        // value to a newly added observer, so a result set in between is not lost.
        mPresenter.getTeamList();
        mPresenter.dataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRefrash) {
                showData();
            }
        });
    }

    private void showData() {
        // With no teams the count label is hidden and the empty view shown; otherwise the label
        // shows the presenter's teamCountTips.
        if (mPresenter.mDatas.size() <= 0) {
            mAdapter.setEmptyView(mEmptyView);
            mTvTeamCount.setVisibility(View.GONE);
        } else {
            mTvTeamCount.setVisibility(View.VISIBLE);
            mTvTeamCount.setText(mPresenter.teamCountTips);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissTeam(String event) {
        if ("dismissTeam".equals(event)) {
            mPresenter.getTeamList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitTeam(String event) {
        if ("quitTeam".equals(event)) {
            mPresenter.getTeamList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamAvatarEvent(UpdateTeamAvatarEvent event) {
        mPresenter.onUpdateTeamAvatarEvent(event);
    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
