/*
 * Search screen for the messages of one session. Every edit of the search box runs a presenter
 * search. The results fill the presenter's searchResultList, which the result adapter shares; if
 * there are no results, a tip is shown with the search key coloured. Tapping a result posts a
 * ToP2PByMessageEvent and opens the session at that message. A three-column menu opens category
 * screens; the team-member choice returns through onActivityResult and then opens that member's
 * messages.
 */
package com.netease.nim.uikit.business.session.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.adapter.SearchMenuAdapter;
import com.netease.nim.uikit.business.session.search.adapter.SearchMessageAdapter;
import com.netease.nim.uikit.business.session.search.bean.SearchMenuItem;
import com.netease.nim.uikit.business.session.search.bean.SearchMenuKey;
import com.netease.nim.uikit.business.session.search.vm.SearchMessageVM;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.event.ToP2PByMessageEvent;
import com.netease.nim.uikit.my.file.ui.activity.FileMsgRecordActivity;
import com.netease.nim.uikit.my.ui.activity.team.TeamAitMemberActivity;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.ui.BaseMvpActivity;

import org.greenrobot.eventbus.EventBus;

public class SearchMessageActivity extends BaseMvpActivity<SearchMessageVM> {

    /**
     * Request code for the member picker; onActivityResult only handles results that carry this
     * code.
     */
    private static final int RQ_TEAM_MEMBER = 1;

    EditText mEdtSearchKey;

    View mVSearchBg;

    RecyclerView mRvSearchResult;

    TextView mTvSearchEmptyTips;

    SearchMessageAdapter mMessageAdapter;

    RecyclerView mRvMenu;
    SearchMenuAdapter menuAaapter;

    /**
     * The session id and type travel as extras, and initView passes the whole Intent to the
     * presenter.
     */
    public static void start(Activity context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SearchMessageActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        context.startActivity(intent);
    }

