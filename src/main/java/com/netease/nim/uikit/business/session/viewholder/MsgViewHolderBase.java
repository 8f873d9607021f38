package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.event.ToUserCardEvent;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.utils.GlideUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * A message row of the chat list (nim_message_item): the time, the avatar on the side of its
 * sender, the sender's name in a team, the sending state, and the bubble that a subclass fills
 * with its content layout (getContentResId), whose views it looks up once (inflateContentView)
 * and fills for each message bound (bindContentView).
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** The whole row. */
    protected View view;
    /** The message bound to the row. */
    protected IMMessage message;

    protected TextView timeTextView;
    protected ImageView avatarLeft;
    protected ImageView avatarRight;
    protected TextView nameTextView;
    /** The bubble, holding the content layout. */
    protected FrameLayout contentContainer;
    /** Shown while the message is being sent. */
    protected ProgressBar progressBar;
    /** Shown when the message failed: tapping it sends it again. */
    protected ImageView alertButton;
    /** The long click of the bubble: a subclass sets it on the content views that take touches. */
    protected View.OnLongClickListener longClickListener;

    private LinearLayout bodyLayout;
    private LinearLayout contentRow;
    private boolean inflated;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    /** The content layout shown in the bubble. */
    protected abstract int getContentResId();

    /** Looks up the content views, once per row, after the first message is bound. */
    protected abstract void inflateContentView();

    /** Shows message in the content views. */
    protected abstract void bindContentView();

    /** A tap on the bubble. */
    protected void onItemClick() {
    }

    /** A long press on the bubble: true when the holder took it, so no message menu shows. */
    protected boolean onItemLongClick() {
        return false;
    }

    /** Whether the row is a notice in the middle: no avatar, no name. */
    protected boolean isMiddleItem() {
        return false;
    }

    /** Whether the sender's name shows above the bubble: received team messages. */
    protected boolean shouldDisplayNick() {
        return message.getSessionType() == SessionTypeEnum.Team && isReceivedMessage() && !isMiddleItem();
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** The bubble of a received message (0 for none). */
    protected int leftBackground() {
        return NimUIKitImpl.getOptions().messageLeftBackground;
    }

    /** The bubble of a sent message (0 for none). */
    protected int rightBackground() {
        return NimUIKitImpl.getOptions().messageRightBackground;
    }

    /** Whether the row is laid out on the left, as a received message. */
    protected boolean isLeftLayout() {
        return isReceivedMessage();
    }

    /** The avatar URL of the message's sender. */
    protected String getAvatarUrl() {
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(message.getFromAccount());
        return userInfo == null ? null : userInfo.getAvatar();
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** The list of a chat screen that this row belongs to. */
    protected MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position) {
        view = holder.getConvertView();
        context = view.getContext();
        message = data;
        if (!inflated) {
            inflate();
            inflated = true;
        }
        setTime();
        setHeadAndName();
        setStatus();
        setLayoutDirection();
        setListeners();
        bindContentView();
    }

    private void inflate() {
        timeTextView = findViewById(R.id.message_item_time);
        avatarLeft = findViewById(R.id.message_item_portrait_left);
        avatarRight = findViewById(R.id.message_item_portrait_right);
        nameTextView = findViewById(R.id.message_item_nickname);
        bodyLayout = findViewById(R.id.message_item_body);
        contentRow = findViewById(R.id.message_item_content_row);
        contentContainer = findViewById(R.id.message_item_content);
        progressBar = findViewById(R.id.message_item_progress);
        alertButton = findViewById(R.id.message_item_alert);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        inflateContentView();
    }

    private void setTime() {
        boolean show = adapter instanceof MsgAdapter && ((MsgAdapter) adapter).needShowTime(message);
        timeTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            timeTextView.setText(TimeUtil.getTimeShowString(message.getTime(), false));
        }
    }

    private void setHeadAndName() {
        boolean left = isLeftLayout();
        ImageView shown = left ? avatarLeft : avatarRight;
        (left ? avatarRight : avatarLeft).setVisibility(View.GONE);
        if (isShowHeadImage() && !isMiddleItem()) {
            shown.setVisibility(View.VISIBLE);
            GlideUtil.loadAvatar2(context, shown, getAvatarUrl());
        } else {
            shown.setVisibility(View.GONE);
        }
        if (shouldDisplayNick()) {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(message.getSessionType() == SessionTypeEnum.Team
                    ? TeamHelper.getTeamMemberDisplayName(message.getSessionId(), message.getFromAccount())
                    : UserInfoHelper.getUserDisplayName(message.getFromAccount()));
        } else {
            nameTextView.setVisibility(View.GONE);
        }
    }

    private void setStatus() {
        MsgStatusEnum status = message.getStatus();
        progressBar.setVisibility(status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);
        alertButton.setImageResource(R.drawable.nim_ic_failed);
        alertButton.setVisibility(status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
    }

    /** Received rows on the left with the state after the bubble, sent rows on the right with it before. */
    private void setLayoutDirection() {
        boolean left = isLeftLayout();
        if (isMiddleItem()) {
            bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            bodyLayout.setGravity(left ? Gravity.START : Gravity.END);
        }
        contentRow.removeView(contentContainer);
        contentRow.addView(contentContainer, left ? 0 : contentRow.getChildCount());
        contentContainer.setBackgroundResource(left ? leftBackground() : rightBackground());
    }

    private void setListeners() {
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClick()) {
                    return true;
                }
                return adapter instanceof MsgAdapter && ((MsgAdapter) adapter).getEventListener() != null
                        && ((MsgAdapter) adapter).getEventListener().onViewHolderLongClick(contentContainer, view, message);
            }
        };
        contentContainer.setOnLongClickListener(longClickListener);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter instanceof MsgAdapter && ((MsgAdapter) adapter).getEventListener() != null) {
                    ((MsgAdapter) adapter).getEventListener().onFailedBtnClick(message);
                }
            }
        });
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToUserCardEvent event = new ToUserCardEvent();
                event.sessionId = message.getFromAccount();
                EventBus.getDefault().post(event);
            }
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
    }
}
