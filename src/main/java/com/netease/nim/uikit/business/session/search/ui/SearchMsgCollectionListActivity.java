/*
 * Lists the collection-type messages of one chat session and opens a product page for the row
 * tapped. start puts the session id and type on an intent. initView hands that intent to the
 * presenter, registers this activity as its view, and binds an adapter to the presenter's data
 * list. getData asks the presenter to load. onDataResult refreshes the list, scrolls to the last
 * row and shows the empty-state text only when there are no rows.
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
import com.netease.nim.uikit.business.session.search.adapter.SearchMessageCollectionAdapter;
import com.netease.nim.uikit.business.session.search.vm.SearchMsgCollectionVM;
import com.netease.nim.uikit.business.session.search.vm.view.SearchMsgLinkView;
import com.netease.nim.uikit.my.session.attachment.CollectionAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.ui.BaseMvpActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMsgCollectionListActivity extends BaseMvpActivity<SearchMsgCollectionVM> implements SearchMsgLinkView {


    TextView mTvEmptyTips;


    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SearchMsgCollectionListActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        context.startActivity(intent);
    }

    @Override
    public Class<SearchMsgCollectionVM> getPresenterClazz() {
        return SearchMsgCollectionVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_search_msg_media;
    }

    @Override
    public void onMyViewClick(View view) {

    }

    RecyclerView recyclerView;
    SearchMessageCollectionAdapter mAdapter;
    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("藏品");
        // The presenter gets the launch intent and this view before any list work. The adapter
        // below is built from mPresenter.data, the same list that the click handler and
        // onDataResult index by position.
        mPresenter.init(getIntent(), this);
        mPresenter.setSearchMsgLinkView(this);
        mTvEmptyTips = findViewById(R.id.tv_empty_tips);
        mTvEmptyTips.setText("暂无藏品内容");
        recyclerView = findViewById(R.id.rv_media_msg);
        mAdapter = new SearchMessageCollectionAdapter(mPresenter.data);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes that every row in this list carries a CollectionAttachment, and
                // the row position maps straight into mPresenter.data.
                CollectionAttachment data = (CollectionAttachment) mPresenter.data.get(position).getAttachment();

                JSONObject params = new JSONObject();
                try {
                    params.put("serialNumber", data.serialNumber);
                    params.put("shopsId", data.shopsId);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                // The target activity is named by a class string rather than a class reference, so
                // a missing class only shows up when startActivity runs.
                intent.setClassName(mContext, "com.alnoria.ui.activity.RNRechargeActivity");
                Bundle bundle = new Bundle();
                try {
                    params.put("category", data.category);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON built from serialNumber, shopsId and category goes in as a string under
                // pageParams inside the pageParamsBundle extra, next to stackInitialName.
                // moduleName goes on the intent itself.
                bundle.putString("pageParams", params.toString());
                intent.putExtra("moduleName", "chat");
                bundle.putString("stackInitialName", "Goods");
                intent.putExtra("pageParamsBundle", bundle);
                mContext.startActivity(intent);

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
        // After the full refresh the list scrolls to the last row, so with three rows it scrolls
        // to position 2.
        mAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(mPresenter.data.size()-1);
        if(mPresenter.data != null && mPresenter.data.size() > 0)
            mTvEmptyTips.setVisibility(View.GONE);
        else
            mTvEmptyTips.setVisibility(View.VISIBLE);
    }
}
