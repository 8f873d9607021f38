/*
 * Renders a file message as an icon, a name and a size, and for messages this user sends adds a
 * progress bar, a percentage and a stop or failure button chosen from the attachment's transfer
 * status. inflateContentView finds the views and tints the bar and percentage text by file
 * extension; bindContentView runs on each bind and re-reads the attachment. The last positive
 * progress seen is cached in the message's local extension under "progress", so a bind where the
 * adapter reports zero still shows the earlier value. Clicking hands the message to
 * FileMessageUtil for the detail screen.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.garrano.lib.base.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话窗口文件消息
 */
public class MsgViewHolderFile extends MsgViewHolderBase {

    /**
     * Assigned from the message in both inflateContentView and bindContentView; the private
     * helpers read it, so they only work after one of those assignments.
     */
    private FileAttachment msgAttachment;
    private ImageView fileIcon;
    private TextView fileName;
    private TextView fileSize;
    private TextView fileStatus;

    /**
     * Percentage label beside mProgressBar2, tinted to match it by setProgressBar.
     */
    TextView mTvProgress;
    private ProgressBar mProgressBar2;


    public MsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_file;
    }

    @Override
    public void inflateContentView() {
        fileIcon = (ImageView) view.findViewById(R.id.message_item_file_icon_image);
        fileName = (TextView) view.findViewById(R.id.tv_file_name);
        fileSize = (TextView) view.findViewById(R.id.tv_file_size);
        fileStatus = (TextView) view.findViewById(R.id.tv_file_status);
        mProgressBar2 = (ProgressBar) view.findViewById(R.id.progress_bar);
        mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
        msgAttachment = (FileAttachment) message.getAttachment();
        // setProgressBar sets the drawable and text color of mProgressBar2 and mTvProgress, so
        // both must be found above before this call.
        setProgressBar(context, msgAttachment.getDisplayName());
    }

    @Override
    public void bindContentView() {
        msgAttachment = (FileAttachment) message.getAttachment();
        String path = msgAttachment.getPath();
        // Hides the inherited progressBar; this layout shows transfer progress in mProgressBar2
        // instead.
        progressBar.setVisibility(View.GONE);
        initDisplay();//初始化文件文件名和图标
        setFileSize();//初始化文件大小
        if (!TextUtils.isEmpty(path)) {
            // loadImageView only hides mProgressBar2; for sent messages the switch below may show
            // it again for fail, cancel or transferring.
            loadImageView();//加载视图
        }
        // Received files never show progress; alertButton is not touched on this branch.
        if (isReceivedMessage()) {
            //来自对方的消息
            mProgressBar2.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
        } else {
            //自己发送的消息，按附件传输状态显示
            AttachStatusEnum attachStatus = message.getAttachStatus();
            // The switch has no default, so a status other than these four leaves the views as the
            // previous bind set them.
            switch (attachStatus) {
                case fail:
                case cancel:
                case transferring:
                    mProgressBar2.setVisibility(View.VISIBLE);
                    mTvProgress.setVisibility(View.VISIBLE);
                    alertButton.setVisibility(View.VISIBLE);
                    // A transferring upload shows the stop icon; fail and cancel share the failed
                    // icon.
                    if (attachStatus == AttachStatusEnum.transferring)
                        alertButton.setImageResource(R.drawable.file_ic_stop_upload);
                    else
                        alertButton.setImageResource(R.drawable.nim_ic_failed);
                    // getProgress gives a fraction that the int cast truncates: 0.42 gives 42, and
                    // 0.999 gives 99.
                    int i = (int) (getMsgAdapter().getProgress(message) * 100f);
                    // A positive value is written into the existing local extension map when there
                    // is one, so other keys survive; 42 is stored as progress=42 and written back
                    // with setLocalExtension.
                    if (i > 0) {
                        Map<String, Object> map = new HashMap<>();
                        if (message.getLocalExtension() != null) {
                            map = message.getLocalExtension();
                        }
                        map.put("progress", i);
                        message.setLocalExtension(map);
                    } else if (message.getLocalExtension() != null && message.getLocalExtension().get("progress") != null) {
                        i = (Integer) (message.getLocalExtension().get("progress"));
                    }
                    // With neither a positive reading nor a cached value, i stays at what the cast
                    // produced and the bar and label show that.
                    mProgressBar2.setProgress(i);
                    mTvProgress.setText(i + "%");
                    LogUtil.d("transferring:" + i);
                    break;
                case transferred:
                    // A finished transfer hides the alert button, bar and percentage together.
                    alertButton.setVisibility(View.GONE);//传成功则隐藏感叹号
                    mProgressBar2.setVisibility(View.GONE);
                    mTvProgress.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 设置文件不同后缀的加载进度条
     * @param context       上下文
     * @param displayName   文件显示名
     */
    private void setProgressBar(Context context, String displayName) {
        String extensionName = FileUtil.getExtensionName(displayName);
        // The extension is lowercased before matching, so report.XLSX picks the same tint as
        // report.xlsx.
        extensionName = extensionName.toLowerCase();
        if ("xls".equals(extensionName) || "xlsx".equals(extensionName)) {
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_xls));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_xls));
        } else if ("doc".equals(extensionName) || "docx".equals(extensionName)) {
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_doc));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_doc));
        } else if ("pdf".equals(extensionName)) {
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_pdf));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_pdf));
        } else if ("ppt".equals(extensionName) || "pptx".equals(extensionName)) {
            // ppt and pptx reuse the pdf drawable and color.
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_pdf));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_pdf));
        } else if (FileIcons.isMp3File(displayName)) {
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_mp3));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_mp3));
        } else {
            // Any other name, including one with no recognized extension, gets the default
            // drawable and the c_d7ae6b text color.
            mTvProgress.setTextColor(context.getResources().getColor(R.color.c_d7ae6b));
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_default));
        }
    }

    private void loadImageView() {
        mProgressBar2.setVisibility(View.GONE);
    }

    private void setFileSize() {
        // The byte count from the attachment is formatted by FileUtil; the size line is shown for
        // sent and received files alike.
        String size = FileUtil.formatFileSize(msgAttachment.getSize());
        fileSize.setText(size + "");
        fileSize.setVisibility(View.VISIBLE);
    }

    private void initDisplay() {
        // Icon and name both come from the display name, so its extension decides the icon.
        int fileIconId = FileIcons.smallIcon(msgAttachment.getDisplayName());
        fileIcon.setImageResource(fileIconId);
        fileName.setText(msgAttachment.getDisplayName());
    }

    @Override
    protected int leftBackground() {
        // Both directions use the same white rounded background.
        return R.drawable.shape_r10_bg_fff;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_r10_bg_fff;
    }

    @Override
    public void onItemClick() {
        // toFileDetail receives the whole message, not just the attachment.
        FileMessageUtil.toFileDetail(context, message);
    }


}
