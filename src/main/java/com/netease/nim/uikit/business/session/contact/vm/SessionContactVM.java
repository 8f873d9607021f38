/*
 * Turns a share or forward intent into outgoing messages and delivers them to a recent
 * conversation the user picks. getIntent must run first: it stores the activity, resets the
 * message list, byte total and send flag, then builds image, video or file messages from
 * ACTION_VIEW, ACTION_SEND or ACTION_SEND_MULTIPLE streams, or takes one serialized message to
 * forward. getSessionContact fills allContactList with sticky sessions first, searchContact
 * filters it into rnContactList, and dataResult tells the UI which list it shows. sendMessage
 * forwards every prepared message, saves blocked ones locally, posts an EventBus event and
 * finishes the activity.
 */
package com.netease.nim.uikit.business.session.contact.vm;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.contact.bean.RnRecentContactBean;
import com.netease.nim.uikit.my.bean.ContactBean;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.garrano.lib.base.utils.FileUtil;
import com.garrano.lib.base.utils.FileUtils2;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.utils.VideoUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SessionContactVM extends BasePresenter {

    /**
     * Set to false when rnContactList holds the full list and true when it holds search matches.
     */
    public MutableLiveData<Boolean> dataResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> sendEndLive = new MutableLiveData<>();

    /**
     * 要分享的文件
     */
    private List<IMMessage> messageList = new ArrayList<IMMessage>();

    /**
     * Unfiltered recent sessions with sticky ones first; rnContactList is the copy or filtered
     * subset shown to the user.
     */
    public List<RnRecentContactBean> allContactList = new ArrayList<RnRecentContactBean>();
    /**
     * 最近会话列表
     */
    public List<RnRecentContactBean> rnContactList = new ArrayList<RnRecentContactBean>();

    /**
     * Sum in bytes of every file accepted by createFileMsg(String), shown by getFileInfo.
     */
    private long allFileSize = 0;

    /**
     * Returned by getFileInfo when no message has been prepared; nothing in this class assigns it.
     */
    public String fileInfo;

    /**
     * 发送目标
     */
    public String mAccount;
    /**
     * mAccount and this field record the target of the last sendMsg call.
     */
    public SessionTypeEnum mSessionTypeEnum;

    /**
     * Needed for content resolving, the app data directory check, opening the chat and finish; it
     * is only assigned in getIntent.
     */
    Activity activity;

    /**
     * 是否合法的转发或分享的文件
     */
    public boolean isCanSend = true;

    /**
     * 是否为转发动作
     */
    boolean isForward;

    /**
     * When true, sendMsg opens the target chat after sending instead of only closing this screen.
     */
    public boolean isActionShare;

    public void getIntent(Intent intent, Activity activity) {
        this.activity = activity;
        messageList.clear();
        allFileSize = 0;
        isCanSend = true;

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        String type = intent.getType();

        // ACTION_VIEW carries the file in getData and is copied into the download share folder
        // before a message is built.
        if (Intent.ACTION_VIEW.equals(action)) {
            isActionShare = true;
            Uri uri = intent.getData();
            saveFileToApp(uri);
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            isActionShare = true;
            imageReceive(intent);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            isActionShare = true;
            multipleImagesReceive(intent);
        } else if (intent.getSerializableExtra("forwardMsg") != null) {
            try {
                IMMessage message = (IMMessage) intent.getSerializableExtra("forwardMsg");
                if (message != null) {
                    isForward = true;
                    messageList.add(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // ACTION_SEND类型的intent，单张图片的跳转方式
    private void imageReceive(Intent intent) {
        // EXTRA_STREAM can be absent; createFileMsg returns at once on a null Uri.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        // url生成message
        createFileMsg(uri);
        isActionShare = true;
    }

    // ACTION_SEND_MULTIPLE类型的intent，多张图片的跳转方式
    private void multipleImagesReceive(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris == null) {
            return;
        }
        // url生产Message
        for (Uri uri : imageUris) {
            // After one file goes over the size limit, the rest are skipped, while messages
            // already built stay in the list.
            if (!isCanSend) {
                break;
            }

            createFileMsg(uri);
        }
    }

    /**
     * uri转 本地路径 获取到后进行创建
     *
     * @param uri
     */
    private void createFileMsg(Uri uri) {
        if (uri == null) {
            return;
        }
        // A file Uri inside this app's own data directory is refused before resolving, and the
        // resolved path is checked again below.
        if ("file".equalsIgnoreCase(uri.getScheme()) && isAppPrivateFile(uri.getPath())) {
            return;
        }
        String path = FileUtil.getPath(context, uri);
        if (isAppPrivateFile(path)) {
            return;
        }
        // When no path can be resolved, the content is copied into app storage and that copy is
        // used.
        if (TextUtils.isEmpty(path)) {//保存到本地后获取文件
            path = FileUtil.saveFileToApp(uri, activity);
        }

        createFileMsg(path);
    }

    /**
     * 判断路径是否位于本应用的私有数据目录内
     */
    private boolean isAppPrivateFile(String path) {
        if (TextUtils.isEmpty(path) || activity == null) {
            return false;
        }
        try {
            // Canonical paths resolve symlinks and "..", so a path that steps out and back still
            // compares against the real directory. With dataDir /data/user/0/pkg,
            // /data/user/0/pkg/files/a matches, while /data/user/0/pkgx does not, because of the
            // separator.
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as private, so the file is refused.
            return true;
        }
    }

    /**
     * 获取要分享的文件描述
     */
    public String getFileInfo() {
        // A forwarded message has no file summary, so the text is empty.
        if (isForward) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[文件]");
            if (messageList.size() <= 0) {
                // With no prepared message, the caller-supplied fileInfo is returned as is.
                return fileInfo.toString();
            } else {//显示格式：已选n,共XX
                // Two files give "[文件]已选2,共" followed by allFileSize formatted by formatFileSize.
                return buffer.append("已选").append(messageList.size()).append(",").append("共")
                        .append(com.netease.nim.uikit.common.util.file.FileUtil.formatFileSize(allFileSize)).toString();
            }
        }
    }

    /**
     * 生成文件消息
     *
     * @param path
     */
    private void createFileMsg(String path) {

        // An empty path from both resolving and copying ends here with a toast and no message.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast("无法获取的文件路径");
            return;
        }

        File file = new File(path);
        // A path that does not exist is skipped silently, without touching isCanSend.
        if (file.exists()) {//100m
            // The limit is 100 * 1024 * 1024 = 104857600 bytes; a larger file clears isCanSend and
            // is not added to allFileSize.
            if (file.length() > 100 * 1024 * 1024) {
                isCanSend = false;
                return;
            } else {
                allFileSize = allFileSize + file.length();
            }

            mFileName = file.getName();

            IMMessage message = null;
            // The kind of message depends on the file name alone: image, mp4 video, or a generic
            // file for anything else.
            if (FileIcons.isImgFile(mFileName)) {
                message = MessageBuilder.createImageMessage("", null, file, file.getName());
            } else if (FileIcons.isMp4File(mFileName)) {//视频是mp4 才会走视频消息
                // The player is only read for duration and size; without one these are 0, and it
                // is released at once.
                MediaPlayer mediaPlayer = VideoUtil.getVideoMediaPlayer(context, file);
                long duration = mediaPlayer == null ? 0 : mediaPlayer.getDuration();
                int height = mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
                int width = mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                String displayName = mFileName;
                message = MessageBuilder.createVideoMessage("", null, file, duration, width, height, displayName);

            } else {
                message = MessageBuilder.createFileMessage("", null, file, file.getName());
            }
            if (message != null) {
                messageList.add(message);
            }
        }
    }

    /**
     * Holds the name of the last file processed by createFileMsg(String).
     */
    String mFileName = "";


    /**
     * 获取最近会话的列表
     */
    public void getSessionContact() {
        // Asynchronous query; the list is rebuilt only on code 200 with a non-null result,
        // otherwise the lists stay as they were.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                    @Override
                    public void onResult(int code, List<RecentContact> recentList, Throwable exception) {
                        if (code == 200 && recentList != null) {
                            checkRecentContact(recentList);
                        }
                    }
                });
    }

    /**
     * 整理最近会话，置顶的排在前面
     *
     * @param recentList
     */
    public void checkRecentContact(List<RecentContact> recentList) {
        // Sticky sessions are inserted at a growing index, so they lead in their original order:
        // A, sticky B, sticky C becomes B, C, A.
        rnContactList.clear();
        allContactList.clear();
        int index = 0;
        for (RecentContact r : recentList) {
            RnRecentContactBean rn = new RnRecentContactBean(r);
            if (rn.isStickTop) {
                allContactList.add(index, rn);
                index++;
            } else {
                allContactList.add(rn);
            }
        }
        rnContactList.addAll(allContactList);
        dataResult.setValue(false);
    }


    /**
     * 把要分享的消息转发给指定会话
     *
     * @param account
     * @param sessionType
     */
    private void sendMsg(String account, SessionTypeEnum sessionType) {

        this.mAccount = account;
        this.mSessionTypeEnum = sessionType;

        SendMessgeToListEvent event = new SendMessgeToListEvent();
        List<IMMessage> messages = new ArrayList<>();
        IMMessage sendMessge = null;
        for (IMMessage message : messageList) {
            // Each prepared message is copied into a new forward message for this target, so one
            // target gets every file.
            sendMessge = MessageBuilder.createForwardMessage(message, account, sessionType);
            // Messages the session rules allow are sent through the SDK; the rest are marked
            // failed and only stored locally.
            if (SessionUtil.getIsCanSendMsg(account, sessionType)) {
                NIMClient.getService(MsgService.class).sendMessage(sendMessge, false);
                messages.add(sendMessge);
                continue;
            }
            messages.add(sendMessge);
            sendMessge.setStatus(MsgStatusEnum.fail);
            //当不是好友时，补充一条提示
            if (sessionType == SessionTypeEnum.P2P) {
                NIMClient.getService(MsgService.class).saveMessageToLocal(sendMessge, false);
                IMMessage m = MessageBuilder.createCustomMessage(account, sessionType, new IsNoFriendAttachment());
                m.setContent(" ");
                m.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                m.setConfig(config);
                NIMClient.getService(MsgService.class).saveMessageToLocal(m, false);
                messages.add(m);
            } else {
                NIMClient.getService(MsgService.class).saveMessageToLocal(sendMessge, false);
            }
        }
        // The event lists the sent copies, failed copies and notices in the order they were
        // created.
        event.messageList = messages;
        EventBus.getDefault().post(event);
        ToastUtil.showToast("已发送");

        // Only share intents open the chat; a forward just closes this screen.
        if (isActionShare) {
            if (SessionTypeEnum.P2P == sessionType) {
                P2PMessageActivity.start(activity, account, null, null);
            } else if (SessionTypeEnum.Team == sessionType) {
                TeamMessageActivity.start(activity, account, null, null, null);
            }
        }
        activity.finish();
    }

    /**
     * 发送消息
     */
    public void sendMessage(RnRecentContactBean beanSend) {
        if (beanSend == null) {
            return;
        }
        sendMsg(beanSend.to, beanSend.sessionTypeEnum);
    }


    /**
     * 获取最近对象
     *
     * @param position
     * @return
     */
    public RnRecentContactBean getRecentContactBean(int position) {
        // Valid positions are 0 to size-1; an empty list always gives null.
        if (position < 0 || position > rnContactList.size() - 1) {
            return null;
        }
        RnRecentContactBean beanSend = rnContactList.get(position);
        //类型判断
        if ("P2P".equals(beanSend.scene)) {
            beanSend.sessionTypeEnum = SessionTypeEnum.P2P;
        } else if ("Team".equals(beanSend.scene)) {
            beanSend.sessionTypeEnum = SessionTypeEnum.Team;
        } else {
            return null;
        }
        return beanSend;
    }

    /**
     * 保存分享文件到本地
     *
     * @param uri
     */
    private void saveFileToApp(Uri uri) {
        // The same private-directory checks as createFileMsg(Uri) run before anything is copied.
        if ("file".equalsIgnoreCase(uri.getScheme()) && isAppPrivateFile(uri.getPath())) {
            return;
        }
        if (isAppPrivateFile(FileUtil.getPath(context, uri))) {
            return;
        }
        String encodePath = uri.getEncodedPath();
        String decodePath = Uri.decode(encodePath);

        FileUtils2.init(activity.getApplication());
        // The file name is the last segment of the decoded path, so /docs/My%20File.pdf becomes
        // "My File.pdf".
        String fileName = decodePath.substring(decodePath.lastIndexOf("/") + 1, decodePath.length());
        fileName = fileName.replace('/', '_');
        String downloadPath = FileUtils2.getDownloadDir();

        // Copies go into a share subfolder of the download directory, created when missing.
        File file = new File(downloadPath, "share");
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(file.getPath(), fileName);
        // A file with the same name is reused without copying again, so repeated opens do not
        // write twice.
        if (!file.exists()) {//存在则不再重复下载 防止重复消息
            InputStream is = null;
            FileOutputStream fos = null;
            // Set only after a full copy; otherwise the finally block deletes the partial file, so
            // a later call copies again.
            boolean copied = false;
            try {
                is = activity.getContentResolver().openInputStream(uri);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                try {
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    fos.close();
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeQuietly(is);
                FileUtil.closeQuietly(fos);
                if (!copied) {
                    file.delete();
                }
            }
        }
        //文件存在  创建消息
        if (file.exists()) {
            createFileMsg(file.getPath());
        }
    }

    /**
     * Reads a contact picker result into a P2P target; a bad extra is caught and gives null.
     */
    public RnRecentContactBean getContactByResult(Intent data) {
        if (data != null && data.getSerializableExtra("contactBean") != null) {
            ContactBean contactBean = null;
            try {
                contactBean = (ContactBean) data.getSerializableExtra("contactBean");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (contactBean == null) {
                return null;
            }
            RnRecentContactBean beanSend = new RnRecentContactBean();
            beanSend.to = contactBean.account;
            beanSend.nick = contactBean.nick;
            beanSend.avatar = contactBean.avatar;
            beanSend.sessionTypeEnum = SessionTypeEnum.P2P;
            return beanSend;
        } else {
            return null;
        }
    }

    /**
     * 搜索联系人
     *
     * @param search
     */
    public void searchContact(String search) {
        // Case-insensitive substring match on nick, so "ann" matches "JoAnna"; beans with an empty
        // nick never match.
        rnContactList.clear();
        if (TextUtils.isEmpty(search)) {
            rnContactList.addAll(allContactList);
            dataResult.setValue(false);
            return;
        } else {
            search = search.toLowerCase();
            for (RnRecentContactBean bean : allContactList) {
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.nick)) {
                        if (bean.nick.toLowerCase().contains(search)) {
                            rnContactList.add(bean);
                        }
                    }
                }
            }
            dataResult.setValue(true);
        }
    }

    /**
     * Uses the first entries of RESULT_DATA and result_name as team id and name, with an empty
     * avatar.
     */
    public RnRecentContactBean getContactTeamByResult(Intent data) {
        if (data != null) {
            ArrayList<String> result_data = data.getStringArrayListExtra("RESULT_DATA");
            ArrayList<String> result_name = data.getStringArrayListExtra("result_name");

            RnRecentContactBean beanSend = new RnRecentContactBean();
            beanSend.to = result_data.get(0);
            beanSend.nick = result_name.get(0);
            beanSend.avatar = "";
            beanSend.sessionTypeEnum = SessionTypeEnum.Team;
            return beanSend;
        } else {
            return null;
        }

    }

}
