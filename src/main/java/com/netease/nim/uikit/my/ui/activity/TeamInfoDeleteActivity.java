/*
 * Lists team members for multi-selection, with a horizontal strip of the selected avatars. It then
 * either hands the chosen accounts to the view model's deleAccount or returns them to the caller.
 * Launch data comes from one of two start methods and is read by TeamInfoDeleteVm.setOption; the
 * view model owns both the member list and the selected list that the two adapters display. A
 * selection flows from TeamContactAdapter into setSelectAdd, which publishes a SelectResult on
 * selectLiveData so the strip can insert or remove one item. Tapping an avatar removes it directly
 * and refreshes the matching member row.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.my.ui.adapater.MyContactSelectAvatarAdapter;
import com.netease.nim.uikit.my.ui.adapater.TeamContactAdapter;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteOption;
import com.netease.nim.uikit.my.ui.vm.TeamInfoDeleteVm;
import com.garrano.lib.base.ui.BaseMvpActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamInfoDeleteActivity extends BaseMvpActivity<TeamInfoDeleteVm> {
    TeamContactAdapter mAdapter;
    RecyclerView mRvTeamInfo, mRvSelect;
    MyContactSelectAvatarAdapter selectAvatarAdapter;

    /**
     * Option-driven launch; the option object travels under the "option" extra.
     */
    public static void start(Activity context, TeamInfoDeleteOption options, int requestCode) {
        Intent intent = new Intent(context, TeamInfoDeleteActivity.class);
        intent.putExtra("option", options);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Drops the current user's own account, so for example [me, a, b] becomes [a, b]. Nothing is
     * launched when the list is null or empty. A list holding only the current user still
     * launches, with an empty list.
     */
    public static void start(Activity context, List<String> accounts, String teamId, int requestCode) {
        if (accounts != null && accounts.size() > 0) {
            List<String> u = new ArrayList<String>();
            for (String acc : accounts) {
                if (!NimUIKit.getAccount().equals(acc)) {
                    u.add(acc);
                }
            }
            Intent intent = new Intent(context, TeamInfoDeleteActivity.class);
            intent.putExtra("accounts", (Serializable) u);
            intent.putExtra("teamId", teamId);
            context.startActivityForResult(intent, requestCode);
        }
    }


    @Override
    public Class<TeamInfoDeleteVm> getPresenterClazz() {
        return TeamInfoDeleteVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_activity_team_info_delete;
    }

    @Override
    public void onMyViewClick(View view) {
        if (view.getId() == R.id.tv_title_right1) {
            // In isGetData mode the selection is returned with RESULT_OK even when it is empty.
            // Otherwise deletion runs only with at least one selected account, and the screen
            // closes only if deletion succeeds.
            if (mPresenter.option != null && mPresenter.option.isGetData) {
                Intent intent = new Intent();
                intent.putExtra("accounts", (Serializable) mAdapter.selectAccounts);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (mAdapter.selectAccounts.size() > 0) {
                    deleAccount(mAdapter.selectAccounts);
                }
            }

        }
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mPresenter.activity = this;
        mPresenter.setOption(getIntent());
        mRvTeamInfo = findViewById(R.id.rv_team_info);
        mRvSelect = findViewById(R.id.rv_contact_select);
        // With no option object, the screen defaults to contact selection with a delete button.
        if (mPresenter.option != null) {
            setTitle(mPresenter.option.title);
            mTvRight1.setText(mPresenter.option.rightTitle);
        } else {
            setTitle("选择联系人");
            mTvRight1.setText("删除");
        }
        mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
        mTvRight1.setBackgroundResource(R.drawable.shape_r20_send);
        mTvRight1.setVisibility(View.VISIBLE);
        mAdapter = new TeamContactAdapter(mPresenter.nimUserInfoList);
        mAdapter.setOnSelectListener(new TeamContactAdapter.OnSelectListener() {
            @Override
            public void onSelect(String account, String tid, boolean isAdd) {
                mPresenter.setSelectAdd(account, tid, isAdd);
            }
        });
        mRvTeamInfo.setAdapter(mAdapter);

        selectAvatarAdapter = new MyContactSelectAvatarAdapter(mPresenter.mContactBeanSelectList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelect.setLayoutManager(linearLayoutManager);
        mRvSelect.setAdapter(selectAvatarAdapter);
        selectAvatarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the account before removeSelect, because removing the entry shifts the
                // list and position would then point at a different entry.
                String account = mPresenter.mContactBeanSelectList.get(position).account;

                // A return of -1 means there is no member row to refresh.
                int adapterSelectPosition = mPresenter.removeSelect(position);

                selectAvatarAdapter.notifyItemRemoved(position);
                if (adapterSelectPosition != -1) {
                    try {
                        // Passing the account as a payload lets RecyclerView do a partial rebind
                        // of that row. Any exception is caught and printed instead of propagating.
                        mAdapter.notifyItemChanged(adapterSelectPosition,account);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        addClickListener(mTvRight1);
    }

    @Override
    public void getData() {
        // The view model fills nimUserInfoList. The callback ignores its Boolean and refreshes the
        // whole list.
        mPresenter.getUserInfo(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();
            }
        });

        // Each SelectResult describes one change: selectPosition in the selected list and count,
        // the number of selections left. At count 0 the strip is hidden and fully refreshed.
        mPresenter.selectLiveData.observe(this, new Observer<TeamInfoDeleteVm.SelectResult>() {
            @Override
            public void onChanged(TeamInfoDeleteVm.SelectResult integer) {
                if (integer == null) {
                    return;
                }
                if (integer.isAdd) {
                    selectAvatarAdapter.notifyItemInserted(integer.selectPosition);
                } else {
                    selectAvatarAdapter.notifyItemRemoved(integer.selectPosition);
                }
                if (integer.count > 0) {
                    mRvSelect.setVisibility(View.VISIBLE);
                } else {
                    mRvSelect.setVisibility(View.GONE);
                    selectAvatarAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Sets RESULT_OK and closes only when the view model reports true. On false the screen stays
     * open, and nothing here changes the selection.
     */
    private void deleAccount(List<String> accounts) {
        mPresenter.deleAccount(accounts, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    setResult(RESULT_OK);
                    finish();
                }

            }
        });
    }

}
