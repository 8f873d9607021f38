/*
 * Lists forum goods from ForumGoodsSelectVm in a pull-to-refresh list and lets the user toggle
 * selections, either by tapping a row or through the adapter's OnGoodsListener. Both paths go
 * through selectGoods. The first page and every refresh call loadData(true) with load-more
 * disabled; the getDataResult observer turns paging back on when isCanLoadMore is set and attaches
 * the load-more listener once. Tapping the right title button returns the selection to the calling
 * activity as the "goodsList" extra with RESULT_OK and finishes it.
 */
package com.telvimex.module.media.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvimex.module.media.R;
import com.telvimex.module.media.bean.ForumGoodsBean;
import com.telvimex.module.media.ui.adapter.ForumGoodsSelectAdapter;
import com.telvimex.module.media.vm.ForumGoodsSelectVm;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.ui.BaseMvpFragment;
import com.garrano.lib.base.widget.view.EmptyView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ForumGoodsSelectFragment extends BaseMvpFragment<ForumGoodsSelectVm> {
    SwipeRefreshLayout mRefreshView;
    RecyclerView mRecyclerView;
    TextView mTvRight;
    ForumGoodsSelectAdapter mAdapter;

    @Override
    @NotNull
    public Class<ForumGoodsSelectVm> getPresenterClazz() {
        return ForumGoodsSelectVm.class;
    }

    @Override
    @NotNull
    protected Object setLayout() {
        return R.layout.media_fragment_forum_goods_select;
    }

    EmptyView mEmptyView;

    @Override
    protected void initView(@Nullable View view, @Nullable Bundle savedInstanceState) {
        // Must run before the adapter is built, because the adapter is given the view model's
        // mDataList.
        mPresenter.init(getArguments());
        mRefreshView = view.findViewById(R.id.refresh_view);
        mRecyclerView = view.findViewById(R.id.rv_goods_select);
        TextView tv_title = view.findViewById(R.id.tv_title_titletext);
        mTvRight = view.findViewById(R.id.tv_title_right1);
        mTvRight.setTextColor(getResources().getColor(R.color.c_ba8a51));
        mEmptyView = new EmptyView(getLifecycleActivity());
        mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
        mEmptyView.setEmptyContent("暂无在售藏品");
        tv_title.setText("阁楼藏品");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getLifecycleActivity()));
        mAdapter = new ForumGoodsSelectAdapter(mPresenter.mDataList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    ForumGoodsBean forumGoodsBean = mPresenter.mDataList.get(position);
                    int res = mPresenter.selectGoods(forumGoodsBean);
                    // A result of zero or less means nothing changed, so neither the row nor the
                    // confirm button is touched.
                    if (res <= 0) return;
                    mAdapter.notifyItemChanged(position);
                    // Forced, so the button stays visible after a toggle even when the count drops
                    // to zero.
                    checkSelectSize(true);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnGoodsListener(onGoodsListener);
        dataResult();
        // Calling setRefreshing(true) does not trigger the refresh listener, so the spinner is
        // shown here and the first load is started explicitly.
        mRefreshView.setRefreshing(true);
        // Load-more is disabled while a first page loads, so no paging request fires until the
        // observer re-enables it.
        mAdapter.setEnableLoadMore(false);
        mPresenter.loadData(true);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mAdapter.setEnableLoadMore(false);
                mPresenter.loadData(true);
            }
        });
        addClickListener(mTvRight);
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.tv_title_right1) {
            Intent intent = new Intent();
            // The caller reads the current selection from the "goodsList" extra.
            intent.putExtra("goodsList", mPresenter.getSelectBean());
            getLifecycleActivity().setResult(Activity.RESULT_OK, intent);
            getLifecycleActivity().finish();
        }
    }

    boolean isNeedAddLoadMore = true;

    private void addLoadMore() {
        if (!isNeedAddLoadMore) return;
        isNeedAddLoadMore = false;
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (!mPresenter.isCanLoadMore) {
                    // With no further pages, the footer is switched to its end state instead of
                    // loading.
                    mAdapter.loadMoreEnd();
                } else {
                    mPresenter.loadData(false);
                }
            }
        }, mRecyclerView);
    }

    /**
     * With isForceShow true, the button is always shown with the count, for example a label ending
     * in "(0)" after deselecting the last item. With false, a count of zero or less hides it.
     */
    private void checkSelectSize(boolean isForceShow) {
        int size = mPresenter.getSelectBean().size();
        if (isForceShow) {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText("确认(" + size + ")");
            return;
        }
        if (size <= 0) {
            mTvRight.setVisibility(View.GONE);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText("确认(" + size + ")");
        }
    }

    private void dataResult() {
        // Stops the spinner and shows the empty view when the list is empty. A pageNum above 1
        // means a page was appended, so only the footer is completed; otherwise, for example on
        // page 1 after a refresh, the whole list is redrawn.
        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mRefreshView.setRefreshing(false);
                if (mPresenter.mDataList.size() <= 0) {
                    mAdapter.setEmptyView(mEmptyView);
                }
                checkSelectSize(false);
                if (mPresenter.isCanLoadMore) {
                    mAdapter.setEnableLoadMore(true);
                    if (mPresenter.pageNum > 1) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreEnd(true);
                }
                // Called on every result, but addLoadMore registers its listener only the first
                // time.
                addLoadMore();
            }
        });
    }

    /**
     * Toggles a selection using the bean passed by the adapter and then refreshes the row and the
     * confirm button, as the item-click path does.
     */
    ForumGoodsSelectAdapter.OnGoodsListener onGoodsListener = new ForumGoodsSelectAdapter.OnGoodsListener() {
        @Override
        public void onSelect(int position, ForumGoodsBean bean) {
            int res = mPresenter.selectGoods(bean);
            if (res <= 0) return;
            mAdapter.notifyItemChanged(position);
            checkSelectSize(true);
        }
    };
}
