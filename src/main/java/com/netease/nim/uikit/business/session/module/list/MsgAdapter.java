package com.netease.nim.uikit.business.session.module.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of a chat screen, oldest first, each shown by the view holder registered for it;
 * with the transfer progress of their attachments.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    /** Five minutes: a message this long after the one before it shows its time. */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /** What the rows hand on to their screen. */
    public interface ViewHolderEventListener {
        /** The failed mark of message was tapped. */
        void onFailedBtnClick(IMMessage message);

        /** The bubble (clickView) of item's row was long pressed: true when it was handled. */
        boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    private final Map<String, Float> progresses = new HashMap<>();
    private ViewHolderEventListener eventListener;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data, R.layout.nim_message_item);
    }

    @Override
    protected Class<? extends RecyclerViewHolder> getViewHolderClass(IMMessage item) {
        return MsgViewHolderFactory.getViewHolderByType(item);
    }

    public ViewHolderEventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(ViewHolderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** The share of message's attachment transferred so far, from 0 to 1. */
    public float getProgress(IMMessage message) {
        Float progress = progresses.get(message.getUuid());
        return progress == null ? 0 : progress;
    }

    public void putProgress(IMMessage message, float progress) {
        progresses.put(message.getUuid(), progress);
    }

    /** The position of the message with this uuid, or -1. */
    public int getItemIndex(String uuid) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /** Whether message shows its time: the first one does, and one five minutes after the one before. */
    public boolean needShowTime(IMMessage message) {
        int index = getItemIndex(message.getUuid());
        return index <= 0 || message.getTime() - data.get(index - 1).getTime() > SHOW_TIME_INTERVAL;
    }

    /**
     * Takes message out of the list (the first one that is the same). The list being all this
     * shows, isRelocateLastMessage changes nothing more.
     */
    public void deleteItem(IMMessage message, boolean isRelocateLastMessage) {
        if (message == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isTheSame(message)) {
                progresses.remove(message.getUuid());
                remove(i);
                return;
            }
        }
    }
}
