/*
 * Backs a detail screen for a chat video message: it reads the message from the launching intent,
 * picks a local file or a remote URL to play, and drives an action dialog offering forward and
 * save. getIntentData has to run first, because the forward and save paths read mMessage and
 * videoUrl. Saving a local file registers it with the system media store at once. A remote video
 * is saved only after the HTTP proxy cache reports it fully cached; meanwhile the proxy feeds
 * percentages into the dialog through setProxyProgress. Forwarding builds a forward copy of the
 * message, then either sends it or stores it locally as failed, and announces the result over
 * EventBus.
 */
package com.netease.nim.uikit.my.ui.vm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MD5;
import com.garrano.lib.base.utils.SaveFileUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.VideoDownloadDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailVM extends BasePresenter {
    public String coverUrl = "";//视频封面图
    public String videoUrl;//视频的路径
    /**
     * Set only for remote videos: the video directory from FileUtils2 plus the MD5_32 hash of the
     * URL and .mp4. It stays null when a local file is played.
     */
    public String videoCachePath;//缓存路径
    /**
     * True when the attachment's local file exists. It makes checkVideoCacheFile save directly
     * instead of waiting on the proxy cache.
     */
    public boolean isLocalPath;
    public IMMessage mMessage;
    public VideoAttachment videoAttachment;
 /**
  * Built on the first showWatchPictureAction and reused afterwards. Progress updates that arrive
  * while it is null are dropped.
  */
 VideoDownloadDialog alertDialog;

    public Activity activity;
    /**
     * checkVideoCacheFile treats a null proxy the same as an uncached video.
     */
    public HttpProxyCacheServer videoProxy;
    public String proxyUrl;
    /**
     * Last percentage passed to setProxyProgress. It is replayed to the dialog when save is tapped
     * before caching ends.
     */
    public int proxyProgress;

    public static final String INTENT_EXTRA_DATA = "EXTRA_DATA";
    public static final int REQUEST_CODE_FORWARD_PERSON = 0x01;
    public static final int REQUEST_CODE_FORWARD_TEAM = 0x02;
    boolean isClickSave;

    /**
     * The extra must hold an IMMessage whose attachment is a VideoAttachment; if the extra is
     * missing, the call fails on getAttachment.
     */
    public void getIntentData(Intent intent){
        mMessage = (IMMessage) intent.getSerializableExtra(INTENT_EXTRA_DATA);
        videoAttachment = (VideoAttachment) mMessage.getAttachment();
        String localPath = videoAttachment.getPath();
        String url = videoAttachment.getUrl();
        // A local path wins only if the file is still on disk; a stale path falls through to the
        // remote URL.
        if (!TextUtils.isEmpty(localPath)&&new File(localPath).exists()){
            videoUrl = localPath;
            isLocalPath = true;
        }
        // Runs only when no local file was chosen and videoUrl was empty on entry.
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = url;
            // The cache name comes from hashing the full URL, so the same URL always maps to the
            // same .mp4 file in the video directory.
            String videoName = MD5.MD5_32(videoUrl);
            videoCachePath = FileUtils2.getVideoPathFile()+"/"+videoName+".mp4";
        }
        coverUrl = videoAttachment.getThumbUrl();
    }


    /**
     * Stores the proxy's available percentage so a later save tap can show it, and pushes it to
     * the dialog if one exists.
     */
    public void setProxyProgress(int percentsAvailable){
        proxyProgress = percentsAvailable;
        notifyDownloadProgress();
    }



    /**
     * The activity argument is used only on the first call, to build the dialog and the forward
     * item; later calls reuse the listeners captured then.
     */
    public void showWatchPictureAction(Activity activity) {
        if (alertDialog == null) {
            alertDialog = new VideoDownloadDialog(activity);
            CustomDialogItem customDialogItem = new CustomDialogItem()
                    .setTitle("转发")
                    .setItemClick(new CustomDialogItem.ItemClick() {
                        @Override
                        public void onClick() {
                            ImSessionContactActivity.start(activity
                                    , mMessage);
                        }
                    });
            alertDialog.addItem(customDialogItem);
            // A save tap either saves at once or only refreshes the progress, depending on cache
            // state.
            alertDialog.setOnSaveClickListener(new VideoDownloadDialog.OnSaveClickListener() {
                @Override
                public void onSave() {
                  checkVideoCacheFile();
                }
            });
        }
        alertDialog.show();
    }

    private void notifyDownloadProgress() {
        if (alertDialog==null){
            return;
        }
        alertDialog.setProgress(proxyProgress);
    }

    private String getSaveStr(){
        if (videoProxy.isCached(videoUrl)){
            return activity.getString(R.string.save_to_device);
        }else{
            if (proxyProgress>0){
                return "正在下载中"+proxyProgress+"%";
            }else{
                return "正在下载中";
            }

        }
    }


    /**
     * If SessionUtil reports the target cannot receive, the forward copy is stored locally with
     * fail status instead of being sent. For a one-to-one chat a local notice message is stored
     * after it. The posted list therefore holds one or two messages in that order, and the toast
     * shows in both branches.
     */
    public void doForwardMessage(String key , SessionTypeEnum sessionType){
        List<IMMessage> messageList = new ArrayList<>();
        SendMessgeToListEvent event = new SendMessgeToListEvent();
        IMMessage message = MessageBuilder.createForwardMessage(mMessage, key, sessionType);

        boolean isCanSend = SessionUtil.getIsCanSendMsg(key, sessionType);
        if (!isCanSend) {
            messageList.add(message);
            message.setStatus(MsgStatusEnum.fail);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
            if (sessionType == SessionTypeEnum.P2P) {
                IsNoFriendAttachment attachment = new IsNoFriendAttachment();
                IMMessage noFriendMessage = MessageBuilder.createCustomMessage(key, sessionType, attachment);
                noFriendMessage.setContent(" ");
                noFriendMessage.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                // The local notice must not raise the session's unread count.
                config.enableUnreadCount = false;
                noFriendMessage.setConfig(config);
                NIMClient.getService(MsgService.class).saveMessageToLocal(noFriendMessage, false);
                messageList.add(noFriendMessage);
            }
        }else{
            messageList.add(message);
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }
        event.messageList = messageList;
        EventBus.getDefault().post(event);
        ToastUtil.showToast("已发送");
    }

    private void checkVideoCacheFile() {
        // A local file is inserted into the media store right away, and the dialog closes whether
        // or not that worked. An exception from reading the duration or inserting lands in the
        // catch and shows the failure toast.
        if (isLocalPath){
            LogUtil.d("videoUrl:"+videoUrl);
            try{
                File mPlayFile = new File(videoUrl);
                saveVideo(activity,mPlayFile);
                ToastUtil.showToast("已保存在本地");
            }catch (Exception e){
                e.printStackTrace();
                ToastUtil.showToast("保存失败");
            }
            alertDialog.dismiss();
            return;
        }

        // While caching is unfinished, a tap only shows the last known percentage and leaves the
        // dialog open; a tap after caching completes saves.
        if (videoProxy==null||!videoProxy.isCached(videoUrl)){
            alertDialog.setProgress(proxyProgress);
        }else{
            setVideoFile();
            alertDialog.setProgress(100);
            alertDialog.dismiss();
        }
    }

    /**
     * Registers the file at videoCachePath through SaveFileUtil.insertVideo and reports the
     * outcome by toast. Any exception gives the failure message.
     */
    private void setVideoFile(){
        String fileName = videoCachePath;
        try {
            File pictureDir = new File(fileName);
            pictureDir.exists();
            SaveFileUtil.insertVideo(fileName, context);
            ToastUtil.showToast(R.string.video_save_to);
        } catch (Exception e) {
            LogUtil.d(e);
            ToastUtil.showToast(R.string.picture_save_fail);
        }

    }

    /**
     * Inserts a media-store video row describing the file, then broadcasts a media-scan intent for
     * the returned content URI. Exceptions from building the values propagate to the caller.
     */
    public static void saveVideo(Context context, File mPlayFile) {
        ContentResolver contentResolver = context.getContentResolver();
        long createTime = System.currentTimeMillis();
        ContentValues contentValues = getVideoContentValues(mPlayFile, createTime);
        Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * paramLong is a creation time in milliseconds. The duration is read in milliseconds with
     * MediaMetadataRetriever. The retriever is released in finally even when reading fails, and a
     * missing duration makes parseInt throw, which aborts the save.
     */
    public static ContentValues getVideoContentValues(File paramFile, long paramLong) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int duration;
        try {
            retriever.setDataSource(paramFile.getPath());
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.d(e);
            }
        }

        LogUtil.d("insertVideo duration:"+duration);

        ContentValues values = new ContentValues();
        values.put("title", paramFile.getName());
        values.put("_display_name", paramFile.getName());
        values.put("mime_type", "video/mp4");
        // Taken, modified and added all get the same timestamp; taken in milliseconds, modified and added in seconds.
        values.put("datetaken", Long.valueOf(paramLong));
        // Integer division truncates: 12,345 ms becomes 12 seconds.
        values.put("date_modified", Long.valueOf(paramLong / 1000));
        values.put("date_added", Long.valueOf(paramLong / 1000));
        values.put("_data", paramFile.getAbsolutePath());
        values.put("_size", Long.valueOf(paramFile.length()));
        values.put("duration", Integer.valueOf(duration));

        return values;
    }
}
