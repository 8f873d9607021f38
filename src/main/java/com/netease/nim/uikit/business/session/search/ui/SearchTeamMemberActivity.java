/*
 * Shows a searchable, letter-indexed list of team members whose data and filtering live in
 * SearchTeamVM, and sends a tapped member back through the presenter. initView first lets the
 * presenter read the launching Intent. It then wires the views and registers this activity as the
 * presenter's SearchTeamMemberMsgView, so callbacks can refresh or scroll the list. The adapter is
 * built on the presenter's teamMemberBeanSearchList itself, so onTeamMemberResult only has to
 * notify it. Typing, tapping a row and touching the letter index each hand their work to the
 * presenter.
 */
package com.netease.nim.uikit.business.session.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.search.adapter.SearchTeamMemberAdapter;
import com.netease.nim.uikit.business.session.search.vm.SearchTeamVM;
import com.netease.nim.uikit.business.session.search.vm.view.SearchTeamMemberMsgView;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.view.EmptyView;

public class SearchTeamMemberActivity extends BaseMvpActivity<SearchTeamVM> implements SearchTeamMemberMsgView {

    TextView indexTips;
    LetterIndexView indexView;
    View indextBg;

    EditText mEdtSearchKey;
    View vSearchTip;
    RecyclerView recyclerView;
    SearchTeamMemberAdapter adapter;
    EmptyView mEmptyView;

    /**
     * Plain launch with isToContactDetail set to true; the caller expects no result back.
     */
    public static void start(Activity context, TeamInfoDeleteOption option) {
        Intent intent = new Intent(context, SearchTeamMemberActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("isToContactDetail", true);
        context.startActivity(intent);
    }

    /**
     * Same option extra, but launched for a result under requestCode and with isToContactDetail
     * set to false.
     */
    public static void start(Activity context, TeamInfoDeleteOption option, int requestCode) {
        Intent intent = new Intent(context, SearchTeamMemberActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("isToContactDetail", false);
        context.startActivityForResult(intent, requestCode);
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
    public void initView(Bundle saveInstanceState) {
        // Must run before the title and right-button checks below, because title and rightBtn are
        // read from the presenter after it has parsed the Intent.
        mPresenter.init(getIntent());

        setTitle(mPresenter.title);
        // The right header button is made visible only when the presenter supplies non-empty text;
        // otherwise it keeps the visibility it already has.
        if (!TextUtils.isEmpty(mPresenter.rightBtn)) {
            mTvRight1.setVisibility(View.VISIBLE);
        }
        vSearchTip = findViewById(R.id.iv_search_tips);

        mEdtSearchKey = findViewById(R.id.edt_search_key);
        recyclerView = findViewById(R.id.rv_team_member);

        indexView = findViewById(R.id.liv_index);
        indextBg = findViewById(R.id.img_hit_letter);
        indexTips = findViewById(R.id.tv_hit_letter);
        indexView.setVisibility(View.VISIBLE);
        vSearchTip.setVisibility(View.VISIBLE);
        mEdtSearchKey.setVisibility(View.VISIBLE);

        // Registered here so the presenter has a view to call back through onTeamMemberResult and
        // onLetterIndex.
        mPresenter.setTeamMemberMsgView(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds the presenter's list object, not a copy, so the presenter's edits show
        // up after notifyDataSetChanged.
        adapter = new SearchTeamMemberAdapter(mPresenter.teamMemberBeanSearchList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position indexes the same shared search list the presenter owns.
                mPresenter.setResultData(SearchTeamMemberActivity.this, position);
            }
        });

        mEdtSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including deleting down to an empty string, so the
                // presenter sees each intermediate keyword.
                mPresenter.doSearchTeamMember(s.toString());
            }
        });

        indexView.setStringArrayId(R.array.letter_list2);
        indexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {

            @Override
            public void onHit(String letter) {
                indextBg.setVisibility(View.VISIBLE);
                indexTips.setVisibility(View.VISIBLE);
                indexTips.setText(letter);

                // Only the letter bubble changes here; the scroll happens in onLetterIndex with
                // the position it receives.
                mPresenter.getIndexByLetter(letter);
            }

            @Override
            public void onCancel() {
                // INVISIBLE hides the bubble when the finger leaves the index but keeps its layout
                // space.
                indextBg.setVisibility(View.INVISIBLE);
                indexTips.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void getData() {
        mPresenter.getTeamMember();
    }

    @Override
    public void onMyViewClick(View view) {

    }

    @Override
    public void onTeamMemberResult() {
        // The list is refreshed first, and an empty view is installed only when the shared list is
        // empty. The message depends on whether the trimmed search box holds text, so
        // whitespace-only input counts as no search and shows the general no-members text.
        adapter.notifyDataSetChanged();

        if (mPresenter.teamMemberBeanSearchList.size() > 0) {
            return;
        }

        if (mEdtSearchKey.getText().toString().trim().length() > 0) {
            mEmptyView = new EmptyView(mContext);
            mEmptyView.setEmptyContent("暂无该搜索的成员");
            mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
            adapter.setEmptyView(mEmptyView);
        } else {
            mEmptyView = new EmptyView(mContext);
            mEmptyView.setEmptyContent("暂无成员");
            mEmptyView.setEmptyIcon(R.drawable.base_ic_empty_data);
            adapter.setEmptyView(mEmptyView);
        }
    }

    @Override
    public void onMemberMsgListResult() {

    }

    @Override
    public void onLetterIndex(int indexTag) {
        // indexTag is used directly as an adapter position.
        recyclerView.scrollToPosition(indexTag);
    }
}
