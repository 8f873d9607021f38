/*
 * Shows a received file message and lets the user download it, stop the download, open the file or
 * forward it to another chat. `start` packs the message and the `isCanSend` flag into the intent,
 * and `initView` reads them back, fills the views and registers two SDK observers. `downloadFile`
 * starts the SDK download and keeps its future. `attachmentProgressObserver` moves the progress
 * wheel while the download runs. `statusObserver` switches the screen between the downloaded and
 * not-downloaded layouts through `onDownloadSuccess` and `onDownloadFailed`. `onDestroy`
 * unregisters the observers and aborts any download still running.
 */
package com.netease.nim.uikit.my.file.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.file.vm.FileDownloadVM;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.garrano.lib.base.ui.BaseMvpActivity;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MyPermissionUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;
import com.garrano.lib.base.widget.view.ProgressWheel;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * description 文件下载界面
 */

public class FileDownloadActivity extends BaseMvpActivity<FileDownloadVM> {
    /**
     * Wrapper around the progress wheel and the start/stop icon; it is visible only while a
     * download is running.
     */
    View mClDownload;
    TextView mDownloadTips;
    ImageView mIvDownloadStatus;

    ImageView mIvFileType;
    TextView mTvFileName;
    TextView mTvFileSize;
    TextView mViewDownload;

    ProgressWheel progressWheel;

    private static final String INTENT_EXTRA_DATA = "INTENT_EXTRA_DATA";
    private IMMessage message;
    /**
     * Attachment of `message`, cast to `FileAttachment` in `initView`; the name, size, icon and
     * path all come from it.
     */
    FileAttachment attachment;
    /**
     * Handle of the running SDK download, kept so `stopDownload` can abort it; null when nothing
     * is downloading.
     */
    private AbortableFuture downloadFuture;
    private boolean destroyed = false;
    /**
     * When false, the "转发" item is left out of the more-menu, and the flag is also passed on to
     * the file detail screen.
     */
    boolean isCanSend = true;

    public static final int REQUEST_CODE_FORWARD_PERSON = 1;       // 转发给个人
    public static final int REQUEST_CODE_FORWARD_TEAM = 2;         // 转发给群组


