/*
 * Shows a session's messages by date in a seven-column grid. The presenter owns the data list,
 * which the adapter shares. After initView registers this activity as the SearchMsgCalendarView,
 * the presenter's getData fills the list and reports back through onDataResult or notifyData. Type
 * 1 rows take a whole grid row and all other rows take one cell. Tapping an item's message posts a
 * ToP2PByMessageEvent and opens the session at that message.
 */
package com.netease.nim.uikit.business.session.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.adapter.SearchMsgCalendarAdapter;
import com.netease.nim.uikit.business.session.search.vm.SearchMsgCalendarVM;
import com.netease.nim.uikit.business.session.search.vm.view.SearchMsgCalendarView;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.event.ToP2PByMessageEvent;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.ui.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

public class SearchMsgCalendarActivity extends BaseMvpActivity<SearchMsgCalendarVM> implements SearchMsgCalendarView {

    SearchMsgCalendarAdapter mAdapter;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SearchMsgCalendarActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        context.startActivity(intent);
    }

    @Override
    public Class<SearchMsgCalendarVM> getPresenterClazz() {
        return SearchMsgCalendarVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_search_calendar;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("按日期查找");
        // The presenter is initialised from the Intent and given this view before any data is
        // requested, so it can call onDataResult later.
        mPresenter.init(getIntent());
        mPresenter.setSearchMsgCalendarView(this);
        recyclerView = findViewById(R.id.rv_msg_calendar);
        mAdapter = new SearchMsgCalendarAdapter(mPresenter.data);
        recyclerView.setAdapter(mAdapter);
        gridLayoutManager = new GridLayoutManager(this, 7);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 1 rows span all 7 columns and every other row takes one cell. For example,
                // a type 1 row at position 0 fills the first row, and the next seven one-cell rows
                // fill the row after it.
                if (mPresenter.data.get(position).type == 1) {
                    return 7;
                } else {
                    return 1;
                }
            }
        });
        mAdapter.setOnItemClickListener(new SearchMsgCalendarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(IMMessage msg) {
                ToP2PByMessageEvent event = new ToP2PByMessageEvent();
                event.message = msg;
                EventBus.getDefault().post(event);

                // Both branches use the presenter's session type, which was taken from the Intent.
                if (mPresenter.sessionType == SessionTypeEnum.P2P) {
                    NimUIKitImpl.startP2PSession(mContext, mPresenter.sessionId,msg);
                } else if (mPresenter.sessionType == SessionTypeEnum.Team) {
                    NimUIKitImpl.startTeamSession(mContext, mPresenter.sessionId,msg);
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // Runs last, once the adapter, the span lookup and the layout manager are all in place.
        mPresenter.getData();
    }

    @Override
    public void getData() {

    }

    @Override
    public void onMyViewClick(View v) {

    }

    @Override
    public void onDataResult() {
        mAdapter.notifyDataSetChanged();
        // Redraws everything and jumps to the last position of the data list, the end of the list
        // the presenter built.
        recyclerView.scrollToPosition(mPresenter.data.size() - 1);
    }

    @Override
    public void notifyData(int index) {
        mAdapter.notifyDataSetChanged();
    }
}
