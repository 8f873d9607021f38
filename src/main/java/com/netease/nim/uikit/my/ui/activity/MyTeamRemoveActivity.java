/*
 * Shows a team's members so the user can pick some to remove, started for a result with a request
 * code, a select option and a team id. MyTeamRemoveActivityVm owns the member list and the
 * selected list, which the row adapter and the horizontal avatar strip are built over. Row taps,
 * letter-index hits and search text go to the presenter. Its answers return through
 * ContactActivityView callbacks and through two LiveData streams observed in getData: one updates
 * the avatar strip and button text, the other redraws the whole member list. The confirm button is
 * always shown, and pressing it asks the presenter to remove the selected members.
 */
package com.netease.nim.uikit.my.ui.activity;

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
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.adapater.ContactAdapter2;
import com.netease.nim.uikit.my.ui.adapater.MyContactSelectAvatarAdapter;
import com.netease.nim.uikit.my.ui.vm.MyTeamRemoveActivityVm;
import com.netease.nim.uikit.my.ui.vm.view.ContactActivityView;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.view.EmptyView;

public class MyTeamRemoveActivity extends BaseMvpActivity<MyTeamRemoveActivityVm> implements ContactActivityView {

    /**
     * The request code goes both into the rqCode extra and to startActivityForResult, next to the
     * select option and team id extras.
     */
    static public void start(Activity activity, int rqCode, MySelectOption selectOption, String teamId) {
        Intent intent = new Intent(activity, MyTeamRemoveActivity.class);
        intent.putExtra("rqCode", rqCode);
        intent.putExtra("selectOption", selectOption);
        intent.putExtra("teamId", teamId);
        activity.startActivityForResult(intent, rqCode);
    }


    /**
     * These views and adapters are assigned in initView; nothing here is set before it runs.
     */
    RecyclerView recyclerView;
    LetterIndexView indexView;
    View indextBg;
    TextView indexTips;
    ContactAdapter2 mAdapter;
    EditText mEdtSearch;
    RecyclerView mRvSelect;
    MyContactSelectAvatarAdapter selectAvatarAdapter;
    EmptyView mEmptyView;

