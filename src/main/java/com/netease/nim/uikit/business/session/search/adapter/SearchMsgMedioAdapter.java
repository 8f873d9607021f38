/*
 * Shows a chat's pictures and videos as a list of date headers and media tiles; the row type comes
 * from MediaItem.getItemType, which gives 1 when isDate is set and 2 otherwise. A tile shows a
 * thumbnail for an image or video message, plus a duration and video marker for videos, and
 * tapping the cover opens the picture or video viewer for that message. When an item's
 * isShowSelect is set, a checkbox lets the user select tiles. The adapter keeps its own running
 * count of selections, capped at maxSelect, and reports each accepted change through
 * OnMediaListener.
 */
package com.netease.nim.uikit.business.session.search.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.activity.WatchVideoActivity;
import com.netease.nim.uikit.business.session.search.bean.MediaItem;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.List;

/**
 * 聊天记录 图片和视频
 */
public class SearchMsgMedioAdapter extends BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder> {

    /**
     * Cap on selected tiles; it is only checked when a tile goes from unselected to selected. With
     * 9 already selected, tapping a tenth shows the toast and changes nothing, but deselecting
     * still works.
     */
    private int maxSelect = 9;
    /**
     * Running total of checkbox selections. Only the click handler changes it, and notifyData
     * zeroes it; it is never recounted from the items' isSelect flags.
     */
    private int selectCount;

    /**
     * Receives the new total after every toggle that is accepted, in both directions.
     */
    public interface OnMediaListener {
        void onSelectCount(int count);
    }

    /**
     * Must be set through setOnMediaListener before any checkbox is tapped, because the click
     * handler calls it directly.
     */
    OnMediaListener onMediaListener;

    /**
     * The type numbers registered here must match MediaItem.getItemType: 1 is the date title
     * layout and 2 is the media tile layout.
     */
    public SearchMsgMedioAdapter(List<MediaItem> data) {
        super(data);
        addItemType(1, R.layout.im_msg_item_search_media_title);
        addItemType(2, R.layout.im_msg_item_search_media);
    }

    /**
     * Zeroes the counter and redraws every row. Items' isSelect flags are left as they are.
     */
    public void notifyData() {
        selectCount = 0;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediaItem item) {
        // A header row only needs its date text. Every other row is bound as a media tile.
        if (item.getItemType() == 1) {
            helper.setText(R.id.tv_search_media_title, item.dataTitle);
        } else {
            ImageView ivCover = helper.getView(R.id.iv_media_cover);
            ImageView ivVideo = helper.getView(R.id.iv_media_video);
            ImageView ivSelect = helper.getView(R.id.iv_media_select);
            TextView tvDuration = helper.getView(R.id.tv_media_duration);

            IMMessage msg = item.message;

            // Visibility and icon are taken from the item on every bind, so a recycled view never
            // keeps another tile's checkbox state.
            ivSelect.setVisibility(item.isShowSelect ? View.VISIBLE : View.GONE);
            ivSelect.setImageResource(item.isSelect ? R.drawable.ic_cb_select : R.drawable.ic_cb_normal);
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuses only a new selection once the count reaches the cap. Removing a
                    // selection is always allowed.
                    if (!item.isSelect && selectCount >= maxSelect) {
                        ToastUtil.showToast("最多选" + maxSelect + "张");
                        return;
                    }
                    // Flips the flag and then adjusts the count to match. The listener gets the
                    // new total, and the icon is updated in place without rebinding the row.
                    item.isSelect = !item.isSelect;
                    if (item.isSelect) {
                        selectCount++;
                    } else {
                        selectCount--;
                    }
                    onMediaListener.onSelectCount(selectCount);
                    ivSelect.setImageResource(item.isSelect ? R.drawable.ic_cb_select : R.drawable.ic_cb_normal);
                }
            });

            if (msg.getMsgType() == MsgTypeEnum.image) {
                ivVideo.setVisibility(View.GONE);
                tvDuration.setVisibility(View.GONE);
                ImageAttachment attachment = (ImageAttachment) msg.getAttachment();
                // Uses the thumbnail path first and falls back to the full path. If neither is
                // set, the initial empty string is what gets loaded.
                String shwoPath = "";
                if (!TextUtils.isEmpty(attachment.getThumbPath())) {
                    shwoPath = attachment.getThumbPath();
                } else if (!TextUtils.isEmpty(attachment.getPath())) {
                    shwoPath = attachment.getPath();
                }
                Glide.with(mContext).load(shwoPath).into(ivCover);
                ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WatchMessagePictureActivity.start(mContext, msg, false);
                    }
                });
            } else if (msg.getMsgType() == MsgTypeEnum.video) {
                ivVideo.setVisibility(View.VISIBLE);
                tvDuration.setVisibility(View.VISIBLE);
                VideoAttachment attachment = (VideoAttachment) msg.getAttachment();
                // The attachment duration is divided by 1000 before formatting, so it is treated
                // as milliseconds: 65400 becomes 65 seconds for TimeUtil.secToTime.
                tvDuration.setText(TimeUtil.secToTime((int) (attachment.getDuration() / 1000)));
                String shwoPath = "";
                if (!TextUtils.isEmpty(attachment.getThumbPath())) {
                    shwoPath = attachment.getThumbPath();
                } else if (!TextUtils.isEmpty(attachment.getPath())) {
                    shwoPath = attachment.getPath();
                }
                Glide.with(mContext).load(shwoPath).into(ivCover);
                ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WatchVideoActivity.start(mContext, msg, false);
                    }
                });
            }
        }
    }

    public void setOnMediaListener(OnMediaListener onMediaListener) {
        this.onMediaListener = onMediaListener;
    }
}
