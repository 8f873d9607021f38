/*
 * Lists a team's members with a search box and a right-hand letter index, and lets the user pick
 * one. The presenter loads members on a background thread into teamMemberBeanSearchList, which is
 * the same list the adapter shows. The presenter reports completion through getDataResult, which
 * closes the loading dialog and refreshes the adapter. Letter hits ask the presenter for a
 * position, and toIndexResult then scrolls the list there. Tapping a member either returns it to
 * the caller as an activity result or posts a ToUserCardEvent, depending on the option's isGetData
 * flag.
 */
package com.netease.nim.uikit.my.ui.activity.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nim.uikit.my.ui.activity.team.vm.TeamAitMemberActivityVm;
import com.netease.nim.uikit.my.ui.adapater.MyTeamMemberAdapter;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.widget.view.EmptyView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 搜索群成员
 */
public class TeamAitMemberActivity extends BaseMvpActivity<TeamAitMemberActivityVm> {

    /**
     * Plain launch with no result expected; what a tap does is still decided by option.isGetData
     * in setResultData.
     */
    public static void start(Activity activity, TeamInfoDeleteOption option) {
        Intent intent = new Intent(activity, TeamAitMemberActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("isToContactDetail", false);
        activity.startActivity(intent);
    }

    /**
     * Same extras as start, but launched for a result so that a caller with isGetData set can
     * receive the chosen member in onActivityResult under requestCode.
     */
    public static void startGetData(Activity activity, TeamInfoDeleteOption option, int requestCode) {
        Intent intent = new Intent(activity, TeamAitMemberActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("isToContactDetail", false);
        activity.startActivityForResult(intent, requestCode);
    }

    TextView indexTips;
    LetterIndexView indexView;

    RecyclerView recyclerView;
    EmptyView mEmptyView;
    EditText mEdtSearchKey;
    View indextBg;
    View vSearchTip;

    /**
     * Built on the presenter's own list instance, so the presenter's search and load can change it
     * in place and a notifyDataSetChanged is enough to redraw.
     */
    MyTeamMemberAdapter adapter;

    @NotNull
    @Override
    public Class<TeamAitMemberActivityVm> getPresenterClazz() {
        return TeamAitMemberActivityVm.class;
    }

    @Override
    public void onMyViewClick(@NotNull View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_search_msg_team_member;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // 获取Intent中的附属参数
        mPresenter.initIntent(getIntent());
        setTitle(mPresenter.title);
        // Gives the presenter the same letter array the index view shows below, so the letters
        // passed to getIndexByLetter match the presenter's table.
        mPresenter.letters = getResources().getStringArray(R.array.letter_list2);

        if (!TextUtils.isEmpty(mPresenter.rightBtn)) {
            // The right title button appears only when the presenter has non-empty text for it.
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

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MyTeamMemberAdapter(mPresenter.teamMemberBeanSearchList);
        recyclerView.setAdapter(adapter);

        // Closed by the getDataResult observer whether loading succeeded or not.
        LoadingDialogUtil.showDialog(mContext, "");
        // 初始化右边的字母导航栏
        indexView.setStringArrayId(R.array.letter_list2);
        indexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String s) {
                indextBg.setVisibility(View.VISIBLE);
                indexTips.setVisibility(View.VISIBLE);
                indexTips.setText(s);
                // The scroll does not happen here; the presenter answers through toIndexResult,
                // which getData observes.
                mPresenter.getIndexByLetter(s);
            }

            @Override
            public void onCancel() {
                indextBg.setVisibility(View.INVISIBLE);
                indexTips.setVisibility(View.INVISIBLE);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the presenter's search list, and it matches the row tapped
                // because the adapter displays that same list.
                setResultData(position);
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
                // Runs on every edit, including clearing the box, so the presenter gets the whole
                // current text each time.
                mPresenter.doSearchTeamMember(s.toString());

            }
        });

        // Members are fetched off the main thread; the result reaches the UI only through the
        // LiveData observed in getData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPresenter.getTeamMember();
            }
        }).start();

    }

    @Override
    public void getData() {
        mPresenter.getDataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LoadingDialogUtil.closeDialog();
                // The list is redrawn only on success; on false the dialog still closes and the
                // list keeps its previous contents.
                if (aBoolean) {
                    LogUtil.d("getTeamMember:" + "6");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mPresenter.toIndexResult.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The integer is a row position in the adapter's list, computed by the presenter
                // from the letter that was hit.
                recyclerView.scrollToPosition(integer);
            }
        });
    }


    /**
     * Both result branches use type 2 and then finish; they differ only in whether the whole
     * member bean or just its account string is returned.
     */
    public void setResultData(int position) {
        if (mPresenter.option.isGetData) {
            // Matches the exact title text set by the presenter: the @-member picker gets the full
            // teamMemberBean, while any other title returns only the account.
            if ("选择@的人".equals(mPresenter.title)) {
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("teamMemberBean", mPresenter.teamMemberBeanSearchList.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.putExtra("account", mPresenter.teamMemberBeanSearchList.get(position).getAccount());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // Without isGetData the screen stays open, and the tapped member's account is
            // broadcast as a session id for a subscriber to open that user's card.
            ToUserCardEvent mss = new ToUserCardEvent();
            mss.sessionId = mPresenter.teamMemberBeanSearchList.get(position).getAccount();
            EventBus.getDefault().post(mss);
        }
    }
}
