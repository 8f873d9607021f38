/*
 * Bottom-sheet dialog that lets the user tick one or more quick-reply texts and send each as a
 * text message to a team session. A static list filled by setData holds the replies for all
 * instances; each dialog copies its entries into its own list, clears their selection, and a tap
 * on a row toggles it. Send stays disabled until something is ticked. Pressing it sends each
 * ticked item through the messaging service, posts an event carrying the sent message, and closes
 * the dialog.
 */
package com.netease.nim.uikit.my.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.bean.QuickReplyItem;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.widget.dialog.adapter.QuickReplyAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 快捷回复消息对话框
 */
public class QuickReplyDialog extends Dialog {
    TextView mTvSend;
    RecyclerView mRecyclerView;
    /**
     * Static and shared by every instance; setData must run before construction because the
     * constructor copies from it.
     */
    static List<QuickReplyItem> mDatas1 = new ArrayList<>();
    /**
     * Holds the same item objects as mDatas1, so isSelect flags set here also land on the shared
     * items.
     */
    List<QuickReplyItem> mDatas2 = new ArrayList<>();
    QuickReplyAdapter mAdapter;
    String mTeamId;

    public QuickReplyDialog(@NonNull Context context, String teamId) {
        super(context, R.style.dialog_default_style);
        // Clears isSelect on every shared item so a new dialog opens with nothing ticked even if
        // an earlier one left items selected.
        reSetData();
        mDatas2.clear();
        mDatas2.addAll(mDatas1);
        mTeamId = teamId;
    }

    public static void setData(List<QuickReplyItem> datas) {
        if (mDatas1 == null) {
            mDatas1 = new ArrayList<>();
        } else {
            mDatas1.clear();
        }
        // Copies the entries, so later changes to the caller's list do not reach this one, though
        // the items themselves are shared.
        mDatas1.addAll(datas);
    }

    private void reSetData() {
        if (mDatas2 != null) {
            for (QuickReplyItem item : mDatas1) {
                item.isSelect = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_dialog_quick_reply);
        setWindowsStyle();

        mTvSend = (TextView) findViewById(R.id.tv_send);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_quick_reply);
        mAdapter = new QuickReplyAdapter(mDatas2);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                checkIsSelect(position);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
                dismiss();
            }
        });
        // Send starts disabled; checkCanSend enables it once an item is ticked.
        mTvSend.setEnabled(false);
    }

    private void checkIsSelect(int position) {
        QuickReplyItem item = mDatas2.get(position);
        // A tap toggles the item, and notifyItemChanged rebinds only that row.
        item.isSelect = !item.isSelect;
        mAdapter.notifyItemChanged(position);
        checkCanSend();
    }

    private void checkCanSend() {
        // Stops at the first ticked item; flags false, true, false enable Send and give it the
        // active background.
        boolean isCanSend = false;
        for (QuickReplyItem item : mDatas2) {
            if (item.isSelect) {
                isCanSend = true;
                break;
            }
        }
        mTvSend.setEnabled(isCanSend);
        int drawableResId = !isCanSend ? R.drawable.shape_r20_send_normal : R.drawable.shape_r20_send;
        mTvSend.setBackground(getContext().getResources().getDrawable(drawableResId));
    }

    private void sendMsg() {
        // Items go out in list order, one message per ticked item.
        for (QuickReplyItem item : mDatas2) {
            if (!item.isSelect) continue;
            IMMessage msg = MessageBuilder.createTextMessage(mTeamId, SessionTypeEnum.Team, item.content);
            NIMClient.getService(MsgService.class).sendMessage(msg, false);

            // Each message gets its own event holding a one-element list.
            SendMessgeToListEvent event = new SendMessgeToListEvent();
            List<IMMessage> list = new ArrayList<>();
            list.add(msg);
            event.messageList = list;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    protected void setWindowsStyle() {
        final Window window = getWindow();
        // Zero decor padding together with MATCH_PARENT width lets the sheet span the full screen
        // width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = getWidthStyle();
        wlp.height = getHeightStyle();
        wlp.gravity = getGravity();
        window.setAttributes(wlp);
        // The protected getters are hooks a subclass can override to change the size, position or
        // animation.
        window.setWindowAnimations(getAnimations());
    }

    protected int getWidthStyle() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    protected int getHeightStyle() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getAnimations() {
        return R.style.DataSheetAnimation;
    }
}
