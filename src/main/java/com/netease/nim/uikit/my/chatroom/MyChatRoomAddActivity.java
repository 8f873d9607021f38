/*
 * Screen for picking contacts to set as administrators, driven by MyChatRoomAddActivityVm.
 * initView wires the contact list, the horizontal strip of picked avatars, the letter index and
 * the search box to the presenter; getData reads the launch extras through it, styles the confirm
 * button and observes selectLiveData. Picks in the list go to the presenter, which posts a
 * SelectResult that this screen turns into strip insertions or removals, while tapping an avatar
 * removes it and refreshes the matching list row. The presenter calls back onLetterIndex and
 * onResult, and the confirm button returns the result through setSelectResult.
 */
package com.netease.nim.uikit.my.chatroom;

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
import com.netease.nim.uikit.my.chatroom.vm.MyChatRoomAddActivityVm;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.adapater.ContactAdapter;
import com.netease.nim.uikit.my.ui.adapater.MyContactSelectAvatarAdapter;
import com.netease.nim.uikit.my.ui.vm.view.ContactActivityView;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.garrano.lib.base.widget.view.EmptyView;

import java.util.ArrayList;

/**
 * 选择联系人设置为管理员
 */
public class MyChatRoomAddActivity extends BaseMvpActivity<MyChatRoomAddActivityVm> implements ContactActivityView {
    RecyclerView recyclerView;
    LetterIndexView indexView;
    //索引块的背景
    View indextBg;
    TextView indexTips;
    //搜索输入框
    EditText mEdtSearch;
    /**
     * Adapter over the presenter's mContactBeanList; the screen refreshes it after the presenter
     * changes that list.
     */
    ContactAdapter mAdapter;
    /**
     * 头像列表
     */
    RecyclerView mRvSelect;
    /**
     * Adapter over the presenter's mContactBeanSelectList, shown in the horizontal avatar strip.
     */
    MyContactSelectAvatarAdapter selectAvatarAdapter;

    EmptyView emptyView;

    /**
     * Passes the request code, select options and account list as extras and starts for a result
     * with the same code, so the caller gets the picks back in onActivityResult.
     */
    public static void start(Activity context, int rqCode, MySelectOption selectOption, ArrayList<String> accountList) {
        Intent intent = new Intent(context, MyChatRoomAddActivity.class);
        intent.putExtra("rqCode", rqCode);
        intent.putExtra("selectOption", selectOption);
        intent.putStringArrayListExtra("accountList", accountList);
        context.startActivityForResult(intent, rqCode);
    }

