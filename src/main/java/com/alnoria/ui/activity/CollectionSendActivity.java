/*
 * Lets the user pick items from their own collection and send them to a chat partner. Items can be
 * sent one at a time through a confirm dialog, or several at once after switching into
 * multi-select mode. The start extras (type, receiver account, session type) are copied into the
 * CollectionPresenter. The presenter holds the item list, the paging flags and the selection, and
 * it does the send. The activity binds that list to an adapter and updates the view from the
 * presenter's callbacks. getData uses the adapter that initView creates.
 */
package com.alnoria.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.view.EmptyView;
import com.alnoria.R;
import com.alnoria.ui.adapter.MyCollectionAdapter;
import com.alnoria.ui.presenter.CollectionPresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描    述：发送藏品-选择藏品
 */
public class CollectionSendActivity extends BaseMvpActivity<CollectionPresenter> {
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;

    private MyCollectionAdapter mAdapter;

    /**
     * initView reads only the three extras set here, so if the activity is started without them,
     * getExtras() returns null and initView fails.
     */
    public static void start(Activity from, int type, String account, SessionTypeEnum sessionType) {
        Intent intent = new Intent(from, CollectionSendActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        intent.putExtra("sessionType", sessionType);
        from.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<CollectionPresenter> getPresenterClazz() {
        return CollectionPresenter.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_my;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The extras are copied into the presenter first because the title, the layout choice and
        // every later load read these presenter fields.
        mPresenter.mType = getIntent().getExtras().getInt("type");
        //接收者账号
        mPresenter.mAccount = getIntent().getExtras().getString("account");
        //会话类型
        mPresenter.sessionType = (SessionTypeEnum) getIntent().getExtras().getSerializable("sessionType");
        setTitle(mPresenter.getTitle());
        mTvRight1.setText("多选");
        mTvRight1.setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_collection);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        // Type 2 gets a two-column grid with grid-style items. Every other value, for example 1,
        // gets a single-column list. The adapter receives the type as well.
        if (mPresenter.mType == 2) {
            //双列
            mAdapter = new MyCollectionAdapter(R.layout.item_my_collection_grid, mPresenter.getData(), mPresenter.mType);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        } else {
            //单列
            mAdapter = new MyCollectionAdapter(R.layout.item_my_collection_list, mPresenter.getData(), mPresenter.mType);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        // The adapter wraps the presenter's own data list, so the presenter fills the list and the
        // activity only has to notify the adapter.
        mRecyclerView.setAdapter(mAdapter);
        //设置空布局
        EmptyView emptyView = new EmptyView(mContext);
        emptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
        emptyView.setEmptyContent("暂无" + mPresenter.getTitle());
        mAdapter.setEmptyView(emptyView);
        //加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // When isCanLoadMore is false, the footer goes to its end state and no further
                // page is requested.
                if (mPresenter.isCanLoadMore) {
                    loadData(true);
                } else {
                    mAdapter.loadMoreEnd();
                }
            }
        }, mRecyclerView);
        //item点击监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In multi-select mode a tap only passes the position to the presenter's selection
                // and redraws the list. Outside that mode, a tap starts a single-item send behind
                // a confirm dialog.
                if (mPresenter.isMore) {
                    mPresenter.setSelect(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    //发送信息：确认框
                    sendConfirm(position);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through the same isLoadMore false path as the first load.
                loadData(false);
            }
        });
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        switch (view.getId()) {
            case R.id.tv_title_right1://多选、发送
                // The right title button has two roles. The first tap turns on multi-select and
                // restyles the button as "发送". Each later tap asks to send the current selection,
                // passing -1 because no single item is involved.
                if (!mPresenter.isMore) {
                    //多选
                    mPresenter.setIsMore(true);
                    mAdapter.notifyDataSetChanged();
                    mTvRight1.setText("发送");
                    mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
                    mTvRight1.setBackgroundResource(R.drawable.shape_r20_send);
                } else {
                    //发送信息：确认框
                    sendConfirm(-1);
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void getData() {
        // Load-more stays off during the first load so the adapter cannot ask for a second page
        // before the first one arrives. The load callback turns it back on.
        mAdapter.setEnableLoadMore(false);
        //我的藏品数据
        loadData(false);
    }

    /**
     * 加载藏品数据（刷新或加载更多）
     */
    private void loadData(boolean isLoadMore) {
        // Only a refresh shows the swipe spinner; a load-more uses the adapter's footer instead.
        if (!isLoadMore) {
            mRefreshLayout.setRefreshing(true);
        }
        mPresenter.getMyOrdinaryGoods(isLoadMore, new androidx.core.util.Consumer() {
            @Override
            public void accept(Object t) {
                // The callback argument is not used. The view state comes from the presenter's
                // list and isCanLoadMore.
                mAdapter.setEnableLoadMore(true);
                if (!isLoadMore) {
                    mRefreshLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // After a load-more, the footer goes back to idle if more pages can be loaded,
                    // and otherwise shows its end state.
                    if (mPresenter.isCanLoadMore) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                }
            }
        });
    }

    //发送信息：确认框
    private void sendConfirm(int position) {
        CommentConfirmDialog commentConfirmDialog = new CommentConfirmDialog(mContext);
        commentConfirmDialog.setTitle("发送藏品")
                .setContent("是否发送已选择藏品")
                .setAgree("确定").setCancel("取消")
                .setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                    @Override
                    public void onCancel() {
                        commentConfirmDialog.dismiss();
                    }

                    @Override
                    public void onAgree() {
                        // The item is selected only when the user agrees, so cancelling leaves the
                        // presenter's selection unchanged.
                        if (position != -1) {
                            //单发时有选中item
                            mPresenter.setSelect(position);
                        }
                        commentConfirmDialog.dismiss();
                        //执行发送
                        sendCollection();
                    }
                });
        commentConfirmDialog.show();
    }

    //执行发送,获取页面所选中的藏品
    private void sendCollection() {
        // The screen closes only when the presenter reports true. On false it stays open.
        mPresenter.sendCollection(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSendSuccess) throws Exception {
                if(isSendSuccess){
                    finish();
                }
            }
        });
    }
}