    @Override
    public Class<MyTeamRemoveActivityVm> getPresenterClazz() {
        return MyTeamRemoveActivityVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_contact_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("聊天成员");
        // The presenter gets this activity first, so it can call back through ContactActivityView
        // when searches or letter lookups finish.
        mPresenter.setContactActivityView(this);
        recyclerView = findViewById(R.id.rv_contact);
        indexView = findViewById(R.id.liv_index);
        indextBg = findViewById(R.id.img_hit_letter);
        indexTips = findViewById(R.id.tv_hit_letter);
        mEdtSearch = findViewById(R.id.edt_search_key);
        mRvSelect = findViewById(R.id.rv_contact_select);
        mEmptyView = new EmptyView(mContext).setEmptyIcon(R.drawable.base_ic_empty_data)
                .setEmptyContent("暂无联系人");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter shows the presenter's mContactBeanList, so changes appear only after a
        // notify call here.
        mAdapter = new ContactAdapter2(mPresenter.mContactBeanList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnContactSelectListener(new ContactAdapter2.OnContactSelectListener() {
            @Override
            public void onSelect(int position, boolean isSelect) {
                // A row tap passes its position and new state to the presenter; the avatar strip
                // then changes through the selectLiveData observer.
                mPresenter.setContactSelect(position, isSelect);
            }

            @Override
            public void showToMax() {
                // No dialog is shown when maxSelectedTip is null or empty; both buttons only
                // dismiss it.
                if (TextUtils.isEmpty(mPresenter.maxSelectedTip)) return;
                CommentConfirmDialog confirmDialog = new CommentConfirmDialog(mContext);
                confirmDialog.setContent(mPresenter.maxSelectedTip);
                confirmDialog.setContentColor(mContext.getResources().getColor(R.color.c_000));
                confirmDialog.setAgree("确认");
                confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onAgree() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        });
        // The horizontal strip shows the presenter's mContactBeanSelectList, one avatar per
        // selected member.
        selectAvatarAdapter = new MyContactSelectAvatarAdapter(mPresenter.mContactBeanSelectList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelect.setLayoutManager(layoutManager);
        mRvSelect.setAdapter(selectAvatarAdapter);
        selectAvatarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping an avatar deselects it: removeSelect returns the member row to refresh,
                // or -1 when there is none. The button text is re-read at once, and the strip
                // removal at the tapped position happens before the -1 check.
                int i = mPresenter.removeSelect(position);
                mTvRight1.setText(mPresenter.mOkTextTips);
                selectAvatarAdapter.notifyItemRemoved(position);
                if (i == -1) {
                    return;
                }
                // Any exception from refreshing the member row is printed and swallowed, so the
                // avatar removal above still stands.
                try {
                    mAdapter.notifyItemChanged(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Touching a letter shows the overlay letter and asks the presenter for that letter's row,
        // which arrives in onLetterIndex; releasing hides the overlay with INVISIBLE.
        indexView.setStringArrayId(R.array.letter_list2);
        indexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String item) {
                indextBg.setVisibility(View.VISIBLE);
                indexTips.setVisibility(View.VISIBLE);
                indexTips.setText(item);
                mPresenter.getIndexByLetter(item);
            }

            @Override
            public void onCancel() {
                indextBg.setVisibility(View.INVISIBLE);
                indexTips.setVisibility(View.INVISIBLE);
            }
        });
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole field text is sent on every edit, including an empty string when the
                // field is cleared; results arrive through onResult.
                mPresenter.searchContact(s.toString());
            }
        });
        addClickListener(mTvRight1);
    }

    @Override
    public void onMyViewClick(View v) {
        if (v.getId() == R.id.tv_title_right1) {
            // Only the right title button is handled; removeTeamMember receives this activity.
            mPresenter.removeTeamMember(this);
        }
    }

    @Override
    public void getData() {
        // The presenter reads the launch intent first; then the confirm button is shown
        // unconditionally with the presenter's mOkTextTips.
        mPresenter.getIntent(this);
        mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
        mTvRight1.setBackgroundResource(R.drawable.shape_r20_send);
        mTvRight1.setVisibility(View.VISIBLE);
        mTvRight1.setText(mPresenter.mOkTextTips);
        mPresenter.selectLiveData.observe(this, new Observer<MyTeamRemoveActivityVm.SelectResult>() {
            @Override
            public void onChanged(MyTeamRemoveActivityVm.SelectResult selectResult) {
                // Null results are ignored. Otherwise the strip gets an insert or a removal at
                // selectPosition, and a count of zero hides it and forces a full refresh.
                if (selectResult == null) return;
                if (selectResult.isAdd) {
                    selectAvatarAdapter.notifyItemInserted(selectResult.selectPosition);
                } else {
                    selectAvatarAdapter.notifyItemRemoved(selectResult.selectPosition);
                }
                if(selectResult.count>0){
                    mRvSelect.setVisibility(View.VISIBLE);
                }else{
                    mRvSelect.setVisibility(View.GONE);
                    selectAvatarAdapter.notifyDataSetChanged();
                }
                mTvRight1.setText(mPresenter.mOkTextTips);
            }
        });
        // The Boolean value is not read; every emission redraws the whole member list.
        mPresenter.mLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLetterIndex(int index) {
        // The index comes from the presenter's letter lookup started in onHit.
        recyclerView.scrollToPosition(index);
    }

    @Override
    public void onResult(boolean isSearch) {
        // An empty list shows the empty view with a message chosen by isSearch and hides the
        // letter index; the list is redrawn in full either way.
        if (mPresenter.mContactBeanList.size() <= 0) {
            if (!isSearch) {
                mEmptyView.setEmptyContent("暂无联系人");
            } else {
                mEmptyView.setEmptyContent("暂无该搜索的成员");
            }
            mAdapter.setEmptyView(mEmptyView);
            indexView.setVisibility(View.GONE);
        } else {
            indexView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }
}
