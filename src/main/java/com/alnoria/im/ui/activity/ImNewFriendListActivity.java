/*
 * Lists incoming friend requests and opens a user card for the one tapped. The presenter owns the
 * list mData and the adapter is built on it. The activity registers itself through
 * setImNewFriendView so the presenter can report back through onResult, which refreshes the
 * adapter. The list is reloaded on every resume and whenever a String event equal to
 * "NewAddFriend" arrives on the main thread. EventBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.alnoria.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.widget.view.EmptyView;
import com.alnoria.R;
import com.alnoria.bean.RnNewFriendBean;
import com.alnoria.im.ui.adapter.ImNewFriendAdapter;
import com.alnoria.im.ui.presenter.ImNewFriendPresenter;
import com.alnoria.im.ui.presenter.view.ImNewFriendView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImNewFriendListActivity extends BaseMvpActivity<ImNewFriendPresenter> implements ImNewFriendView {
    ImNewFriendAdapter adapter;

    RecyclerView mRvNewFriend;
    EmptyView mEmptyView;

    public static void start(Context context) {
        // A null context returns quietly instead of throwing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ImNewFriendListActivity.class);
        context.startActivity(intent);
    }


    @Override
    public Class<ImNewFriendPresenter> getPresenterClazz() {
        return ImNewFriendPresenter.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("'ImNewFriendListActivity onResume'");
        // Reloading on every resume means that changes made on screens opened from this list show
        // up when the user comes back.
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_new_friend_list;
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        // EventBus throws if the same instance registers twice, so this must stay a one-time setup
        // step matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        // This is set before any load is requested, so the presenter has a view to deliver
        // onResult to.
        mPresenter.setImNewFriendView(this);
        mRvNewFriend = findViewById(R.id.rv_new_friends);
        mRvNewFriend.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ImNewFriendAdapter(mPresenter.mData);
        mRvNewFriend.setAdapter(adapter);
        mEmptyView = new EmptyView(mContext);
        mEmptyView.setEmptyContent("暂无新好友");
        mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
        setTitle("新好友");

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the presenter's mData, the same list the adapter was given. The
                // card gets the true flag plus the request's sender, text, message id and state.
                RnNewFriendBean item = mPresenter.mData.get(position);
                ImUserCardActivity.start(mContext, item.from,true, item.msg, item.messageId, item.state);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newAddFriend(String msgModel) {
        LogUtil.d("'newAddFriend'" + msgModel);
        // Every String posted on the default bus reaches this method, so all values other than
        // "NewAddFriend" are ignored.
        if ("NewAddFriend".equals(msgModel)) {
            loadData();
        }
    }

    private void loadData() {
        mPresenter.getNewFriendList();
    }

    @Override
    public void onMyViewClick(@NotNull View v) {

    }

    @Override
    public void getData() {

    }

    @Override
    public void onResult() {
        LogUtil.d("--- onResult " + mPresenter.mData.size());
        // The adapter is only notified here and is never handed a new list, so it shows whatever
        // the presenter has placed in mData.
        adapter.notifyDataSetChanged();
        // The empty view is attached only when the result has no rows. A later non-empty result
        // does not remove it and relies on notifyDataSetChanged to show the rows.
        if (mPresenter.mData.size() <= 0) {
            adapter.setEmptyView(mEmptyView);
        }
    }
}
