/*
 * Gathers file messages from every recent conversation, shows them newest first under date
 * headers, and lets the user search and select them for forwarding. getFileMsg starts an
 * asynchronous chain: it fetches recent contacts, then getFileByContact queries one contact at a
 * time. Each callback advances mPosition and calls getFileByContact again, until the index passes
 * the end and resetData publishes mMessageList2. mMessageList2 holds every loaded bean, while
 * mMessageList holds what is displayed, either the full set or a search result. Selection lives in
 * selectMsgMap keyed by message uuid, so it survives searches and is reapplied whenever the
 * displayed list is rebuilt.
 */
package com.netease.nim.uikit.my.file.vm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.file.bean.FileMessageBean;
import com.netease.nim.uikit.my.file.vm.view.FileMsgBrowserView;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileMsgBrowserVM extends BasePresenter {
    FileMsgBrowserView fileMsgBrowserView;
    public String sessionNick;
    public String sessionAvatar;
    public SessionTypeEnum sessionTypeEnum;
    public String fileInfo;

    /**
     * Every loaded file bean across all contacts. It is only appended to, and it is reordered in
     * place when shown unfiltered.
     */
    private List<FileMessageBean> mMessageList2 = new ArrayList<>();
    /**
     * The displayed list. Positions given to onItemSelect and checkFileIsLocal index into this
     * list.
     */
    public List<FileMessageBean> mMessageList = new ArrayList<>();
    /**
     * Selected beans keyed by message uuid; checkSelectItem reads only the keys.
     */
    Map<String, FileMessageBean> selectMsgMap = new HashMap<>();
    List<RecentContact> recentContactList = new ArrayList<>();
    /**
     * Index into recentContactList of the contact being queried.
     */
    int mPosition = 0;
    /**
     * True only for chat-room sessions.
     */
    public boolean isNeedCheckFile;
    public List<FileMessageBean> fileMsgSelectList = new ArrayList<>();

    public void setFileMsgBrowserView(FileMsgBrowserView fileMsgBrowserView) {
        this.fileMsgBrowserView = fileMsgBrowserView;
    }

    public void getIntent(Intent intent) {
        sessionNick = intent.getStringExtra("sessionNick");
        sessionAvatar = intent.getStringExtra("sessionAvatar");
        sessionTypeEnum = (SessionTypeEnum) intent.getSerializableExtra("sessionTypeEnum");
        if (SessionTypeEnum.ChatRoom == sessionTypeEnum) {
            isNeedCheckFile = true;
        } else {
            isNeedCheckFile = false;
        }
    }

    /**
     * Results arrive through the view, not as a return value.
     */
    public void getFileMsg() {
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // On a non-200 code or a null list, the chain never starts and the view is
                        // not notified.
                        if (code == 200 && recents != null) {
                            recentContactList.clear();
                            recentContactList.addAll(recents);
                            mPosition = 0;
                            getFileByContact();
                        }
                    }
                });
    }

    private void getFileByContact() {
        // An empty contact list, or an index past the end, publishes whatever mMessageList2 holds.
        if (recentContactList.size() > 0 && mPosition >= 0 && mPosition < recentContactList.size()) {
            RecentContact info = recentContactList.get(mPosition);
            // Null contacts are skipped by a direct recursive call, with no query made.
            if (info == null) {
                mPosition++;
                getFileByContact();
            } else {
                getFileMsgData(info);
            }
        } else {
            resetData(mMessageList2, false);
        }
    }


    /**
     * Sorts the beans newest first, then groups them by TimeUtil's date label. The first bean of
     * each group gets the title and a top line, and hides the previous bean's bottom line. For
     * example, labels A, A, B give item0 title A with no top line, item1 no title, and item2 title
     * B with a top line, while item1 loses its bottom line.
     */
    private void resetData(List<FileMessageBean> mediaItemList, boolean isSearch) {
        mMessageList.clear();
        if (mediaItemList != null && mediaItemList.size() > 0) {

            // invertOrderList sorts its argument in place, so passing mMessageList2 reorders it as
            // well.
            mMessageList.addAll(invertOrderList(mediaItemList));
            Map<String, String> map = new HashMap<>();
            int size = mMessageList.size();
            for (int i = 0; i < size; i++) {
                FileMessageBean item = mMessageList.get(i);
                if (item == null) {
                    continue;
                }
                String time = TimeUtil.getTimeShowString2(item.time);
                // map records labels already used; only the first bean carrying a label becomes a
                // group header.
                if (map.get(time) == null) {
                    map.put(time, time);
                    item.timeTitle = time;
                    if (i == 0) {
                        item.isShowTopLin = false;
                        item.isShowBottomLin = true;
                    } else {
                        item.isShowTopLin = true;
                        item.isShowBottomLin = true;
                        if (i - 1 >= 0 && i - 1 < size && mMessageList.get(i - 1) != null) {
                            mMessageList.get(i - 1).isShowBottomLin = false;
                        }
                    }
                } else {
                    item.timeTitle = null;
                    item.isShowTopLin = false;
                    item.isShowBottomLin = true;
                }
                // Selection marks are restored from selectMsgMap by uuid.
                if (item != null && item.message != null) {
                    String id = item.message.getUuid();
                    if (selectMsgMap.get(id) != null) {
                        item.isSelect = true;
                    } else {
                        item.isSelect = false;
                    }
                }

            }
            fileMsgBrowserView.onFileListResult(isSearch, null);
        } else {
            fileMsgBrowserView.onFileListResult(isSearch, null);
        }
    }

    /**
     * 按时间从新到旧排序
     */
    private List<FileMessageBean> invertOrderList(List<FileMessageBean> oldList) {


        // Exchange sort: each later bean with a strictly later time is swapped into position i, so
        // position i ends up holding the newest remaining bean. Equal times never swap. For
        // example, times 1, 3, 2 become 3, 1, 2 and then 3, 2, 1.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        FileMessageBean tmp = new FileMessageBean();
        for (int i = 0; i < oldList.size() - 1; i++) {
            for (int j = i + 1; j < oldList.size(); j++) {

                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                Date dt1 = new Date(oldList.get(i).time);
                Date dt2 = new Date(oldList.get(j).time);

                if (dt1.before(dt2)) {
                    tmp = oldList.get(i);
                    oldList.set(i, oldList.get(j));
                    oldList.set(j, tmp);
                }
            }
        }
        return oldList;
    }

    /**
     * Asks for file-type messages in one conversation. The anchor has time 0 and the direction is
     * QUERY_NEW, so results start from the epoch, up to Integer.MAX_VALUE of them. Failure and
     * exception both move on to the next contact, so one bad contact does not halt the chain.
     */
    private void getFileMsgData(RecentContact info) {


        if (info == null || info.getContactId() == null) {
            return;
        }
        String sessionId = info.getContactId();
        SessionTypeEnum sessionType = info.getSessionType();

        MsgTypeEnum type = MsgTypeEnum.file;
        List<MsgTypeEnum> typeList = new ArrayList<>();
        typeList.add(type);
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        // 查询模式
        QueryDirectionEnum direction = QueryDirectionEnum.QUERY_NEW;
        int limit = Integer.MAX_VALUE;
        NIMClient.getService(MsgService.class).queryMessageListByTypes(typeList,
                anchor, 0, direction, limit, true).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                addMediaItem(param);
            }

            @Override
            public void onFailed(int code) {
                mPosition++;
                getFileByContact();
            }

            @Override
            public void onException(Throwable exception) {
                mPosition++;
                getFileByContact();
            }
        });
    }

    /**
     * Only messages whose attachment is a FileAttachment are kept. Empty or non-empty, the chain
     * then advances to the next contact.
     */
    private void addMediaItem(List<IMMessage> msgList) {
        if (msgList != null && msgList.size() > 0) {
            for (IMMessage message : msgList) {
                if (message != null && message.getAttachment() != null && message.getAttachment() instanceof FileAttachment) {
                    FileMessageBean bean = new FileMessageBean(message, true);
                    mMessageList2.add(bean);
                }
            }
            mPosition++;
            getFileByContact();
        } else {
            mPosition++;
            getFileByContact();
        }
    }


    /**
     * position indexes mMessageList, and that bean's message must be non-null. No limit is
     * enforced here, although the label shows "/9".
     */
    public void onItemSelect(int position, boolean isSelect) {
        FileMessageBean bean = mMessageList.get(position);
        mMessageList.get(position).isSelect = isSelect;
        if (isSelect) {
            selectMsgMap.put(bean.message.getUuid(), bean);
        } else {
            selectMsgMap.remove(bean.message.getUuid());
        }
        getSendTips();
    }


    /**
     * The label is "发送" alone when nothing is selected, otherwise "发送(n/9)", with sending enabled
     * only when n is greater than 0.
     */
    private void getSendTips() {
        int sendSize = selectMsgMap.size();
        boolean isCan = false;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("发送");
        if (sendSize > 0) {
            isCan = true;
            stringBuffer.append("(");
            stringBuffer.append(sendSize);
            stringBuffer.append("/9)");
        }
        fileMsgBrowserView.isCanSend(isCan, stringBuffer.toString());
    }


    /**
     * Collects selected items from mMessageList2, so selected items hidden by the current
     * search are included. Each attachment's local path is set before the message is returned.
     */
    public List<IMMessage> checkSelectItem() {

        fileMsgSelectList.clear();
        List<IMMessage> messageList = new ArrayList<>();
        long fileSize = 0;
        for (FileMessageBean bean : mMessageList2) {
            if (bean != null && bean.message != null && selectMsgMap.get(bean.message.getUuid()) != null) {
                // The cast relies on addMediaItem, which admits only FileAttachment messages into
                // mMessageList2.
                FileAttachment attachment = (FileAttachment) bean.message.getAttachment();
                // The path found by AttachmentStore is written into the attachment, so each
                // returned message carries it.
                String path = AttachmentStore.isFileExist2(bean.message);
                attachment.setPath(path);
                messageList.add(bean.message);
                // The total size comes from the attachment metadata, not from a local file.
                fileSize += attachment.getSize();
                fileMsgSelectList.add(bean);
            }
        }

        StringBuffer sb = new StringBuffer();
        sb.append("[文件]已选").append(messageList.size()).append(",共").append(FileUtil
                .formatFileSize(fileSize));
        fileInfo = sb.toString();
        LogUtil.d("messageList:size" + messageList.size());

        return messageList;
    }


    /**
     * Positions outside mMessageList, or beans without a message, are ignored; otherwise the file
     * detail screen opens for that message.
     */
    public void checkFileIsLocal(Context mContext, int position) {
        if (position < 0 || mMessageList.size() == 0 || position >= mMessageList.size()) {
            return;
        }
        FileMessageBean fileMessageBean = mMessageList.get(position);
        if (fileMessageBean == null || fileMessageBean.message == null) {
            return;
        }
        FileMessageUtil.toFileDetail(mContext,fileMessageBean.message);
    }

    /**
     * Does nothing until messages have loaded. An empty key restores the full list, still flagged
     * as a search.
     */
    public void searchFile(String keys) {
        if (mMessageList2 == null || mMessageList2.size() <= 0) {
            return;
        }
        if (TextUtils.isEmpty(keys)) {
            resetData(mMessageList2, true);
        } else {
            // Matching is a case-insensitive substring test on the display name, so "PDF" matches
            // "Report.pdf".
            keys = keys.toLowerCase();
            List<FileMessageBean> searchList = new ArrayList<>();
            for (FileMessageBean bean : mMessageList2) {

                if (bean == null || bean.message == null || bean.message.getAttachment() == null) {
                    continue;
                }
                FileAttachment attachment = (FileAttachment) bean.message.getAttachment();
                if (attachment == null || attachment.getDisplayName() == null) {
                    continue;
                }
                if (attachment.getDisplayName().toLowerCase().contains(keys)) {
                    searchList.add(bean);
                }
            }
            resetData(searchList, true);
        }
    }

    /**
     * Keeps only the returned ids that were already selected. For example, a selection of a, b, c
     * with the returned list a, c, d leaves a, c: b is dropped and d is ignored. A missing extra
     * changes nothing.
     */
    public void reSetSelect(Intent data) {
        if (data != null && data.getStringArrayListExtra("fileMsgIdList") != null) {
            ArrayList<String> selectList = new ArrayList<>();
            selectList = data.getStringArrayListExtra("fileMsgIdList");
            Map<String, String> oldSelectMap = new HashMap<>();
            Map<String, FileMessageBean> selectMap = new HashMap<>();

            for (String selectItem : selectList) {
                if (selectMsgMap.get(selectItem) != null) {
                    selectMap.put(selectItem, selectMsgMap.get(selectItem));
                    oldSelectMap.put(selectItem, selectItem);
                }
            }
            // The map is replaced rather than edited, so selectMsgMap now holds only the kept ids.
            selectMsgMap = selectMap;
            for (FileMessageBean bean : mMessageList) {
                if (bean == null || bean.message == null) {
                    continue;
                }
                String id = bean.message.getUuid();
                if (selectMsgMap.get(id) != null) {
                    bean.isSelect = true;
                } else {
                    bean.isSelect = false;
                }
            }
            getSendTips();
            // The view receives the kept ids and does not receive a search flag.
            fileMsgBrowserView.onFileListResult(false, oldSelectMap);
        }
    }
}
