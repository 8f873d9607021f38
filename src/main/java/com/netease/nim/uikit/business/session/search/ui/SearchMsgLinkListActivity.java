/*
 * Lists the link messages found in one chat session and opens each in an in-app web view. start
 * puts the session id and type on the intent, and initView passes that intent to the presenter
 * before binding an adapter to the presenter's data list. getData triggers loading. onDataResult
 * refreshes the list, scrolls to the last entry and shows the empty-state text only when nothing
 * was found.
 */
package com.netease.nim.uikit.business.session.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.adapter.SearchMessageLinkAdapter;
import com.netease.nim.uikit.business.session.search.vm.SearchMsgLinkVM;
import com.netease.nim.uikit.business.session.search.vm.view.SearchMsgLinkView;
import com.netease.nim.uikit.my.ui.activity.WebViewActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.ui.BaseMvpActivity;

public class SearchMsgLinkListActivity extends BaseMvpActivity<SearchMsgLinkVM> implements SearchMsgLinkView {


    TextView mTvEmptyTips;


    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SearchMsgLinkListActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        context.startActivity(intent);
    }

    @Override
    public Class<SearchMsgLinkVM> getPresenterClazz() {
        return SearchMsgLinkVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_search_msg_media;
    }

    @Override
    public void onMyViewClick(View view) {

    }

    RecyclerView recyclerView;
    SearchMessageLinkAdapter mAdapter;
    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("链接");
        // The presenter receives the launch intent and this view first. The adapter is then built
        // on mPresenter.data, which the click handler reads by position.
        mPresenter.init(getIntent(), this);
        mPresenter.setSearchMsgLinkView(this);
        mTvEmptyTips = findViewById(R.id.tv_empty_tips);
        mTvEmptyTips.setText("暂无链接内容");
        recyclerView = findViewById(R.id.rv_media_msg);
        mAdapter = new SearchMessageLinkAdapter(mPresenter.data);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The linkStr of the tapped row is handed to WebViewActivity as the page to open.
                WebViewActivity.start(mContext,mPresenter.data.get(position).linkStr);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void getData() {
        mPresenter.getData();
    }

    @Override
    public void onDataResult() {
        mAdapter.notifyDataSetChanged();
        // After the full refresh the list jumps to the last entry, for example position 4 for five
        // links. The empty tip is hidden when there is at least one row.
        recyclerView.scrollToPosition(mPresenter.data.size()-1);
        if(mPresenter.data != null && mPresenter.data.size() > 0)
            mTvEmptyTips.setVisibility(View.GONE);
        else
            mTvEmptyTips.setVisibility(View.VISIBLE);
    }
}
