/*
 * Shows one list of notification categories and business chats. Its rows live in the presenter's
 * mData, which the adapter shares, so each presenter change is followed by a notify call here. The
 * presenter reports through two LiveData values observed in getData(): dataResult for a full
 * reload and dataChang for a single row position. A reload is started by the first load, a
 * pull-to-refresh, a "loadNotifyMsgList" EventBus post, or a NIM recent-contact change. initView
 * registers the EventBus subscription and the NIM observer, and onDestroy removes both.
 */
package com.alnoria.msg_notify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.netease.nim.uikit.my.widget.dialog.MsgLongClickListPop;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.garrano.lib.AppManager;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.jiguang.JpushNotifyManagerService;
import com.alnoria.msg_notify.adapter.MsgNotifyManagerAdapter;
import com.alnoria.msg_notify.vm.MsgNotifyManagerVm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 系统消息管理
 */
public class MsgNotifyManagerActivity extends BaseMvpActivity<MsgNotifyManagerVm> {
    RecyclerView recyclerView;
    View vSetRead;
    SwipeRefreshLayout mRefreshView;
    MsgNotifyManagerAdapter mAdapter;
    View vBack;
    boolean isNeedResultsChatData;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MsgNotifyManagerActivity.class));
    }

    @NotNull
    @Override
    public Class<MsgNotifyManagerVm> getPresenterClazz() {
        return MsgNotifyManagerVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_msg_notify_manager;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // This registration is what lets onLoadNotifyMsgList receive posts, and it must stay
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        mRefreshView = findViewById(R.id.refresh_view);
        recyclerView = findViewById(R.id.rv_msg_notify_manager);
        vSetRead = findViewById(R.id.v_msg_set_read);
        vBack = findViewById(R.id.iv_back);

        // The adapter is handed the presenter's own list rather than a copy, so clearing unread
        // counts or reloading in the presenter shows up once the adapter is notified.
        mAdapter = new MsgNotifyManagerAdapter(mPresenter.mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MsgNotifyManagerAdapter.OnItemClickListener() {
            @Override
            public void onNotify(MsgNotifyManagerItem item, int position) {
                if (!getCanClick()) return;
                // The row is marked read on screen at once, and setAllRead then marks that
                // category read in the presenter before the category screen opens.
                item.unread = 0;
                mAdapter.notifyItemChanged(position);
                mPresenter.setAllRead(item.type);
                MsgNotifyMsgByTypeActivity.start(mContext, item.type);
            }

            @Override
            public void onBusinessChat(MsgNotifyManagerItem item, int position) {
                if (!getCanClick()) return;
                isNeedResultsChatData = true;
                item.unread = 0;
                mAdapter.notifyItemChanged(position);
                // The chat opens as a team session or a one-to-one session, chosen by the recent
                // contact's session type, and both use its contact id.
                if (item.recentContact.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKitImpl.startTeamSession(mContext, item.recentContact.getContactId());
                } else {
                    NimUIKitImpl.startP2PSession(mContext, item.recentContact.getContactId());
                }
            }

            @Override
            public void onBusinessChatLongClick(MsgNotifyManagerItem item, int position, View clickView) {
                showChatLongClickDialog(item, position, clickView);

            }
        });
        // The spinner is shown before the first load, and the dataResult observer turns it off.
        mRefreshView.setRefreshing(true);
        mPresenter.getData();
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getData();
            }
        });
        addClickListener(vSetRead);
        addClickListener(vBack);

        // While the screen is alive, each change to recent contacts reloads the business chat rows
        // through messageObserver.
        registerObservers(true);

    }

    /**
     * olTime starts at 0, so the first click always passes the check in getCanClick.
     */
    long olTime;

    // Ignores clicks that come within 1.5 seconds of the last accepted one
    private boolean getCanClick() {
        // For example, with the last accepted click at 10000 ms, a click at 11200 ms is ignored
        // and one at 11600 ms is accepted and becomes the new olTime.
        if (System.currentTimeMillis() - olTime > 1500) {
            olTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.v_msg_set_read) {
            showClearAllUnReadCount();
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void showClearAllUnReadCount() {
        // When the total unread count is zero or less, no dialog is shown.
        if (JpushNotifyManagerService.getAllUnReadCount() <= 0) return;
        CommentConfirmDialog dialog = new CommentConfirmDialog(mContext);
        dialog.setContentPadding(40);
        dialog.setContent("确定清除所有未读消息？");
        dialog.setAgree("确定");
        dialog.setContentColor(getResources().getColor(R.color.c_333));
        dialog.setCancelColor(getResources().getColor(R.color.c_333));
        dialog.setCancel("取消");
        dialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onAgree() {
                dialog.dismiss();
                // The presenter is asked to mark everything read with type -1. The list is redrawn
                // only when clearAllUnRead reports that it changed something.
                mPresenter.setAllRead(-1);

                if (mPresenter.clearAllUnRead()) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void getData() {
        // Whether isSuc is true or false, the spinner stops and the whole list is redrawn.
        mPresenter.dataResult.observe(this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSuc) {
                mRefreshView.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            }
        });
        // dataChang carries the index of a single changed row, so only that row is redrawn.
        mPresenter.dataChang.observe(this, new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This passes the same messageObserver instance with false, which removes the registration
        // made in initView.
        registerObservers(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadNotifyMsgList(String action) {
        // Every String posted on the default EventBus arrives here, but only this exact action
        // reloads the list.
        if ("loadNotifyMsgList".equals(action)) {
            mPresenter.getData();
        }
    }

    @Override
    public void onBackPressed() {
        // System back and the toolbar back both go through isShowHome, so they behave the same.
        isShowHome();
    }

    @Override
    public void backClick(@NotNull View v) {
        isShowHome();
    }

    private void isShowHome() {
        // When MainActivity's static context is null, MainActivity is started from the activity
        // AppManager holds last, and then this screen is finished.
        if (MainActivity.context == null)
            startActivity(new Intent(AppManager.getInstance().getLast(), MainActivity.class));
        AppManager.getInstance().finish(MsgNotifyManagerActivity.class);
    }

    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            // The list passed to the observer is ignored; the presenter reloads the business
            // contacts itself.
            mPresenter.getBusinessRecentContact();
        }
    };

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, register);
    }

    private void showChatLongClickDialog(MsgNotifyManagerItem item, int position, View clickView) {
        // The popup's menu entries come from the presenter for this item and position.
        new MsgLongClickListPop(mContext).initPop(clickView, mPresenter.getLongClickMenuList(item, position));

    }
}
