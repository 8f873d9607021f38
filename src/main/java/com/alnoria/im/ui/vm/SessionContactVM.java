/*
 * Collects files or a forwarded message from an incoming intent into a queue of outgoing messages,
 * loads and orders recent conversations, filters them by nickname, and forwards the queue to a
 * chosen session. getIntent must run first: it resets the queue, size total and send flag, then
 * fills the queue through the two createFileMsg overloads. setSessionContactView must be called
 * before checkRecentContact, searchContact, sendMessage, or before getSessionContact delivers its
 * results, since each of these calls the view. allContactList holds the full ordered list and
 * rnContactList the shown subset that index lookups read.
 */
package com.alnoria.im.ui.vm;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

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
import com.alnoria.im.ui.vm.view.SessionContactView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SessionContactVM extends BasePresenter {

    /**
     * Queue built from the current intent; sendMsg turns each entry into a forward message for the
     * chosen target.
     */
    private List<IMMessage> messageList = new ArrayList<>();

    SessionContactView sessionContactView;
    /**
     * 最近聊天会话列表列表
     */
    public List<RnRecentContactBean> allContactList = new ArrayList<>();
    /**
     * Contacts currently shown: the full list or the matches of the last search;
     * getRecentContactBean indexes into this list.
     */
    public List<RnRecentContactBean> rnContactList = new ArrayList<>();

    // 全局
    private long allFileSize = 0;

    /**
     * Cleared when a file over the size limit is met; multipleImagesReceive stops on it, and
     * getIntent sets it back to true.
     */
    public boolean isCanSend = true;

    /**
     * Name of the last file examined; its extension picks the image, video or file message
     * builder.
     */
    String mFileName = "";

    /**
     * Returned as is by getFileInfo when the queue is empty.
     */
    public String fileInfo;
    /**
     * Set to true for view and share actions, as opposed to forwarding an existing message.
     */
    public boolean isActionShare;
    /**
     * Stored by getIntent; supplies the app data directory, the content resolver and the
     * application for copying shared files.
     */
    Activity activity;

    /**
     * Resets per-intent state before dispatching, so a null intent leaves an empty queue. VIEW
     * copies the data URI into app storage first; SEND and SEND_MULTIPLE read EXTRA_STREAM only
     * when a MIME type is set; any other action queues the serialized forwardMsg extra.
     */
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
        if (Intent.ACTION_VIEW.equals(action)) {
            // TODO 直接根据路径打开文件的不同处理
            isActionShare = true;
            saveFileToApp(intent.getData());
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            isActionShare = true;
            imageReceive(intent);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            isActionShare = true;
            multipleImagesReceive(intent);
        } else {
            if (intent.getSerializableExtra("forwardMsg") != null) {
                // A cast failure of the extra is caught and logged, leaving the queue empty.
                try {
                    IMMessage imMessage = (IMMessage) intent.getSerializableExtra("forwardMsg");
                    if (imMessage != null) {
                        messageList.add(imMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queues the single stream URI of a SEND intent; a missing stream is ignored by createFileMsg.
     */
    private void imageReceive(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        createFileMsg(imageUri);
        isActionShare = true;
    }

    private void multipleImagesReceive(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris == null) {
            return;
        }
        // Stops at the first oversized file while earlier files stay queued; with sizes 10 MiB,
        // 150 MiB and 5 MiB only the first is queued.
        for (Uri uri : imageUris) {
            if (!isCanSend) {
                return;
            }
            createFileMsg(uri);
        }
    }


    /**
     * Resolves a URI to a file path and queues it. File URIs and resolved paths inside the app's
     * own data directory are rejected; when no path can be resolved, the content is copied into
     * the app through FileUtil.saveFileToApp and the copy's path is queued, an empty result ending
     * in a toast.
     */
    private void createFileMsg(Uri uri) {
        if (uri == null) {
            return;
        }
        if (isAppDataUri(uri)) {
            return;
        }
        final String path = FileUtil.getPath(context, uri);
        if (!TextUtils.isEmpty(path) && isInAppDataDir(path)) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            createFileMsg(FileUtil.saveFileToApp(uri, activity));
        } else {
            createFileMsg(path);
        }
    }


    /**
     * Builds the queue summary: the bracketed file label, then the count and the total size
     * formatted by the uikit FileUtil, so two queued files give the count 2 followed by the
     * formatted allFileSize. With an empty queue only fileInfo is returned, without the label.
     */
    public String getFileInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[" + "文件" + "]");
        if (messageList.size() <= 0) {
            return fileInfo.toString();
        }
        stringBuffer.append("已选" + messageList.size() + "," + "共"
                + com.netease.nim.uikit.common.util.file.FileUtil.formatFileSize(allFileSize));
        return stringBuffer.toString();
    }


    /**
     * Turns a local file into an image, video or generic file message chosen by its name and
     * queues it; an empty path shows a toast, while a missing file is skipped silently.
     */
    private void createFileMsg(String sourcePath) {
        if (TextUtils.isEmpty(sourcePath)) {
            ToastUtil.showToast("无法获取的文件路径");
            return;
        }
        File file = new File(sourcePath);
        if (file.exists()) {
            // The limit is 1024*1024*100 = 104,857,600 bytes; a larger file clears isCanSend and
            // is neither counted nor queued, while a file of exactly that size passes.
            if (file.length() > 1024 * 1024 * 100) {
                isCanSend = false;
                return;
            }
            allFileSize = allFileSize + file.length();
            IMMessage imMessage = null;
            mFileName = file.getName();
            if (FileIcons.isImgFile(mFileName)) {
                imMessage = MessageBuilder.createImageMessage("", null, file, file.getName());
            } else if (FileIcons.isMp4File(mFileName)) {
                // Duration and dimensions fall back to 0 when no player could be created; the
                // player is released once they are read.
                MediaPlayer retriever = VideoUtil.getVideoMediaPlayer(context, file);
                long duration = retriever == null ? 0 : retriever.getDuration();
                int height = retriever == null ? 0 : retriever.getVideoHeight();
                int width = retriever == null ? 0 : retriever.getVideoWidth();
                if (retriever != null) {
                    retriever.release();
                }
                imMessage = MessageBuilder.createVideoMessage("", null, file, duration, width, height, mFileName);
            } else {
                imMessage = MessageBuilder.createFileMessage("", null, file, file.getName());
            }
            if (imMessage != null) {
                messageList.add(imMessage);
            }
        }
    }

    /**
     * Loads recent conversations asynchronously; a non-200 code or a null list is dropped and the
     * view is not called.
     */
    public void getSessionContact() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code != 200 || recents == null) {
                    return;
                }
                checkRecentContact(recents);
            }
        });
    }

    /**
     * Rebuilds both lists with stick-top contacts first, keeping order within each group: i counts
     * the pinned entries placed so far, so input A (pinned), B, C (pinned) gives A, C, B. The view
     * is told false since no search is applied.
     */
    public void checkRecentContact(List<RecentContact> recents) {
        rnContactList.clear();
        allContactList.clear();
        int i = 0;
        RnRecentContactBean rnRecentContactBean = null;
        for (RecentContact recentContact : recents) {
            rnRecentContactBean = new RnRecentContactBean(recentContact);
            if (rnRecentContactBean.isStickTop) {
                allContactList.add(i, rnRecentContactBean);
                i++;
            } else {
                allContactList.add(rnRecentContactBean);
            }
        }

        rnContactList.addAll(allContactList);
        sessionContactView.onContactListResult(false);
    }

    /**
     * Creates one forward message per queued message for the target. When SessionUtil reports the
     * session cannot receive messages, the copy is saved locally as failed and, for P2P, a local
     * custom notice that does not raise the unread count is added after it; otherwise the copy is
     * sent. All resulting messages go out in one SendMessgeToListEvent before the view hears that
     * sending finished.
     */
    private void sendMsg(String sessionId, SessionTypeEnum sessionTypeEnum) {
        SendMessgeToListEvent sendMessgeToListEvent = new SendMessgeToListEvent();
        List<IMMessage> messageList1 = new ArrayList<>();
        for (IMMessage imMessage1 : messageList) {
            IMMessage imMessage2 = MessageBuilder.createForwardMessage(imMessage1, sessionId, sessionTypeEnum);
            if (!SessionUtil.getIsCanSendMsg(sessionId, sessionTypeEnum)) {
                messageList1.add(imMessage2);
                imMessage2.setStatus(MsgStatusEnum.fail);
                // 消息保存本地数据库
                NIMClient.getService(MsgService.class).saveMessageToLocal(imMessage2, false);
                if (sessionTypeEnum == SessionTypeEnum.P2P) {
                    IMMessage imMessage = MessageBuilder.createCustomMessage(sessionId, sessionTypeEnum, new IsNoFriendAttachment());
                    imMessage.setContent(" ");
                    imMessage.setStatus(MsgStatusEnum.success);
                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enableUnreadCount = false;
                    imMessage.setConfig(config);
                    NIMClient.getService(MsgService.class).saveMessageToLocal(imMessage, false);
                    messageList1.add(imMessage);
                }
            } else {
                NIMClient.getService(MsgService.class).sendMessage(imMessage2, false);
                messageList1.add(imMessage2);
            }
        }
        sendMessgeToListEvent.messageList = messageList1;
        EventBus.getDefault().post(sendMessgeToListEvent);
        sessionContactView.onSendFinish(sessionId, sessionTypeEnum);
    }

    public void setSessionContactView(SessionContactView sessionContactView) {
        this.sessionContactView = sessionContactView;
    }

    /**
     * Ignores null; expects sessionTypeEnum already set, as getRecentContactBean and the two
     * getContact...ByResult methods do.
     */
    public void sendMessage(RnRecentContactBean rnRecentContactBean) {
        if (rnRecentContactBean == null) {
            return;
        }
        sendMsg(rnRecentContactBean.to, rnRecentContactBean.sessionTypeEnum);
    }

    /**
     * Returns null for an index outside 0..size-1 of the shown list or for a scene other than
     * "P2P" or "Team"; otherwise sets sessionTypeEnum on the listed bean itself before returning
     * it.
     */
    public RnRecentContactBean getRecentContactBean(int index) {
        if (index < 0 || index > rnContactList.size() - 1) {
            return null;
        }
        RnRecentContactBean rnRecentContactBean = rnContactList.get(index);
        if ("P2P".equals(rnRecentContactBean.scene)) {
            rnRecentContactBean.sessionTypeEnum = SessionTypeEnum.P2P;
        } else if ("Team".equals(rnRecentContactBean.scene)) {
            rnRecentContactBean.sessionTypeEnum = SessionTypeEnum.Team;
        } else {
            return null;
        }
        return rnRecentContactBean;
    }

    /**
     * Only file-scheme URIs are checked here; other schemes return false and are checked by
     * resolved path in createFileMsg.
     */
    private boolean isAppDataUri(Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        return isInAppDataDir(uri.getPath());
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first; the
     * separator suffix keeps a sibling such as /data/data/app2 from matching /data/data/app. A
     * path that cannot be canonicalized counts as inside and is rejected; without an activity the
     * answer is false.
     */
    private boolean isInAppDataDir(String path) {
        if (TextUtils.isEmpty(path) || activity == null) {
            return false;
        }
        try {
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Copies a VIEW intent's data into a share folder under the download directory and queues the
     * copy. An existing file with the same name is reused without copying, so a later file with
     * that name queues the earlier copy.
     */
    private void saveFileToApp(Uri uri) {
        if (isAppDataUri(uri)) {
            return;
        }
        String path = Uri.decode(uri.getEncodedPath());
        FileUtils2.init(activity.getApplication());
        // Keeps the text after the last slash of the decoded path, e.g. /docs/report.pdf gives
        // report.pdf.
        String displayName = path.substring(path.lastIndexOf("/") + 1, path.length()).replace('/', '_');
        String str = FileUtils2.getDownloadDir();
        File imFile = new File(str, "share");
        if (!imFile.exists()) {
            imFile.mkdir();
        }
        File imRemoteFile = new File(imFile.getPath(), displayName);

        if (!imRemoteFile.exists()) {
            InputStream in = null;
            OutputStream out = null;
            boolean copied = false;
            try {
                in = activity.getContentResolver().openInputStream(uri);
                out = new FileOutputStream(imRemoteFile);
                byte[] buffer = new byte[1024];
                // Copy errors are only logged; an incomplete copy is removed and not queued.
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtil.closeQuietly(in);
                FileUtil.closeQuietly(out);
                // Removing the file on any failed open or copy also keeps the exists check from
                // reusing it on the next share.
                if (!copied) {
                    imRemoteFile.delete();
                }
            }
        }
        if (imRemoteFile.exists()) {
            createFileMsg(imRemoteFile.getPath());
        }
    }

    /**
     * Builds a P2P target from a serialized ContactBean extra; returns null when the intent or
     * extra is missing or the extra is not a ContactBean.
     */
    public RnRecentContactBean getContactByResult(Intent data) {
        RnRecentContactBean rnRecentContactBean = null;
        if (data != null && data.getSerializableExtra("contactBean") != null) {
            ContactBean contactBean = null;
            try {
                contactBean = (ContactBean) data.getSerializableExtra("contactBean");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (contactBean == null) {
                return rnRecentContactBean;
            }
            rnRecentContactBean = new RnRecentContactBean();
            rnRecentContactBean.to = contactBean.account;
            rnRecentContactBean.nick = contactBean.nick;
            rnRecentContactBean.avatar = contactBean.avatar;
            rnRecentContactBean.sessionTypeEnum = SessionTypeEnum.P2P;
        }
        return rnRecentContactBean;
    }


    /**
     * Case-insensitive substring match on nickname over the full list; entries with an empty
     * nickname never match, and query "an" matches "Anna". An empty query restores the full list
     * and reports false, any other query reports true even with no matches.
     */
    public void searchContact(String str) {
        rnContactList.clear();
        if (TextUtils.isEmpty(str)) {
            rnContactList.addAll(allContactList);
            sessionContactView.onContactListResult(false);
            return;
        }
        str = str.toLowerCase();
        for (RnRecentContactBean rn : allContactList) {
            if (rn != null && !TextUtils.isEmpty(rn.nick) && rn.nick.toLowerCase().contains(str)) {
                rnContactList.add(rn);
            }
        }
        sessionContactView.onContactListResult(true);
    }

    /**
     * Builds a Team target from the first entries of the RESULT_DATA and result_name extras, with
     * an empty avatar.
     */
    public RnRecentContactBean getContactTeamByResult(Intent data) {
        if (data == null) {
            return null;
        }
        ArrayList<String> list = data.getStringArrayListExtra("RESULT_DATA");
        ArrayList<String> listName = data.getStringArrayListExtra("result_name");
        RnRecentContactBean rnRecentContactBean = new RnRecentContactBean();

        rnRecentContactBean.to = list.get(0);
        rnRecentContactBean.nick = listName.get(0);
        rnRecentContactBean.avatar = "";

        rnRecentContactBean.sessionTypeEnum = SessionTypeEnum.Team;
        return rnRecentContactBean;
    }
}
