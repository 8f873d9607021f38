/*
 * Lists one team member's messages within a session and jumps to the tapped message in its
 * conversation. start adds the member id to the session extras. initView hands that intent to the
 * presenter and binds an adapter to the presenter's messageList. getData asks the presenter for
 * that member's messages starting from 0. onMemberMsgListResult refreshes the list and shows the
 * empty tip only when there are no messages.
 */
package com.netease.nim.uikit.business.session.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.adapter.SearchMessageAdapter;
import com.netease.nim.uikit.business.session.search.vm.SearchTeamVM;
import com.netease.nim.uikit.business.session.search.vm.view.SearchTeamMemberMsgView;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.event.ToP2PByMessageEvent;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.ui.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

public class SearchMsgTeamMemberActivity extends BaseMvpActivity<SearchTeamVM> implements SearchTeamMemberMsgView {

    View vEmptyTips;

    /**
     * teamMemberId travels alongside sessionId and sessionType, and initView gives the whole
     * intent to the presenter's init.
     */
    public static void start(Context context, String sessionId, SessionTypeEnum sessionType,String teamMemberId) {
        Intent intent = new Intent(context, SearchMsgTeamMemberActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        intent.putExtra("teamMemberId", teamMemberId);
        context.startActivity(intent);
    }

    @Override
    public Class<SearchTeamVM> getPresenterClazz() {
        return SearchTeamVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_search_msg_team_member;
    }

    @Override
    public void onMyViewClick(View view) {
    }

    RecyclerView recyclerView;
    SearchMessageAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("按群成员查找");
        vEmptyTips = findViewById(R.id.tv_empty_tips);
        mPresenter.init(getIntent());
        mPresenter.setTeamMemberMsgView(this);
        recyclerView = findViewById(R.id.rv_team_member);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shares mPresenter.messageList, which the click handler indexes by position.
        adapter = new SearchMessageAdapter(mPresenter.messageList,"");
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IMMessage msg = mPresenter.messageList.get(position);
                // The event carrying the tapped message is posted on the default EventBus before
                // either session screen is started.
                ToP2PByMessageEvent event = new ToP2PByMessageEvent();
                event.message = msg;
                EventBus.getDefault().post(event);
                // The P2P branch tests the presenter's session type, while the team branch tests
                // the message's own type. If neither matches, only the event is posted and no
                // session is opened.
                if (mPresenter.sessionType == SessionTypeEnum.P2P) {
                    NimUIKitImpl.startP2PSession(mContext, mPresenter.sessionId, msg);
                } else if (msg.getSessionType() == SessionTypeEnum.Team){
                    NimUIKitImpl.startTeamSession(mContext, mPresenter.sessionId, msg);
                }
            }
        });
    }

    @Override
    public void getData() {
        mPresenter.getMsgTeamMembers(0);
    }

    @Override
    public void onTeamMemberResult() {

    }

    @Override
    public void onMemberMsgListResult() {
        adapter.notifyDataSetChanged();
        // A result with zero messages shows the empty tip, and one or more messages hide it.
        vEmptyTips.setVisibility(mPresenter.messageList.size()>0?View.GONE:View.VISIBLE);
    }

    @Override
    public void onLetterIndex(int index) {

    }

}