    /**
     * Puts the message under `INTENT_EXTRA_DATA` and the flag under "isCanSend"; `initView` reads
     * both back with the same keys.
     */
    public static void start(Context context, IMMessage message, boolean isCanSend) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_DATA, message);
        intent.setClass(context, FileDownloadActivity.class);
        intent.putExtra("isCanSend", isCanSend);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public Class<FileDownloadVM> getPresenterClazz() {
        return FileDownloadVM.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_download;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        /**
         * 获取文件消息信息
         */
        setTitle("");
        // The message and attachment must be read before `updateUI` below, because `updateUI` and
        // `lastData` both depend on them.
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_DATA);
        isCanSend = getIntent().getBooleanExtra("isCanSend", true);
        attachment = (FileAttachment) message.getAttachment();
        mIvRight1.setImageResource(R.drawable.im_msg_session_more);

        mIvFileType = findViewById(R.id.iv_file_type);
        mTvFileName = findViewById(R.id.tv_file_name);
        mTvFileSize = findViewById(R.id.tv_file_size);
        mViewDownload = findViewById(R.id.tv_download);
        mDownloadTips = findViewById(R.id.tv_download_tips);

        mClDownload = findViewById(R.id.cl_download);
        progressWheel = findViewById(R.id.progress_download);

        mIvDownloadStatus = findViewById(R.id.iv_download_status);

        // Runs only after all the views above are found, since it writes to every one of them.
        updateUI();

        addClickListener(mViewDownload);
        addClickListener(mClDownload);
        addClickListener(mIvRight1);
        // Paired with `registerObservers(false)` in `onDestroy`, so the SDK drops both observers
        // when the screen closes.
        registerObservers(true);

        // `lastData` gives the whole days left in the seven-day window, so the tip reads
        // "将在4天后无法下载" for a message sent 2.5 days ago.
        mDownloadTips.setText("将在" + lastData() + "天后无法下载");
    }

    @Override
    public void getData() {

    }

    private void updateUI() {
        if (attachment != null) {
            mTvFileName.setText(attachment.getDisplayName());
            String fileSize = FileUtil.formatFileSize(attachment.getSize());
            mTvFileSize.setText("文件大小: " + fileSize);
            int iconResId = FileIcons.smallIcon(attachment.getDisplayName());
            mIvFileType.setImageResource(iconResId);
        }

        // Must run before the success/failure branch below, because it sets `isThird`, which
        // `onDownloadSuccess` uses to pick the button label.
        setProgressBar(mContext, attachment.getDisplayName());

        // The downloaded state depends only on whether `AttachmentStore` finds the file on disk,
        // so a file fetched on an earlier visit opens straight away.
        if (isOriginDataHasDownloaded(message)) {
            onDownloadSuccess();
        } else {
            onDownloadFailed();
        }
    }

    @Override
    public void onMyViewClick(@NotNull View view) {
        // On the main button, a downloaded file is opened: with an outside app when `isThird` is
        // set, otherwise in the app's own detail screen. Before download the button toggles
        // between starting and stopping.
        if (view.getId() == R.id.tv_download) {
            if (isDownloadSuccess) {
                //如果是第三方的文件打开问已用第三方打开
                if (isThird) {
                    String path = AttachmentStore.isFileExist2(message);
                    FileMessageUtil.openFileSystem(mContext, path, attachment.getDisplayName());
                } else {
                    FileMessageUtil.toFileDetail(mContext, message, true, isCanSend);
                }
            } else {
                if (downloading) {
                    stopDownload();
                } else {
                    downloadFile();
                }
            }
        } else if (view.getId() == R.id.cl_download) {
            if (downloading) {
                stopDownload();
            } else {
                downloadFile();
            }
        } else if (view.getId() == R.id.iv_title_right1) {
            showMoreOpenFile();
        }
    }

    /**
     * `isThird` is set by `setProgressBar` for file types that are neither office, PDF nor MP3
     * files; `isMp3` marks MP3 files.
     */
    boolean isThird = false;
    boolean isMp3 = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only the first selected session id is used, and the request code decides whether it is
        // treated as a person or a group.
        ArrayList<String> sessionIds = data.getStringArrayListExtra("RESULT_DATA");
        if (CommonUtil.isEmpty(sessionIds)) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FORWARD_PERSON:
                doForwardMessage(sessionIds.get(0), SessionTypeEnum.P2P);
                break;
            case REQUEST_CODE_FORWARD_TEAM:
                doForwardMessage(sessionIds.get(0), SessionTypeEnum.Team);
                break;
            default:
                break;
        }
    }

    /**
     * 状态变化
     */
    private Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // The SDK reports status changes for every message, so events for other messages, or
            // events arriving after the screen is destroyed, are ignored.
            if (!message.isTheSame(FileDownloadActivity.this.message) || isDestroyedCompatible()) {
                return;
            }
            // Success needs both the transferred status and the file on disk; `resetPath` runs
            // first so the stored path is in place before the open button appears.
            if (message.getAttachStatus() == AttachStatusEnum.transferred && isOriginDataHasDownloaded(message)) { // 下载成功
                resetPath();
                onDownloadSuccess();
            } else if (message.getAttachStatus() == AttachStatusEnum.fail) { // 下载失败
                setDownloadStatus(false);
                downloading = false;
                downloadFuture = null;
                // A failure caused by the user's own abort only clears the flag set in
                // `stopDownload`, with no toast; any other failure shows "下载失败" and the download
                // button.
                if(isStopDownload){
                    isStopDownload = false;
                }else{
                    ToastHelper.showToast(FileDownloadActivity.this, "下载失败");
                    onDownloadFailed();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        registerObservers(false);
        stopDownload();
    }

    /**
     * 进度变化
     */
    private Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
        @Override
        public void onEvent(AttachmentProgress progress) {
            // Progress events arrive for all attachments, so only the one with this message's uuid
            // moves the wheel.
            if (!TextUtils.equals(progress.getUuid(), message.getUuid())) {
                return;
            }

            long transferred = progress.getTransferred();
            long total = progress.getTotal();

            // The wheel works on a 0–360 scale: 512 of 1024 bytes gives 0.5, which becomes 180.
            float percent = (float) transferred / total;//当前百分比

            int progress2 = (int) (360 * percent);
            LogUtil.d("percent:    -----  " + percent);
            LogUtil.d("percent*360:-----  " + progress2);

            if (percent > 1) {
                percent = 1;
            }
            if ((percent - lastPercent) >= 0.1) {
                lastPercent = percent;
            }

            lastPercent = percent;
            progressWheel.setProgress(progress2);
        }
    };

    float lastPercent;
    boolean isCanDownLoad = false;//是否能够下载

    private void downloadFile() {
        RxPermissions rxPermissions = new RxPermissions(FileDownloadActivity.this);
        // Storage permission is asked each time; if it is refused, only a toast is shown and no
        // download starts.
        rxPermissions.request(new MyPermissionUtil().STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (!granted) {
                    ToastUtil.showToast("请先授予存储权限");
                } else {
                    // Switches to the progress layout before the SDK call, and keeps the returned
                    // future so `stopDownload` can abort it.
                    downloading = true;
                    mClDownload.setVisibility(View.VISIBLE);
                    mViewDownload.setVisibility(View.GONE);
                    mDownloadTips.setVisibility(View.GONE);
                    setDownloadStatus(true);
                    downloadFuture = NIMClient.getService(MsgService.class).downloadAttachment(message, false);
                }
            }
        });
    }

    boolean isStopDownload;

    /**
     * Does nothing unless a download future exists. `isStopDownload` is set before aborting so the
     * failure event the abort triggers is not reported as an error.
     */
    private void stopDownload() {
        if (downloadFuture != null) {
            isStopDownload = true;
            downloadFuture.abort();
            downloadFuture = null;
            downloading = false;
        }
    }

    boolean downloading;

    private boolean isOriginDataHasDownloaded(IMMessage message) {
        if (AttachmentStore.isFileExist(message)) {
            // 下载完成
            return true;
        }
        return false;
    }

    /**
     * On API 17 and above this uses `Activity.isDestroyed`; below that it falls back to the
     * `destroyed` flag set in `onDestroy`, or `isFinishing`.
     */
    public boolean isDestroyedCompatible() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isDestroyedCompatible17();
        } else {
            return destroyed || super.isFinishing();
        }
    }

    @TargetApi(17)
    private boolean isDestroyedCompatible17() {
        return super.isDestroyed();
    }

    /**
     * `true` adds both SDK observers and `false` removes them; the same observer instances must be
     * passed both times.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, register);
    }

    private void onDownloadSuccess() {
        // The more-menu button is shown only once the file exists, since both of its items need
        // the local file.
        mIvRight1.setVisibility(View.VISIBLE);
        isDownloadSuccess = true;

        if (isThird) {
            mViewDownload.setText("用其它应用打开");
        } else {
            mViewDownload.setText("打开");
        }
        mViewDownload.setVisibility(View.VISIBLE);
        mDownloadTips.setVisibility(View.GONE);
        mClDownload.setVisibility(View.GONE);
    }

    boolean isDownloadSuccess;

    private void onDownloadFailed() {
        isDownloadSuccess = false;
        mViewDownload.setText("下载");
        mViewDownload.setVisibility(View.VISIBLE);
        mDownloadTips.setVisibility(View.VISIBLE);
        mClDownload.setVisibility(View.GONE);
    }

    /**
     * Works out the corrected local file name from the attachment path, uuid and display name. It
     * then stores that path in three places keyed to the message: the local extension under
     * "filePath", `FileUtil.filePathMap` and SharedPreferences by uuid. Finally it saves the
     * message through the SDK. An empty result leaves everything unchanged.
     */
    private void resetPath() {
        String fixPath = FileUtil.FixFileName(attachment.getPath(), message.getUuid(), attachment.getDisplayName());
        if (!TextUtils.isEmpty(fixPath)) {
            Map<String, Object> map = message.getLocalExtension();
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("filePath", fixPath);
            message.setLocalExtension(map);
            FileUtil.filePathMap.put(message.getUuid(), fixPath);
            SharedPreferencesUtils.saveString(message.getUuid(), fixPath);
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }
    }

    /**
     * Picks the wheel colour by lower-cased extension. Excel, Word, PDF and PowerPoint files clear
     * `isThird`; MP3 sets `isMp3` and leaves `isThird` as it was; any other type sets `isThird`.
     */
    private void setProgressBar(Context context, String fileName) {
        String extension = FileUtil.getExtensionName(fileName).toLowerCase();
        LogUtil.d("setProgressBar ext:" + extension);
        if ("xls".equals(extension) || "xlsx".equals(extension)) {
            isThird = false;
            progressWheel.setBarColor(context.getResources().getColor(R.color.color_xls));
        } else if ("doc".equals(extension) || "docx".equals(extension)) {
            isThird = false;
            progressWheel.setBarColor(context.getResources().getColor(R.color.color_doc));
        } else if ("pdf".equals(extension)) {
            isThird = false;
            progressWheel.setBarColor(context.getResources().getColor(R.color.color_pdf));
        } else if ("ppt".equals(extension) || "pptx".equals(extension)) {
            isThird = false;
            progressWheel.setBarColor(context.getResources().getColor(R.color.color_pdf));
        } else {
            //处理MP3的文件
            if (FileIcons.isMp3File(attachment.getDisplayName())) {
                isMp3 = true;
                progressWheel.setBarColor(context.getResources().getColor(R.color.color_mp3));
            } else {
                isThird = true;
                progressWheel.setBarColor(context.getResources().getColor(R.color.c_d7ae6b));
            }
        }
    }

    private void showMoreOpenFile() {
        MyCustomAlertDialog alertDialog = new MyCustomAlertDialog(FileDownloadActivity.this);


        // "转发" opens the contact picker with this message; "用其它应用打开" opens the file in an outside
        // app.
        CustomDialogItem item = new CustomDialogItem().setTitle("转发").setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                ImSessionContactActivity.start(mContext, message);
            }
        });
        CustomDialogItem item2 = new CustomDialogItem().setTitle("用其它应用打开").setItemClick(new CustomDialogItem.ItemClick() {
            @Override
            public void onClick() {
                String path = AttachmentStore.isFileExist2(message);
                FileMessageUtil.openFileSystem(mContext, path, attachment.getDisplayName());
            }
        });
        if (isCanSend)
            alertDialog.addItem(item);
        alertDialog.addItem(item2);
        alertDialog.show();
    }

    /**
     * Builds a new file message from the downloaded local file rather than reusing the original
     * message.
     */
    private void doForwardMessage(String accountId, SessionTypeEnum typeEnum) {
        List<IMMessage> imMessageList = new ArrayList<>();
        SendMessgeToListEvent sendMessgeListEvent = new SendMessgeToListEvent();
        String path = AttachmentStore.isFileExist2(message);
        //创建不同的消息实体
        IMMessage fileMessage = MessageBuilder.createFileMessage(accountId, typeEnum, new File(path), attachment.getDisplayName());

        fileMessage.setContent("[文件]");

        // If the session cannot receive messages, the file is saved locally as failed. For a
        // one-to-one chat, a local "not a friend" notice is also saved, marked successful and
        // excluded from the unread count. Otherwise the file is sent normally. Either way, the
        // created messages are posted on EventBus and "已发送" is shown.
        if (!SessionUtil.getIsCanSendMsg(accountId, typeEnum)) {//判断是否能够发送消息
            imMessageList.add(fileMessage);
            fileMessage.setStatus(MsgStatusEnum.fail);
            NIMClient.getService(MsgService.class).saveMessageToLocal(fileMessage, false);

            if (typeEnum == SessionTypeEnum.P2P) {
                //对方非好友并且不能发送消息则需要创建提示语
                //创建自定义消息
                IMMessage customMessage = MessageBuilder.createCustomMessage(accountId, typeEnum, new IsNoFriendAttachment());
                customMessage.setContent(" ");
                customMessage.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                customMessage.setConfig(config);

                NIMClient.getService(MsgService.class).saveMessageToLocal(customMessage, false);

                imMessageList.add(customMessage);
            }
        } else {
            imMessageList.add(fileMessage);
            NIMClient.getService(MsgService.class).sendMessage(fileMessage, false);
        }
        sendMessgeListEvent.messageList = imMessageList;
        EventBus.getDefault().post(sendMessgeListEvent);
        ToastUtil.showToast("已发送");
    }

    private void setDownloadStatus(boolean isDownloading) {

        // The icon shows "stop" while downloading and "start" otherwise, matching what a tap on
        // `mClDownload` will do.
        mIvDownloadStatus.setImageResource(isDownloading ? R.drawable.ic_file_download_stop : R.drawable.ic_file_download_start);

    }

    /**
     * Returns the whole days left in the seven-day window after the message time, rounded down, or
     * 0 once the window has passed; it also sets `isCanDownLoad`. Example: sent 2.5 days ago, 4.5
     * days remain, so it returns 4.
     */
    private int lastData() {
        //文件最多保存一周
        long currentTime = System.currentTimeMillis();
        long endTime = message.getTime() + 7 * 24 * 60 * 60 * 1000;
        int day = 0;
        if (endTime - currentTime > 0) {
            isCanDownLoad = true;
            day = (int) ((endTime - currentTime) / (1000 * 60 * 60 * 24));

        } else {
            isCanDownLoad = false;
        }
        return day;
    }


}
