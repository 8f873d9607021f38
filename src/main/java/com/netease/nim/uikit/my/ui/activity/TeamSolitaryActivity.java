/*
 * Builds the screen where a user either writes a new team solitary text or adds an entry to an
 * existing one, then sends it through TeamSolitaryVm. initView must call mPresenter.initData
 * before anything else, because the title, isCreate, mJoinData and isCanAddEdt it reads right
 * after are set by that call. The list adapter works on the view model's mJoinData, and changes to
 * it appear on screen only when notifyDataSetChanged is called. getData subscribes to four
 * LiveData results: one enables the send button, one fills the header, one closes the screen after
 * a successful send, and one refreshes the list and the add icon.
 */
package com.netease.nim.uikit.my.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.SolitaryJoinItem;
import com.netease.nim.uikit.my.session.attachment.SolitaryAttachment;
import com.netease.nim.uikit.my.ui.adapater.SolitaryJoinAdapter;
import com.netease.nim.uikit.my.ui.vm.TeamSolitaryVm;
import com.garrano.lib.base.input.SoftKeyBoardListener;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.LoadingDialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TeamSolitaryActivity extends BaseMvpActivity<TeamSolitaryVm> {

    RecyclerView mRecyclerView;
    SolitaryJoinAdapter mAdapter;

    TextView mTvCreateTips;//发起+人数
    /**
     * A spacer whose height follows the soft keyboard, so the list content can scroll above the
     * keyboard instead of being covered.
     */
    View mVBottom;//弹出软键盘的占地方地方
    TextView mTvSolitaryContent;//solitary内容
    EditText mEtSolitaryContent;//solitary内容
    ImageView vAddJoin;//可以增加接龙
    ImageView mIvAvatar;//头像
    TextView mTvMaxTips;//最大字符提示

    /**
     * Puts the attachment under the "solitaryAttachment" key next to "teamId"; the overload below
     * sends only the team id.
     */
    public static void start(Context context, SolitaryAttachment solitaryAttachment, String teamId) {
        Intent intent = new Intent(context, TeamSolitaryActivity.class);
        intent.putExtra("solitaryAttachment", solitaryAttachment);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamSolitaryActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<TeamSolitaryVm> getPresenterClazz() {
        return TeamSolitaryVm.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.nim_activity_team_solitary;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Must run first, since every presenter field read in the rest of initView is filled from
        // the intent here.
        mPresenter.initData(getIntent());

        setTitle(mPresenter.title);

        mRecyclerView = findViewById(R.id.rv_solitary_join);
        mVBottom = findViewById(R.id.v_bottom);

        // The adapter is given the view model's mJoinData list; later code relies on
        // notifyDataSetChanged to show changes the view model makes to that list.
        mAdapter = new SolitaryJoinAdapter(mPresenter.mJoinData);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);

        // The header holds the solitary text, as a TextView when joining and an EditText when
        // creating. The footer holds the add-entry button. Because the header takes adapter
        // position 0, data index i shows at adapter position i + 1.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.nim_item_solitary_join_header, null);
        View footView = LayoutInflater.from(mContext).inflate(R.layout.nim_item_solitary_join_footer_add, null);

        ConstraintLayout clSolitaryContent = headView.findViewById(R.id.cl_solitary_content);

        mAdapter.addHeaderView(headView);
        mAdapter.addFooterView(footView);

        mTvCreateTips = headView.findViewById(R.id.tv_solitary_tips);
        mIvAvatar = headView.findViewById(R.id.iv_avatar);
        mTvSolitaryContent = headView.findViewById(R.id.tv_solitary_content);
        vAddJoin = footView.findViewById(R.id.iv_add_solitary_join);
        mEtSolitaryContent = headView.findViewById(R.id.et_solitary_content);
        mTvMaxTips = headView.findViewById(R.id.tv_team_solitary_max);

        addClickListenerNormal(vAddJoin);

        // The send button starts disabled and grey. Only the isCanSendResult observer in getData
        // enables it.
        mTvRight1.setVisibility(View.VISIBLE);
        mTvRight1.setText("发送");
        mTvRight1.setTextColor(getResources().getColor(R.color.c_fff));
        mTvRight1.setBackgroundResource(R.drawable.shape_r20_send_normal_c2c2c2);
        mTvRight1.setEnabled(false);

        //如果是创建 的话 就让 用户输入接口
        if (mPresenter.isCreate) {
            mTvSolitaryContent.setVisibility(View.GONE);
            mEtSolitaryContent.setVisibility(View.VISIBLE);
            mTvMaxTips.setVisibility(View.VISIBLE);
            clSolitaryContent.setBackground(getResources().getDrawable(R.drawable.shape_r10_bg_fff));
        } else {
            mTvSolitaryContent.setText(mPresenter.mSolitaryContent);
            mTvSolitaryContent.setVisibility(View.VISIBLE);
            mEtSolitaryContent.setVisibility(View.GONE);
            mTvMaxTips.setVisibility(View.GONE);
            clSolitaryContent.setBackground(getResources().getDrawable(R.drawable.nim_shape_r10_bg_f0f0f0));
        }

        mEtSolitaryContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The view model checks every edit and decides through isCanSendResult whether
                // sending is allowed. The counter then shows the current length against a fixed
                // 200, for example 57 characters shows "57/200". The limit is only displayed here
                // and is not enforced by this code.
                mPresenter.checkInput(s.toString());

                StringBuffer sb = new StringBuffer();
                sb.append(s.length()).append("/").append("200");
                mTvMaxTips.setText(sb.toString());
            }
        });

        mAdapter.setOnItemChangeListener(new SolitaryJoinAdapter.OnItemChangeListener() {
            @Override
            public void afterTextChanged(String key, String content) {
                // Edits in individual entry rows reach the view model by the row's key, so entry
                // text is gathered there and not read back from the views.
                mPresenter.onItemAfterTextChanged(key, content);
            }
        });

        SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mVBottom.getLayoutParams();
                params.height = height;
                mVBottom.setLayoutParams(params);
            }

            @Override
            public void keyBoardHide(int height) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mVBottom.getLayoutParams();
                // On hide the spacer shrinks to a height of 2 instead of 0.
                params.height = 2;
                mVBottom.setLayoutParams(params);
            }
        });

        //判断是否可以继续加接龙
        if (!mPresenter.isCanAddEdt) {
            vAddJoin.setImageResource(R.drawable.nim_ic_solitary_add_normal);
        }
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.iv_add_solitary_join) {
            addJoinSolitary();
        } else if (v.getId() == R.id.tv_title_right1) {
            // The loading dialog opened here is closed in the sendSolitaryResult observer, whether
            // the send succeeds or fails.
            LoadingDialogUtil.showDialog(mContext, "");
            if (mPresenter.isCreate) {
                // Creating sends the trimmed header text. Joining passes an empty string, because
                // entry text already reached the view model through onItemAfterTextChanged.
                String content = mEtSolitaryContent.getText().toString().trim();
                mPresenter.sendOrJoinSolitary(mContext, content);
            } else {
                mPresenter.sendOrJoinSolitary(mContext, "");
            }
        }
    }

    @Override
    public void getData() {
        mPresenter.isCanSendResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mTvRight1.setBackgroundResource(aBoolean ? R.drawable.shape_r20_send : R.drawable.shape_r20_send_normal_c2c2c2);
                mTvRight1.setEnabled(aBoolean);
            }
        });

        mPresenter.userInfoResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mTvCreateTips.setText(mPresenter.joinCountTips);
                GlideUtil.loadImageCircle(mContext, mIvAvatar, mPresenter.mAvatar);
            }
        });

        //发送或加入接龙
        mPresenter.sendSolitaryResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LoadingDialogUtil.closeDialog();
                if (aBoolean) {
                    // The event is posted sticky so that a subscriber registering after this
                    // screen finishes still receives "sendSolitarySuccess". The keyboard is hidden
                    // before finish so it does not stay open over the previous screen.
                    EventBus.getDefault().postSticky("sendSolitarySuccess");
                    hideKeyboard(mEtSolitaryContent.getWindowToken());
                    finish();
                }
            }
        });

        //接龙内容变化
        mPresenter.getSolitaryListResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mAdapter.notifyDataSetChanged();

                // The add icon mirrors isCanAddEdt each time the list changes: grey when no more
                // editable entries can be added, active otherwise.
                if (!mPresenter.isCanAddEdt) {
                    vAddJoin.setImageResource(R.drawable.nim_ic_solitary_add_normal);
                } else {
                    vAddJoin.setImageResource(R.drawable.nim_ic_solitary_add);
                }
            }
        });
    }

    /**
     * When no new entry may be added, no row is created. If the last item is an editable row
     * (isEdtAdd), its EditText gets focus with the cursor at the end. position = size equals that
     * row's adapter position because of the header. For example, 3 items means data index 2 and
     * adapter position 3.
     */
    private void addJoinSolitary() {
        if (!mPresenter.isCanAddEdt) {
            int position = mPresenter.mJoinData.size();
            SolitaryJoinItem joinItem = mPresenter.mJoinData.get(position - 1);
            if (joinItem != null) {
                if (joinItem.isEdtAdd) {
                    EditText et = ((EditText) mAdapter.getViewByPosition(mRecyclerView, position, R.id.et_solitary_content));
                    if (et == null) {
                        return;
                    }
                    String etContent = et.getText().toString();
                    if (!TextUtils.isEmpty(etContent)) {
                        et.setSelection(etContent.length());
                    }
                    showKeyBoard(et);
                }
            }
            return;
        }
        // Otherwise the view model appends a row and the icon turns grey. touchKey is set to the
        // new item's id so the adapter can tell which row to treat as touched.
        mPresenter.addJoinSolitary();
        vAddJoin.setImageResource(R.drawable.nim_ic_solitary_add_normal);
        int position = mPresenter.mJoinData.size();
        SolitaryJoinItem joinItem = mPresenter.mJoinData.get(position - 1);
        mAdapter.touchKey = joinItem.id;
        mAdapter.notifyDataSetChanged();
        try {
            Handler handler = new Handler();
            // The new row's views exist only after the layout pass that follows
            // notifyDataSetChanged, so focusing waits 200 ms. If getViewByPosition still returns
            // null, the keyboard is simply not shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EditText et = ((EditText) mAdapter.getViewByPosition(mRecyclerView, position, R.id.et_solitary_content));
                    if (et == null) {
                        return;
                    }
                    String etContent = et.getText().toString();
                    if (!TextUtils.isEmpty(etContent)) {
                        et.setSelection(etContent.length());
                    }
                    showKeyBoard(et);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
