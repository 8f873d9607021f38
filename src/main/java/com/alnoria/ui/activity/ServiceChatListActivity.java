/*
 * Shows the customer-consultation list of recent chat sessions that the view model holds in
 * mChatData, and reloads it on pull-to-refresh, in getData, and whenever the messaging SDK reports
 * a change to recent contacts. Each reload goes through getServiceRecentContact. The result
 * reaches the screen through the dataResult observer set up in getData, which stops the spinner,
 * attaches the empty view when there are no rows, and redraws the list. The recent-contact
 * observer is registered at the end of initView and removed in onDestroy. Tapping a row opens a
 * team or one-to-one session for that row's contact id.
 */
package com.alnoria.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.view.EmptyView;
import com.alnoria.R;
import com.alnoria.msg_notify.vm.ServiceChatListActivityVM;
import com.alnoria.ui.adapter.RecentSessionAdapter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServiceChatListActivity extends BaseMvpActivity<ServiceChatListActivityVM> {


    RecentSessionAdapter mAdapter;
    EmptyView mEmptyView;
    SwipeRefreshLayout mRefreshView;
    RecyclerView recyclerView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ServiceChatListActivity.class));
    }

    @NotNull
    @Override
    public Class<ServiceChatListActivityVM> getPresenterClazz() {
        return ServiceChatListActivityVM.class;
    }

    @Override
    public void onMyViewClick(@NotNull View v) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("客户咨询");
        mRefreshView = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.rv_msg_notify_manager);
        // The adapter is built on the view model's mChatData list, the same list that the click
        // handler and the empty check read, so the rows the view model loads are what it draws.
        mAdapter = new RecentSessionAdapter(((ServiceChatListActivityVM) mPresenter).mChatData);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);



        // The empty view is built once here, but it is only attached in the dataResult observer,
        // and only when mChatData has no items.
        mEmptyView = new EmptyView(mContext);
        mEmptyView.setEmptyContent("暂无用户咨询");
        mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);


        // A swipe only asks for a reload; the spinner is switched off later, when dataResult
        // emits.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getServiceRecentContact();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into mChatData, which matches the list the
                // adapter was built on.
                MsgNotifyManagerItem item = mPresenter.mChatData.get(position);
                // Only Team and P2P sessions open a chat; a tap on any other session type does
                // nothing.
                if(item.recentContact.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKitImpl.startTeamSession(mContext,item.recentContact.getContactId());
                } else if(item.recentContact.getSessionType() == SessionTypeEnum.P2P) {
                    NimUIKitImpl.startP2PSession(mContext,item.recentContact.getContactId());
                }
            }
        });

        // This registration is paired with registerObservers(false) in onDestroy.
        registerObservers(true);
    }

    /**
     * The delivered contacts are ignored: any recent-contact event triggers a full reload through
     * the view model.
     */
    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            mPresenter.getServiceRecentContact();
        }
    };

    @Override
    public void getData() {
        mPresenter.getServiceRecentContact();
        // The observer is tied to this activity's lifecycle, and the Boolean value is not read, so
        // every emission, true or false, stops the spinner and redraws.
        mPresenter.dataResult.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mRefreshView.setRefreshing(false);
                if (mPresenter.mChatData.size() <= 0) {
                    mAdapter.setEmptyView(mEmptyView);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void registerObservers(boolean register) {
        // The same messageObserver instance is passed for both register and unregister, which is
        // what lets the false call in onDestroy remove it.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_msg_service_chat_manager;
    }
}
