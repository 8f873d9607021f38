/*
 * Binds FileMessageBean rows for a list of files carried by messages. Each row shows name, size,
 * an optional date header, separator lines, and either a loaded cover or an icon resource. The two
 * constructor flags decide whether a file must already exist locally before it can be picked, and
 * whether sender and time are shown. Tapping the checkbox runs the existence and size checks, then
 * toggles the bean's isSelect flag and adds or removes the message uuid in selectMap, which is
 * limited to nine entries. Row taps and selection changes go to the OnItemListener, which must be
 * set through setOnItemListener before any click.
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
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.my.file.bean.FileMessageBean;
import com.garrano.lib.base.utils.GlideUtil;
import com.garrano.lib.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileMsgAdapter extends BaseQuickAdapter<FileMessageBean, BaseViewHolder> {
    /**
     * Selected message uuids, each stored as both key and value; the map's size enforces the
     * nine-file cap.
     */
    public Map<String, String> selectMap = new HashMap<>();

    OnItemListener onItemListener;

    /**
     * When true, a file whose message has no local copy according to AttachmentStore.isFileExist
     * cannot be selected.
     */
    boolean isNeedCheckFile = false;
    /**
     * Sender and time are shown only when this is true and the bean is not a system file.
     */
    boolean isNeedShowForm;

    public FileMsgAdapter(@Nullable List<FileMessageBean> data,boolean isNeedCheckFile,boolean isNeedShowForm) {
        super(R.layout.im_msg_file_browser_item_msg, data);
        this.isNeedCheckFile=isNeedCheckFile;
        this.isNeedShowForm=isNeedShowForm;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FileMessageBean item) {
        View clFileParent = helper.getView(R.id.cl_file_parent);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        ImageView ivToMessage = helper.getView(R.id.iv_to_message);
        ImageView fileImageIv = helper.getView(R.id.iv_file_type);
        TextView tvTitleTips = helper.getView(R.id.tv_title_tips);
        View vTopLine = helper.getView(R.id.v_top_line);
        View vBottomLine = helper.getView(R.id.v_bottom_line);

        helper.setText(R.id.tv_file_title,item.fileName);
        helper.setText(R.id.tv_file_size,item.fileSizeStr);
        helper.setText(R.id.tv_file_time,item.timeStr);
        helper.setText(R.id.tv_file_from,item.fromTips);

        TextView tvFileFrom = helper.getView(R.id.tv_file_from);
        TextView tvFileTime = helper.getView(R.id.tv_file_time);
        // Both texts were already set above, so this branch only decides visibility; system files
        // never show sender or time.
        if(!item.isSystemFile&&isNeedShowForm) {
            tvFileFrom.setVisibility(View.VISIBLE);
            tvFileTime.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_file_time, item.timeStr);
            helper.setText(R.id.tv_file_from, item.fromTips);
        }else {
            tvFileFrom.setVisibility(View.GONE);
            tvFileTime.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(item.timeTitle)){
            tvTitleTips.setText(item.timeTitle);
            tvTitleTips.setVisibility(View.VISIBLE);
        }else {
            tvTitleTips.setVisibility(View.GONE);
        }
        vTopLine.setVisibility(item.isShowTopLin?View.VISIBLE:View.GONE);
        // The bottom line uses INVISIBLE rather than GONE, so a row keeps the same height whether
        // or not its divider is drawn.
        vBottomLine.setVisibility(item.isShowBottomLin?View.VISIBLE:View.INVISIBLE);
        // The jump-to-message icon is always hidden, and its click handler below does nothing.
        ivToMessage.setVisibility(View.GONE);
        fileImageIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(!TextUtils.isEmpty(item.iconCover)){
            GlideUtil.loadImage(mContext,fileImageIv,item.iconCover);
        }else {
            fileImageIv.setImageResource(item.iconResId);

        }

        ivSelect.setImageResource(item.isSelect?R.drawable.ic_cb_select:R.drawable.ic_cb_normal);
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The existence check runs before the size check, so a file that has not been
                // downloaded is reported first.
                if(isNeedCheckFile) {
                    if (!AttachmentStore.isFileExist(item.message)) {
                        ToastUtil.showToast("请先下载该文件!,否则无法转发");
                        return;
                    }
                }
                    // The limit is checked against the bean's stored fileSize rather than a file
                    // path; a result of -1 or 1 cancels the tap with a toast.
                    int code = AttachmentStore.isUpMaxSendSize(item.fileSize);
                    if (code == -1) {
                        ToastUtil.showToast("文件错误");
                        return;
                    }
                    if (code == 1) {
                        ToastUtil.showToast("无法发送大于100MB的文件");
                        return;
                    }
                    // Selections are keyed by message uuid, so two messages carrying the same file
                    // count as separate selections toward the nine-file limit.
                    String uuid = item.message.getUuid();
                    if (!item.isSelect) {

                        if (selectMap.size() >= 9) {
                            ToastUtil.showToast("最多只能选择9个文件");
                            return;
                        } else {
                            selectMap.put(uuid, uuid);
                        }
                    } else {
                        if (selectMap.get(uuid) != null) {
                            selectMap.remove(uuid);
                        }
                    }
                    item.isSelect = !item.isSelect;
                    ivSelect.setImageResource(item.isSelect ? R.drawable.ic_cb_select : R.drawable.ic_cb_normal);
                    onItemListener.onItemSelect(helper.getLayoutPosition(), item.isSelect);
                }



        });
        ivToMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        clFileParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onItemClick(helper.getLayoutPosition());
            }
        });
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }



    public interface  OnItemListener{
        void onItemClick(int position);
        void onItemSelect(int position, boolean isSelect);
    }
}
