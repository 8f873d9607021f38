/*
 * Shows recommended friends in a list under a header strip of the user's labels, with
 * pull-to-refresh, paging and add-friend actions. The presenter ReCommendFriendVm owns the data,
 * and the adapter is built directly on its mDatas list. getData starts the label and first-page
 * requests, then observes labelLive and friendLive, which rebuild the label chips and settle the
 * list state. Paging calls getLabelFriend(false) and refresh calls getLabelFriend(true). String
 * events on EventBus reload everything after labels change, or report an added friend to the
 * presenter.
 */
package com.alnoria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.my.ui.activity.ImAddFriendActivity;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.UIUtil;
import com.garrano.lib.base.widget.view.EmptyView;
import com.alnoria.R;
import com.alnoria.bean.ReCommendFriendBean;
import com.alnoria.im.ui.activity.ImUserCardActivity;
import com.alnoria.ui.adapter.ReCommendFriendAdapter;
import com.alnoria.ui.presenter.ReCommendFriendVm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ReCommendFriendActivity extends BaseMvpActivity<ReCommendFriendVm> {

    ReCommendFriendAdapter mAdapter;
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshView;
    EmptyView mEmptyView;

    LinearLayout mLabelListView;
    HorizontalScrollView hScrollView;
    View hearView;
    TextView mTvLabelTitle, mTvLabelDesc, mTvLabelUpdate;

    /**
     * Request code handed to the add-friend screen when it is opened from a list item.
     */
    final int ADD_FRIEND_CODE = 1001;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReCommendFriendActivity.class));
    }

    @NotNull
    @Override
    public Class<ReCommendFriendVm> getPresenterClazz() {
        return ReCommendFriendVm.class;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Registered before the views are built and unregistered in onDestroy, so both subscribers
        // live exactly as long as the activity.
        EventBus.getDefault().register(this);
        setTitle("推荐藏友");

        // Inflated without a parent and added as the adapter's first header, so the label strip
        // scrolls together with the list.
        hearView = LayoutInflater.from(mContext).inflate(R.layout.app_item_heager_recommend, null);
        mRefreshView = findViewById(R.id.refresh_view);
        mRecyclerView = findViewById(R.id.rv_recommend_friend);
        mLabelListView = hearView.findViewById(R.id.ll_label_list);
        hScrollView = hearView.findViewById(R.id.h_scrollView);
        mTvLabelTitle = hearView.findViewById(R.id.tv_tips_title);
        mTvLabelDesc = hearView.findViewById(R.id.tv_tips_desc);
        mTvLabelUpdate = hearView.findViewById(R.id.tv_select_update);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter holds the presenter's own list, so rows the presenter adds show up once
        // checkData notifies the adapter.
        mAdapter = new ReCommendFriendAdapter(mPresenter.mDatas);
        /*************** 加载更多数据监听 ***************/
        setLoadMoreListener();
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = new EmptyView(mContext);
        mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
        mEmptyView.setEmptyContent("暂无推荐好友");
        mAdapter.addHeaderView(hearView);
        // Both callbacks store the username in toAddFriendId first, so the presenter holds the
        // chosen user when an updateAddReCommend event later arrives.
        mAdapter.setOnMyItemClickListener(new ReCommendFriendAdapter.OnMyItemClickListener() {
            @Override
            public void onAvatarClick(ReCommendFriendBean item) {
                mPresenter.toAddFriendId = item.username;
                ImUserCardActivity.start(mContext, item.username);
            }

            @Override
            public void onAddFriend(ReCommendFriendBean item) {
                mPresenter.toAddFriendId = item.username;
                ImAddFriendActivity.start(ReCommendFriendActivity.this, mPresenter.toAddFriendId, ADD_FRIEND_CODE);
            }
        });

        // The spinner is shown at once because getData starts the first load; pulling calls
        // getLabelFriend(true), the same call used for the first page.
        mRefreshView.setRefreshing(true);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getLabelFriend(true);
            }
        });

        // Sends taps on the update-label text to onMyViewClick, which opens the React Native
        // UserLabels screen.
        addClickListener(mTvLabelUpdate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        switch (view.getId()) {
            case R.id.tv_select_update:
                RNRechargeActivity.startRnUpdateLabel(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void getData() {
        mPresenter.getLabel();
        mPresenter.getLabelFriend(true);

        // Both observers ignore the Boolean they receive and only redraw from the presenter's
        // current fields.
        mPresenter.labelLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                addLabelView();
            }
        });
        mPresenter.friendLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuccess) {
                checkData();
            }
        });
    }

    /**
     * When the presenter reports no further pages, the footer goes straight to its end state
     * instead of sending another request.
     */
    private void setLoadMoreListener() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter.isCanLoadMore) {
                    mPresenter.getLabelFriend(false);
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
        }, mRecyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Settles the list after each friend load. The empty view is removed first so repeated loads
     * never stack two copies, and it is re-added only when the list is empty. On page 1 (first
     * load or refresh) the spinner stops and the whole list redraws. On later pages only the
     * load-more footer changes, and it is marked ended once isCanLoadMore is false.
     */
    private void checkData() {
        mAdapter.setEnableLoadMore(true);
        mAdapter.removeHeaderView(mEmptyView);
        if (mPresenter.mDatas.size() <= 0) {
            mAdapter.addHeaderView(mEmptyView);
        }
        if (mPresenter.pageNum == 1) {
            mRefreshView.setRefreshing(false);
            mAdapter.notifyDataSetChanged();
            mAdapter.loadMoreComplete();
        } else {
            if (!mPresenter.isCanLoadMore) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Rebuilds the label strip each time labelLive fires, clearing old chips first so repeated
     * updates don't duplicate them; isShowLabel is used directly as a View visibility value.
     */
    private void addLabelView() {
        mLabelListView.removeAllViews();
        hScrollView.setVisibility(mPresenter.isShowLabel);
        mTvLabelTitle.setText(mPresenter.labelTipsTitle);
        mTvLabelDesc.setText(mPresenter.labelTipsDesc);
        mTvLabelUpdate.setText(mPresenter.labelTipsUpdate);
        // Each label becomes a chip with 15sp text, 15dp side and 5dp vertical padding, and a 16dp
        // left and 4dp right margin; e.g. three labels give three chips with 4 + 16 = 20dp between
        // neighbours.
        for (String tagName : mPresenter.labelList) {
            TextView view = new TextView(mContext);
            view.setTextSize(15);
            view.setText(tagName);
            view.setBackground(getResources().getDrawable(R.drawable.app_shape_r30_bg_f8f8f8));
            view.setTextColor(getResources().getColor(R.color.c_999));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = UIUtil.dipToPx(15);
            int paddingTB = UIUtil.dipToPx(5);
            int itemMargin = UIUtil.dipToPx(4);
            layoutParams.setMargins(UIUtil.dipToPx(16), 0, itemMargin, 0);
            view.setPadding(padding, paddingTB, padding, paddingTB);
            view.setLayoutParams(layoutParams);
            mLabelListView.addView(view);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_recommend_friend;
    }

    /**
     * Both subscribers receive every String on the bus and filter by value; updateLabels reloads
     * the labels and the first page with the spinner showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLabels(String data) {
        if ("updateLabels".equals(data)) {
            mPresenter.getLabel();
            mRefreshView.setRefreshing(true);
            mPresenter.getLabelFriend(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAddReCommend(String data) {
        // Asks the user card screen to close with a sticky post, which is also kept for
        // subscribers that register later, then lets the presenter record the result for
        // toAddFriendId.
        if ("updateAddReCommend".equals(data)) {
            EventBus.getDefault().postSticky("finishImUserCardActivity");
            mPresenter.setAddFriendResult();
        }
    }
}
