/*
 * Binds the message-center list, which mixes notification entries (0) and chat sessions (1) with
 * two line-row types and an empty-state row. convert runs setData for both content types to fill
 * the title, description and unread badge. Notification rows then get their icon, divider and tap
 * handler, and finally a title layout that depends on whether content exists. Session rows get an
 * avatar, time, a pinned background, and tap and long-press handlers. Each handler reports the
 * row's adapter position, read at the moment of the tap, to the listener.
 */
package com.alnoria.msg_notify.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.garrano.lib.base.utils.GlideUtil;
import com.alnoria.R;

import java.util.List;

public class MsgNotifyManagerAdapter extends BaseMultiItemQuickAdapter<MsgNotifyManagerItem, BaseViewHolder> {

    private static final int ITEM_TYPE_NOTIFY = 0;
    private static final int ITEM_TYPE_SESSION = 1;
    private static final int ITEM_TYPE_EMPTY = -1;
    /**
     * Line types 2 and 3 are registered with layouts but convert binds nothing for them.
     */
    private static final int ITEM_TYPE_SHOW_LINE = 2;
    private static final int ITEM_TYPE_SHOW_LINE_TOP = 3;
    /**
     * Null until setOnItemClickListener is called; taps are then ignored, though long presses are
     * still consumed.
     */
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener{
        void onNotify(MsgNotifyManagerItem item, int position);
        void onBusinessChat(MsgNotifyManagerItem item, int position);

        /**
         * titleView is the row's tv_msg_notify_show_pop view, passed so the caller can act
         * relative to it.
         */
        void onBusinessChatLongClick(MsgNotifyManagerItem item, int position, View titleView);
    }
    public MsgNotifyManagerAdapter(List<MsgNotifyManagerItem> data) {
        super(data);
        addItemType(ITEM_TYPE_NOTIFY, R.layout.app_item_msg_notify_manager);
        addItemType(ITEM_TYPE_SESSION, R.layout.app_item_msg_notify_manager_chat);
        addItemType(ITEM_TYPE_SHOW_LINE, R.layout.app_item_msg_notify_line);
        addItemType(ITEM_TYPE_SHOW_LINE_TOP, R.layout.app_item_msg_notify_line_top);
        addItemType(ITEM_TYPE_EMPTY, R.layout.layout_empty_text);

    }

    @Override
    protected void convert(BaseViewHolder helper, final MsgNotifyManagerItem item) {
        // Unlike the detail adapter, item must be non-null here.
        int type = item.getItemType();
        if (type == ITEM_TYPE_NOTIFY) {
            // 数据相关
            setData(helper, item);
            setNotice(helper, item);
            setNotifyData(helper, item);
        } else if (type == ITEM_TYPE_SESSION) {
            // 数据相关
            setData(helper, item);
            setSession(helper, item);
        } else if (type == ITEM_TYPE_EMPTY) {
            // The item is passed but not read; the empty row's content is fixed.
            setEmpty(helper,item);
        }
    }

    private void setEmpty(BaseViewHolder helper, MsgNotifyManagerItem item) {
        ImageView iv_empty_icon = helper.getView(R.id.iv_empty_icon);
        helper.setImageResource(R.id.iv_empty_icon, R.drawable.base_ic_empty_data);
        iv_empty_icon.setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_empty_content, "外面热热闹闹，这里安安静静～");
    }

    /**
     * Runs after setData has filled tv_msg_notify_title and tv_msg_notify_desc. With empty
     * content, the alternate title view shows title_0 on its own and the description is hidden;
     * otherwise the normal title and description are shown.
     */
    private void setNotifyData(BaseViewHolder helper, MsgNotifyManagerItem item) {
        TextView tv_msg_notify_title = helper.getView(R.id.tv_msg_notify_title);
        TextView tv_msg_notify_title2 = helper.getView(R.id.tv_msg_notify_title2);
        TextView tv_msg_notify_desc = helper.getView(R.id.tv_msg_notify_desc);
        if (TextUtils.isEmpty(item.content)) {
            tv_msg_notify_title.setVisibility(View.GONE);
            tv_msg_notify_title2.setVisibility(View.VISIBLE);
            tv_msg_notify_title2.setText(item.title_0);
            tv_msg_notify_desc.setVisibility(View.GONE);
        } else {
            tv_msg_notify_title.setVisibility(View.VISIBLE);
            tv_msg_notify_title2.setVisibility(View.GONE);
            tv_msg_notify_desc.setVisibility(View.VISIBLE);
        }
    }

    private void setData(BaseViewHolder helper, MsgNotifyManagerItem item) {
        helper.setText(R.id.tv_msg_notify_title, item.title_0);
        helper.setText(R.id.tv_msg_notify_desc, item.content);
        TextView tv_msg_notify_unread_count = helper.getView(R.id.tv_msg_notify_unread_count);
        // The badge appears only for unread > 0. For example, 5 shows "5", while 120 shows "···".
        tv_msg_notify_unread_count.setVisibility(item.unread > 0 ? View.VISIBLE : View.GONE);
        if (item.unread > 0) {
            if ( item.unread > 99 ) {
                tv_msg_notify_unread_count.setText("···");
            } else {
                tv_msg_notify_unread_count.setText( item.unread + "");
            }
            // The cast assumes the badge sits directly in a ConstraintLayout; its width comes from
            // the item's itemUnReadWidth.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)tv_msg_notify_unread_count.getLayoutParams();
            params.width = item.itemUnReadWidth;
            tv_msg_notify_unread_count.setLayoutParams(params);
        }
    }

    private void setNotice(BaseViewHolder helper, final MsgNotifyManagerItem item) {
        ((ImageView)helper.getView(R.id.iv_msg_notify_icon)).setImageResource(item.icon);
        helper.setVisible(R.id.v_line, item.isShowLine);
        helper.getView(R.id.cl_item_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is read at click time, so it reflects later inserts or
                    // removals; it can be RecyclerView.NO_POSITION if the row is no longer bound.
                    onItemClickListener.onNotify(item, helper.getAdapterPosition());
                }
            }
        });
    }

    private void setSession(final BaseViewHolder helper, final MsgNotifyManagerItem item) {
        ImageView ivMsgNotifyIcon = (ImageView) helper.getView(R.id.iv_msg_notify_icon);
        GlideUtil.loadImageCircle(mContext, ivMsgNotifyIcon, item.avatar);
        View vMsgNotifyLine = helper.getView(R.id.v_line);

        helper.setText(R.id.tv_time, item.time);
        // 置顶背景
        boolean isSticky = SessionUtil.getIsSticky(item.recentContact.getContactId(), item.recentContact.getSessionType());
        helper.getView(R.id.cl_item_notify_chat).setBackgroundColor(mContext.getResources().getColor(isSticky ? R.color.c_f8f3e8 : R.color.c_fff));
        final View titleView = helper.getView(R.id.tv_msg_notify_show_pop);
        helper.getView(R.id.cl_item_notify_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onBusinessChat(item, helper.getAdapterPosition());
                }
            }
        });
        helper.getView(R.id.cl_item_notify_chat).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onBusinessChatLongClick(item, helper.getAdapterPosition(), titleView);
                }
                // Returning true consumes the long press, so no ordinary click follows it, even
                // when no listener is set.
                return true;
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // A null or empty list maps every position to the empty type.
        if (getData() != null && getData().size() > 0 ) {
            return getData().get(position).getItemType();
        }
        return ITEM_TYPE_EMPTY;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
