/*
 * Binds FileMessageBean rows for a list of file messages grouped under optional date headers. Each
 * row shows the file name, size, time, the sender's circular avatar and nickname, and a file-type
 * icon. Taps on the file body report onItemClick and taps on the avatar report onToMsg, both with
 * the position read at click time, through the listener set by setOnItemListener.
 */
package com.netease.nim.uikit.my.file.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.my.file.bean.FileMessageBean;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.garrano.lib.base.utils.GlideUtil;

import java.util.List;

public class FileMsgRecordAdapter extends BaseQuickAdapter<FileMessageBean,BaseViewHolder> {

    OnItemListener onItemListener;

    public FileMsgRecordAdapter(@Nullable List<FileMessageBean> data) {
        super(R.layout.im_msg_file_record_item_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileMessageBean bean) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvNickname = helper.getView(R.id.tv_nickname);
        TextView tvTitleTips = helper.getView(R.id.tv_title_tips);
        View vBottomLine = helper.getView(R.id.v_bottom_line);
        helper.setText(R.id.tv_file_title,bean.fileName);
        helper.setText(R.id.tv_file_size,bean.fileSizeStr);
        helper.setText(R.id.tv_time,bean.timeStr);
        if(!TextUtils.isEmpty(bean.timeTitle)){
            tvTitleTips.setText(bean.timeTitle);
            tvTitleTips.setVisibility(View.VISIBLE);
        }else {
            tvTitleTips.setVisibility(View.GONE);
        }

        // Avatar and nickname are looked up from the sender account of bean.message, so every bean
        // bound here needs a non-null message.
        GlideUtil.loadImageCircle(mContext,ivAvatar, SessionUtil.getAvatar(bean.message.getFromAccount()));
        tvNickname.setText(SessionUtil.getNick(bean.message.getFromAccount()));
        // INVISIBLE keeps the divider's space, so rows stay the same height with or without it.
        vBottomLine.setVisibility(bean.isShowBottomLin?View.VISIBLE:View.INVISIBLE);

        helper.setImageResource(R.id.iv_file_type, bean.iconResId);
        helper.getView(R.id.v_file_content_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemListener.onItemClick(helper.getLayoutPosition());
            }
        });
        // Unlike the body tap, the avatar tap goes to onToMsg; setOnItemListener must be called
        // before either handler can fire.
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onToMsg(helper.getLayoutPosition());
            }
        });
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }



    public interface  OnItemListener{
        void onItemClick(int position);
        void onToMsg(int position);
    }

}