    @Override
    public Class<SearchMessageVM> getPresenterClazz() {
        return SearchMessageVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_search_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must run first, because both adapters below are built from presenter lists and the click
        // handlers read sessionId and sessionType from the presenter.
        mPresenter.init(getIntent());

        View tvCancel = findViewById(R.id.tv_search_cancel);
        mEdtSearchKey = findViewById(R.id.edt_search_key);
        mVSearchBg = findViewById(R.id.v_search_result_bg);
        mRvSearchResult = findViewById(R.id.rv_search_msg);
        mTvSearchEmptyTips = findViewById(R.id.tv_search_empty_tips);
        mRvMenu = findViewById(R.id.rv_search_msg_menu);

        // The adapter holds the presenter's own result list, so an adapter position indexes that
        // list directly. The search key is supplied later through notifiDdata.
        mMessageAdapter = new SearchMessageAdapter(mPresenter.searchResultList, "");
        mRvSearchResult.setAdapter(mMessageAdapter);
        mMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showKeyboard2(false);
                // The position is valid for searchResultList because the adapter displays that
                // same list.
                IMMessage msg = mPresenter.searchResultList.get(position);

                ToP2PByMessageEvent event = new ToP2PByMessageEvent();
                event.message = msg;
                // The event is posted before the session screen is started.
                EventBus.getDefault().post(event);

                // The P2P check uses the presenter's session type, while the team branch checks
                // the tapped message's own session type.
                if (mPresenter.sessionType == SessionTypeEnum.P2P) {
                    NimUIKitImpl.startP2PSession(mContext, mPresenter.sessionId,msg);
                } else if (msg.getSessionType() == SessionTypeEnum.Team) {
                    NimUIKitImpl.startTeamSession(mContext, mPresenter.sessionId,msg);
                }
            }
        });

        addClickListener(tvCancel);

        mEdtSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change triggers a search, deletions included; clearing the text hides all
                // result views instead of searching.
                doSearch(s.toString());
            }
        });

        menuAaapter = new SearchMenuAdapter(mPresenter.getMenu());
        // The menu uses three columns.
        mRvMenu.setLayoutManager(new GridLayoutManager(mContext, 3));
        mRvMenu.setAdapter(menuAaapter);
        menuAaapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks index menuItemList while the adapter was given getMenu(). The positions
                // only line up if getMenu() returns that same list.
                SearchMenuItem item = mPresenter.menuItemList.get(position);
                if (SearchMenuKey.DATA == item.key) {
                    SearchMsgCalendarActivity.start(mContext, mPresenter.sessionId, mPresenter.sessionType);
                } else if (SearchMenuKey.MEDIA == item.key) {
                    SearchMsgMediaListActivity.start(mContext, mPresenter.sessionId, mPresenter.sessionType);
                } else if (SearchMenuKey.TEAM_MEMBERS == item.key) {
                    // Reuses the member screen with isExMe and isMoreSelect off; the member
                    // picked comes back (isGetData) and their messages are listed.
                    TeamInfoDeleteOption option = new TeamInfoDeleteOption();
                    option.title = "按群成员查询";
                    option.teamId = mPresenter.sessionId;
                    option.isGetData = true;
                    option.isExMe = false;
                    option.isMoreSelect = false;
                    // The chosen member comes back in onActivityResult under RQ_TEAM_MEMBER.
                    TeamAitMemberActivity.startGetData(mContext, option, RQ_TEAM_MEMBER);
                } else if (SearchMenuKey.COLLECTION == item.key) {
                    SearchMsgCollectionListActivity.start(mContext, mPresenter.sessionId, mPresenter.sessionType);
                } else if (SearchMenuKey.LINK == item.key) {
                    SearchMsgLinkListActivity.start(mContext, mPresenter.sessionId, mPresenter.sessionType);
                } else if (SearchMenuKey.FILE == item.key) {
                    FileMsgRecordActivity.start(mContext, mPresenter.sessionId, mPresenter.sessionType);
                }
            }
        });

    }

    /**
     * Only the cancel view is registered through addClickListener, and tapping it closes the
     * screen.
     */
    @Override
    public void onMyViewClick(View v) {
        if (v.getId() == R.id.tv_search_cancel) {
            finish();
        }
    }

    /**
     * An empty key hides the background, the list and the tips without calling the presenter.
     * Otherwise the presenter searches, and the views are updated in its callback.
     */
    public void doSearch(String searhKey) {
        if (TextUtils.isEmpty(searhKey)) {
            mVSearchBg.setVisibility(View.GONE);
            mRvSearchResult.setVisibility(View.GONE);
            mTvSearchEmptyTips.setVisibility(View.GONE);
        } else {

            mPresenter.doSearch(searhKey, false, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean o) {
                    // The Boolean passed to the callback is ignored. What is shown depends only on
                    // searchResultList and the key captured for this search.
                    setResult(searhKey);
                }
            });
        }
    }

    private void setResult(String searchKey) {
        // A null or empty list leads to the empty tip; any result shows the list and refreshes it
        // with the key.
        if (mPresenter.searchResultList != null
                && mPresenter.searchResultList.size() > 0) {
            mVSearchBg.setVisibility(View.VISIBLE);
            mRvSearchResult.setVisibility(View.VISIBLE);
            mTvSearchEmptyTips.setVisibility(View.GONE);
            mMessageAdapter.notifiDdata(searchKey);
        } else {
            mVSearchBg.setVisibility(View.VISIBLE);
            mRvSearchResult.setVisibility(View.GONE);
            mTvSearchEmptyTips.setVisibility(View.VISIBLE);
            mTvSearchEmptyTips.setText(getEmptyTips(searchKey));
        }
    }

    /**
     * Builds the no-results text and colours only the key. The span starts at the prefix length
     * measured before the key is appended: with a 5-character prefix and the key "abc", characters
     * 5 to 8 are coloured and the closing text is not.
     */
    private SpannableString getEmptyTips(String searchKey) {
        StringBuffer b = new StringBuffer("");
        b.append("没有找到“");
        int oneStrSize = b.length();
        int twoStrSize = oneStrSize + searchKey.length();
        b.append(searchKey);
        b.append("”相关内容");
        SpannableString spanStr = new SpannableString(b.toString());
        spanStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c_d7ae6b)),
                oneStrSize,
                twoStrSize,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Nothing is loaded up front; data only arrives through searches.
     */
    @Override
    public void getData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result that carries data, and opens the member's message list using
        // the "account" extra. Cancelling the picker does nothing.
        if (requestCode == RQ_TEAM_MEMBER && resultCode == Activity.RESULT_OK && data != null) {
            SearchMsgTeamMemberActivity.start(mContext, mPresenter.sessionId, mPresenter.sessionType,
                    data.getStringExtra("account"));
        }
    }
}