    @Override
    public Class<MyChatRoomAddActivityVm> getPresenterClazz() {
        return MyChatRoomAddActivityVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_contact_select;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("设置管理员");
        // Registers this screen as the presenter's callback before the adapters and listeners are
        // created.
        mPresenter.setContactActivityView(this);
        recyclerView = findViewById(R.id.rv_contact);
        indexView = findViewById(R.id.liv_index);
        indextBg = findViewById(R.id.img_hit_letter);
        indexTips = findViewById(R.id.tv_hit_letter);
        mEdtSearch = findViewById(R.id.edt_search_key);
        mRvSelect = findViewById(R.id.rv_contact_select);

        // The empty view is built once; onResult only swaps its text between the no-contacts and
        // no-search-match messages.
        emptyView = new EmptyView(mContext);
        emptyView.setEmptyIcon(R.drawable.base_ic_empty_data).setEmptyContent("暂无联系人");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ContactAdapter(mPresenter.mContactBeanList);
        recyclerView.setAdapter(mAdapter);
        //列表选择
        mAdapter.setOnContactSelectListener(new ContactAdapter.OnContactSelectListener() {
            @Override
            public void onSelect(int position, boolean isSelect) {
                // Selection state lives in the presenter; it reports the change back through
                // selectLiveData, which getData observes.
                mPresenter.setContactSelect(position, isSelect);
            }

            @Override
            public void showToMax() {
                // With no tip configured, reaching the selection limit shows nothing.
                if (TextUtils.isEmpty(mPresenter.maxSelectedTip)) {
                    return;
                }
                CommentConfirmDialog confirmDialog = new CommentConfirmDialog(mContext);
                confirmDialog.setContent(mPresenter.maxSelectedTip);
                confirmDialog.setContentColor(mContext.getResources().getColor(R.color.c_000));
                confirmDialog.setAgree("确认");
                // Both buttons only close the dialog; the limit message needs no further action.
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

        //已选头像列表
        selectAvatarAdapter = new MyContactSelectAvatarAdapter(mPresenter.mContactBeanSelectList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelect.setLayoutManager(linearLayoutManager);
        mRvSelect.setAdapter(selectAvatarAdapter);
        //点击头像取消选择
        selectAvatarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The presenter drops the picked contact and returns its row in the main list, or
                // -1, in which case no list row is refreshed.
                int listPosition = mPresenter.removeSelect(position);
                // The strip is told about the removal right away, and the confirm text is updated
                // because the picked count changed.
                selectAvatarAdapter.notifyItemRemoved(position);
                mTvRight1.setText(mPresenter.mOkTextTips);
                if (listPosition != -1) {
                    // A failing row refresh is caught and printed so it does not end the click
                    // handling.
                    try {
                        mAdapter.notifyItemChanged(listPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //索引列表设置
        indexView.setStringArrayId(R.array.letter_list2);
        indexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                //索引触发高亮
                indextBg.setVisibility(View.VISIBLE);
                indexTips.setVisibility(View.VISIBLE);
                indexTips.setText(letter);
                // The presenter looks up the first row for this letter and calls onLetterIndex to
                // scroll there.
                mPresenter.getIndexByLetter(letter);
            }

            @Override
            public void onCancel() {
                // Hides the big letter overlay again when the finger leaves the index.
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
                // Runs a search on every edit, including when the box is cleared; results come
                // back through onResult.
                mPresenter.searchContact(s.toString());
            }
        });
        // The right title button's clicks are routed to onMyViewClick.
        addClickListener(mTvRight1);
    }


    @Override
    public void onMyViewClick(View v) {
        // Only the right title button is handled; it asks the presenter to finish with the current
        // picks.
        if (v.getId() == R.id.tv_title_right1) {
            //返回结束
            mPresenter.setSelectResult(this);
        }
    }

    @Override
    public void getData() {
        // Must run first: it reads the launch extras into the presenter, which sets isMoreSelect
        // and mOkTextTips used just below.
        mPresenter.getIntent(this);
        //右侧按钮初始状态 多选模式下显示确认按钮
        if (mPresenter.isMoreSelect) {
            mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
            mTvRight1.setBackgroundResource(R.drawable.shape_r20_send);
            mTvRight1.setVisibility(View.VISIBLE);
            mTvRight1.setText(mPresenter.mOkTextTips);
        } else {
            // In single-select mode the confirm button is hidden.
            mTvRight1.setVisibility(View.GONE);
        }


        //添加选择监听
        mPresenter.selectLiveData.observe(this, new Observer<MyChatRoomAddActivityVm.SelectResult>() {
            @Override
            public void onChanged(MyChatRoomAddActivityVm.SelectResult selectResult) {
                // A null value carries no change and is ignored.
                if (selectResult == null) {
                    return;
                }
                // Inserting or removing just the one item at selectPosition keeps the strip in
                // step with the presenter's picked list without a full rebind.
                if (selectResult.isAdd) {
                    selectAvatarAdapter.notifyItemInserted(selectResult.selectPosition);
                } else {
                    selectAvatarAdapter.notifyItemRemoved(selectResult.selectPosition);
                }
                // When nothing is picked the strip is hidden and fully rebound; otherwise it is
                // shown.
                if (selectResult.count > 0) {
                    mRvSelect.setVisibility(View.VISIBLE);
                } else {
                    mRvSelect.setVisibility(View.GONE);
                    selectAvatarAdapter.notifyDataSetChanged();
                }
                // The confirm text is refreshed after every change, since it tracks the picked
                // count.
                mTvRight1.setText(mPresenter.mOkTextTips);
            }
        });
    }


    @Override
    public void onLetterIndex(int indexPosition) {
        //列表滚动到指定位置
        recyclerView.scrollToPosition(indexPosition);
    }

    /**
     * 数据返回后,刷新列表.搜索和获取列表复用该方法
     */
    @Override
    public void onResult(boolean isSearch) {
        // An empty list picks the empty text by isSearch: false shows "暂无联系人", true shows
        // "暂无该搜索的联系人"; the letter index is hidden while there is nothing to jump to.
        if (mPresenter.mContactBeanList.size() <= 0) {
            if (!isSearch) {
                emptyView.setEmptyContent("暂无联系人");
            } else {
                emptyView.setEmptyContent("暂无该搜索的联系人");
            }
            mAdapter.setEmptyView(emptyView);
            indexView.setVisibility(View.GONE);
        } else {
            indexView.setVisibility(View.VISIBLE);
        }
        // The list is refreshed in both cases, so an empty result also clears old rows.
        mAdapter.notifyDataSetChanged();
    }
}
