/*
 * Renders a chat room file message: its type icon, name and formatted size, plus an upload
 * progress bar and percentage for messages this side sent. inflateContentView reads the current
 * message's attachment, so it needs the message to be set already, and tints the progress bar and
 * percentage text by the file extension. bindContentView reads the attachment again on every bind
 * and picks between progress, failure icon and hidden states from the attach status. Upload
 * progress is saved into the message's local extension under "progress" so that a later bind can
 * still show it. The alert button cancels an upload in flight or offers a resend, and tapping the
 * item opens the file detail.
 */
package com.netease.nim.uikit.business.chatroom.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.util.HashMap;
import java.util.Map;

public class ChatRoomMsgViewHolderFile extends ChatRoomMsgViewHolderBase {
    private ImageView fileIcon;
    private TextView fileName;
    private TextView fileSize;
    private TextView fileStatus;
    private ProgressBar mProgressBar2;
    TextView mTvProgress;



    /**
     * Set in both inflateContentView and bindContentView, and read by initDisplay and setFileSize,
     * so those helpers must run after bindContentView has refreshed it.
     */
    private FileAttachment msgAttachment;

    public ChatRoomMsgViewHolderFile(BaseMultiItemFetchLoadAdapter adapter) {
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
        mProgressBar2 = view.findViewById(R.id.progress_bar);
        mTvProgress = view.findViewById(R.id.tv_progress);
        msgAttachment = (FileAttachment) message.getAttachment();
        setProgressBar(context, msgAttachment.getDisplayName());
    }

    @Override
    public void bindContentView() {
        msgAttachment = (FileAttachment) message.getAttachment();
        String path = msgAttachment.getPath();
        // The base class's progress bar stays hidden; this layout shows upload progress through
        // mProgressBar2 instead.
        progressBar.setVisibility(View.GONE);
        initDisplay();
        setFileSize();
        // A non-empty local path hides mProgressBar2 here, but the status switch below can make it
        // visible again for a sent message that is still uploading, failed or cancelled.
        if (!TextUtils.isEmpty(path)) {
            loadImageView();
        }
        // Received messages never show upload progress, and they return before the alert button's
        // click listener is set.
        if (isReceivedMessage()) {
            mProgressBar2.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
            return;
        }
        AttachStatusEnum status = message.getAttachStatus();
        switch (status) {
            case fail:
            case cancel:
            case transferring:
                mProgressBar2.setVisibility(View.VISIBLE);
                mTvProgress.setVisibility(View.VISIBLE);
                // Only fail and cancel show the failed icon; while transferring, the alert
                // button's visibility is left as it was.
                if (status != AttachStatusEnum.transferring) {
                    alertButton.setVisibility(View.VISIBLE);
                    alertButton.setImageResource(R.drawable.nim_ic_failed);
                }
                // The adapter's fraction is scaled and truncated, so 0.375 becomes 37.
                int progress = (int) (getMsgAdapter().getProgress(message) * 100);
                // Any positive progress is written into the message's existing local extension
                // map, or into a new map if there is none, so that it outlives this bind.
                if (progress > 0) {
                    Map<String, Object> map = new HashMap<>();
                    if (message.getLocalExtension() != null) {
                        map = message.getLocalExtension();
                    }

                    map.put("progress", progress);
                    message.setLocalExtension(map);

                } else if (message.getLocalExtension() != null) {
                    // fall back to the last progress saved in the local extension
                    Map<String, Object> localExtension = message.getLocalExtension();
                    if (localExtension.get("progress") != null) {
                        // The value was stored as an Integer above, so a bind that gets 0 from the
                        // adapter shows the last saved percentage, for example 37 rather than 0.
                        progress = (int) localExtension.get("progress");
                    }
                }
                mProgressBar2.setProgress(progress);
                mTvProgress.setText(progress + "%");
                LogUtil.d("transferring:" + progress);
                break;
            case transferred:
                alertButton.setVisibility(View.GONE);
                mProgressBar2.setVisibility(View.GONE);
                mTvProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The listener is set again on each bind because the view holder is reused for other
        // messages.
        alertButton.setEnabled(true);
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read when the button is clicked, not when it was bound, so an
                // upload that has ended by then leads to the resend dialog rather than a cancel.
                if (AttachStatusEnum.transferring == message.getAttachStatus()) {
                    NIMClient.getService(MsgService.class).cancelUploadAttachment(message);
                } else if (AttachStatusEnum.fail == message.getAttachStatus() || AttachStatusEnum.cancel == message.getAttachStatus()) {
                    showReSend(alertButton.getContext(), message);

                } else {
                    showReSend(alertButton.getContext(), message);
                }
            }
        });
    }

    private void setProgressBar(Context context, String displayName) {
        // The extension is lowercased, so "REPORT.PDF" gets the same colors as "report.pdf".
        String extension = FileUtil.getExtensionName(displayName).toLowerCase();
        if ("xls".equals(extension) || "xlsx".equals(extension)) {
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_xls));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_xls));
        } else if ("doc".equals(extension) || "docx".equals(extension)) {
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_doc));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_doc));
        } else if ("pdf".equals(extension) || "ppt".equals(extension) || "pptx".equals(extension)) {
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_pdf));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_pdf));
        } else if (FileIcons.isMp3File(displayName)) {
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_mp3));
            mTvProgress.setTextColor(context.getResources().getColor(R.color.color_mp3));
        } else {
            // Any extension not matched above falls back to the default drawable and color.
            mTvProgress.setTextColor(context.getResources().getColor(R.color.c_d7ae6b));
            mProgressBar2.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_im_progress_default));
        }

    }
    private void loadImageView() {
        mProgressBar2.setVisibility(View.GONE);
    }

    private void setFileSize() {

        // The attachment size, in bytes, is turned into readable text by FileUtil.
        String size = FileUtil.formatFileSize(msgAttachment.getSize());
        fileSize.setText(size + "");
        fileSize.setVisibility(View.VISIBLE);
    }

    private void initDisplay() {
        int resourceId = FileIcons.smallIcon(msgAttachment.getDisplayName());
        fileIcon.setImageResource(resourceId);
        fileName.setText(msgAttachment.getDisplayName());
    }


    private void updateFileStatusLabel() {
        StringBuilder sb = new StringBuilder();
        // check file exists
        AttachmentStore.isFileExist(message);
        fileStatus.setText(sb.toString());
    }

    @Override
    protected int leftBackground() {
        return R.drawable.shape_r10_bg_fff;
    }

    @Override
    protected int rightBackground() {
        return R.drawable.shape_r10_bg_fff;
    }


    // 点击事件响应
    @Override
    public void onItemClick() {
        FileMessageUtil.toFileDetail(context, message);

    }

    /**
     * The resend itself is left to the adapter's event listener, called only when the user agrees;
     * cancelling just closes the dialog.
     */
    private void showReSend(Context context, IMMessage imMessage) {
        CommentConfirmDialog confirmDialog = new CommentConfirmDialog(context);
        confirmDialog.setContent("重发该消息？");
        confirmDialog.setAgree("确定");
        confirmDialog.setCancel("取消");
        confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onAgree() {
                getMsgAdapter().getEventListener().onFailedBtnClick(imMessage);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }


}
