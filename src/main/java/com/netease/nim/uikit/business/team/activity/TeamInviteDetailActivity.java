/*
 * Shows a team invitation: the inviter's avatar and name, a tip line, a grid of invited users and
 * a confirm button. initView binds the views and builds the adapter on the presenter's
 * beInviteUserList, then passes the launching intent to the presenter. Rendering waits for the
 * presenter's dataResult LiveData, which supplies the span count, footer, inviter, tips and grid
 * width. Tapping the inviter or an invited user posts a ToUserCardEvent with that account, and
 * confirm calls inviteJoinTeam. After that, dataResultConfirm refreshes only the button.
 */
package com.netease.nim.uikit.business.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.team.adapter.TeamInviterAdapter;
import com.netease.nim.uikit.business.team.vm.TeamInviteDetailVM;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.UIUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Desc:   群邀请详情页面
 */
public class TeamInviteDetailActivity extends BaseMvpActivity<TeamInviteDetailVM> {

    ImageView mIvInviterAvatar;
    TextView mTvInviterName;
    TextView mTvInviteTips;
    TextView mTvInviteContent;
    RecyclerView mRvBeInviter;
    TeamInviterAdapter mAdapter;
    GridLayoutManager gridLayoutManager;
    TextView btnConfirm;

    /**
     * The message travels as the "message" extra, and initView later passes this whole intent to
     * the presenter's getIntentData.
     */
    public static void star(Context context, IMMessage message){
        Intent intent=new Intent(context,TeamInviteDetailActivity.class);
        intent.putExtra("message",message);
        context.startActivity(intent);
    }

    @Override
    public @NotNull Class<TeamInviteDetailVM> getPresenterClazz() {
        return TeamInviteDetailVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_advanced_team_invite_detail_activity;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle("邀请详情");
        // The presenter gets its activity reference here, before getIntentData runs at the end of
        // initView.
        mPresenter.activity = this;
        mIvInviterAvatar = findViewById(R.id.iv_invite_avatar);
        mTvInviterName = findViewById(R.id.tv_inviter_name);
        mTvInviteTips = findViewById(R.id.tv_invite_tips);
        mTvInviteContent = findViewById(R.id.tv_invite_content);
        btnConfirm = findViewById(R.id.btn_confirm);
        mRvBeInviter = findViewById(R.id.rv_be_inviter);
        // The adapter is built on the presenter's list before any data is loaded, and item clicks
        // read that same list by position.
        mAdapter = new TeamInviterAdapter(mPresenter.beInviteUserList);
        gridLayoutManager = new GridLayoutManager(mContext,4);
        // A blank view 20dp tall serves as a header, giving space above the first row of the grid.
        View view = new View(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dipToPx(20)));
        mAdapter.addHeaderView(view);
        mRvBeInviter.setLayoutManager(gridLayoutManager);
        mRvBeInviter.setAdapter(mAdapter);
        // This runs after the adapter and layout manager are attached, so data the presenter
        // publishes has views ready to draw into.
        mPresenter.getIntentData(getIntent());
        addClickListener(mIvInviterAvatar);
        addClickListener(mTvInviterName);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToUserCardEvent toUserCardEvent = new ToUserCardEvent();
                toUserCardEvent.sessionId = mPresenter.beInviteUserList.get(position).getAccount();
                EventBus.getDefault().post(toUserCardEvent);
            }
        });
        // The button stays disabled until setConfirm picks one of its three states.
        btnConfirm.setEnabled(false);
        addClickListener(btnConfirm);
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        if (view.getId() == R.id.btn_confirm) {
            mPresenter.inviteJoinTeam();
        } else if (view.getId() == R.id.iv_invite_avatar || view.getId() == R.id.tv_inviter_name) {
            ToUserCardEvent toUserCardEvent = new ToUserCardEvent();
            toUserCardEvent.sessionId = mPresenter.inviteUser.getAccount();
            EventBus.getDefault().post(toUserCardEvent);
        }
    }

    @Override
    public void getData() {
        // The Boolean value is ignored; each emission re-reads the presenter fields and redraws
        // the whole header and grid.
        mPresenter.dataResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                gridLayoutManager.setSpanCount(mPresenter.mSpanCount);
                if (mPresenter.mFootView != null){
                    mAdapter.addFooterView(mPresenter.mFootView);
                }
                mAdapter.notifyDataSetChanged();
                GlideUtil.loadImageCircle(mContext,mIvInviterAvatar,mPresenter.inviteUser.getAvatar());
                mTvInviterName.setText(mPresenter.inviteUser.getName());
                mTvInviteTips.setText(mPresenter.mInviteTips);
                mTvInviteContent.setVisibility(View.GONE);
                // The grid's width comes from the presenter's mRvWidth and is written into its
                // existing ConstraintLayout params.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRvBeInviter.getLayoutParams();
                layoutParams.width = mPresenter.mRvWidth;
                setConfirm();
            }
        });
        mPresenter.dataResultConfirm.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                setConfirm();
            }
        });
    }

    /**
     * mIsNeedInvite is tested before mIsTimeOut, so a handled invite shows "已确认" even if it has
     * also timed out. For example, false and true gives the confirmed grey state. Only the third
     * branch enables the button.
     */
    private void setConfirm(){
        if (!mPresenter.mIsNeedInvite) {
            btnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r20_send_normal));
            btnConfirm.setText("已确认");
            btnConfirm.setEnabled(false);
        }else if (mPresenter.mIsTimeOut){
            btnConfirm.setEnabled(false);
            btnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r20_cecece));
            btnConfirm.setText("已失效");
        }else {
            btnConfirm.setBackground(mContext.getResources().getDrawable(R.drawable.shape_r20_send));
            btnConfirm.setText("确认邀请");
            btnConfirm.setEnabled(true);
        }
    }
}
