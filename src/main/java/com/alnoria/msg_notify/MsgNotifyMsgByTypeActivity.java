/*
 * Shows a paged list of one notification type, which arrives as the "notifyType" intent extra. The
 * presenter reads the intent to set its type and title, loads the first page with getData(true)
 * and the next page with getData(false), and writes into mData, a list it shares with the adapter.
 * The dataResult observer redraws the list and turns load-more on or off according to the
 * presenter's isCanLoadMore. Tapping an item opens a React Native screen chosen by the item's
 * routeType. A new intent reloads the list from the first page.
 */
package com.alnoria.msg_notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.AppManager;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.R;
import com.alnoria.msg_notify.adapter.MsgNotifyDetailAdapter;
import com.alnoria.msg_notify.bean.MsgNotifyDetailItem;
import com.alnoria.msg_notify.vm.MsgNotifyBaseVm;
import com.alnoria.ui.activity.RNRechargeActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 系统消息分类列表
 */
public class MsgNotifyMsgByTypeActivity extends BaseMvpActivity<MsgNotifyBaseVm> {
    RecyclerView recyclerView;
    SwipeRefreshLayout mRefreshLayout;
    MsgNotifyDetailAdapter mAdapter;
    boolean isAddLoadMore = true;

    public static void start(Context context, int notifyType) {
        Intent intent = new Intent(context, MsgNotifyMsgByTypeActivity.class);
        // getIntentData reads the type back under this extra key.
        intent.putExtra("notifyType", notifyType);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<MsgNotifyBaseVm> getPresenterClazz() {
        return MsgNotifyBaseVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_msg_notify_type;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The intent has to be read first, because that is where the presenter sets the title used
        // on the next line.
        mPresenter.getIntentData(getIntent());
        setTitle(mPresenter.title);

        recyclerView = findViewById(R.id.rv_msg_notify_manager);
        mRefreshLayout = findViewById(R.id.refresh_view);
        // The adapter and the presenter share one list, so a presenter load needs only the
        // notifyDataSetChanged in the dataResult observer.
        mAdapter = new MsgNotifyDetailAdapter(mPresenter.mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Items whose isEnd() is true do nothing. Otherwise routeType chooses the
                    // action: 7 shows a toast, 3 opens the item's url, and 4 and 5 open order
                    // details for orderNo. Any other value does nothing. Any exception, such as a
                    // bad position, is printed and the tap is dropped.
                    MsgNotifyDetailItem item = mPresenter.mData.get(position);
                    if (item.isEnd()) return;
                    if (null != item && item.routeType == 7) {
                        ToastUtil.showToast("赠送的通知");
                    } else if (null != item && item.routeType == 3) {
                        RNRechargeActivity.startRnBrowser(mContext, item.url);

                    } else if (null != item && item.routeType == 4) {
                        RNRechargeActivity.startRnOrderDetails4(mContext, item.orderNo);

                    } else if (null != item && item.routeType == 5) {
                        RNRechargeActivity.startRnOrderDetails5(mContext, item.orderNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Load-more stays off while the first page loads, and the dataResult observer turns it
        // back on only if isCanLoadMore is true.
        mAdapter.setEnableLoadMore(false);
        mRefreshLayout.setRefreshing(true);
        mPresenter.getData(true);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh turns load-more off again and reloads from the first page, so
                // paging starts over.
                mAdapter.setEnableLoadMore(false);
                mPresenter.getData(true);
            }
        });

        mAdapter.setOnItemClickListener(new MsgNotifyDetailAdapter.OnItemClickListener() {
            @Override
            public void onGoodsClick(String serialNumber, String shopsId) {
                // The goods screen reads serialNumber and shopsId from a JSON string under the
                // "pageParams" key. If a put fails, the JSON built so far is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("serialNumber", serialNumber);
                    jsonObject.put("shopsId", shopsId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                bundle.putString("pageParams", jsonObject.toString());
                RNRechargeActivity.startGoods(mContext, bundle);
            }

            @Override
            public void onNewComerGoodsClick(String goodsId) {
                RNRechargeActivity.startNewComerGoods(mContext, goodsId);

            }
        });
    }

    @Override
    public void onMyViewClick(@NotNull View view) {

    }

    /**
     * A new intent, with its notification type and title, reloads the list from the first page
     * with load-more turned off.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mPresenter.getIntentData(intent);
        setTitle(mPresenter.title);
        mAdapter.setEnableLoadMore(false);
        mPresenter.getData(true);
    }

    private void addLoadMore() {
        if (!isAddLoadMore) {
            isAddLoadMore = false;
        } else {
            // Each load-more request checks isCanLoadMore. If it is false, the footer is marked
            // complete and nothing is fetched; otherwise the next page is fetched with
            // getData(false).
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    if (!mPresenter.isCanLoadMore) {
                        mAdapter.loadMoreComplete();
                    } else
                        mPresenter.getData(false);
                }
            }, recyclerView);
        }
    }

    @Override
    public void getData() {
        // Whether the load succeeded or not, the list is redrawn and the refresh spinner stops.
        mPresenter.dataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuc) {
                // The presenter changed mData, the adapter's own list, in place.
                mAdapter.notifyDataSetChanged();
                mRefreshLayout.setRefreshing(false);
                // When more pages remain, load-more is turned on, the current load is marked
                // complete, and the listener is set; otherwise load-more is turned off and the end
                // of the list is marked.
                if (mPresenter.isCanLoadMore) {
                    mAdapter.setEnableLoadMore(true);

                    mAdapter.loadMoreComplete();
                    addLoadMore();
                } else {
                    mAdapter.setEnableLoadMore(false);
                    mAdapter.loadMoreEnd(true);
                }

            }
        });
    }

    @Override
    public void backClick(@NotNull View v) {
        // The toolbar back and the system back both finish this screen through AppManager.
        myFinish();
    }

    @Override
    public void onBackPressed() {
        // AppManager finishes this screen first, and then the default back handling runs.
        myFinish();
        super.onBackPressed();
    }

    private void myFinish() {
        AppManager.getInstance().finish(this);
    }

}
