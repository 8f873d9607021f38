/*
 * Builds the list of file messages for one chat session for a record screen, grouped under time
 * headings. Call getIntent first, because getFileMsg builds its query from sessionId and
 * sessionTypeEnum. getFileMsg asks the NIM message service for file-type messages and keeps those
 * with a FileAttachment. It then sorts them newest first and sets each item's heading and
 * separator flags in mMessageList. Every path, including failure and an empty result, ends with
 * onFileListResult, so the view reads mMessageList after that callback.
 */
package com.netease.nim.uikit.my.file.vm;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.file.bean.FileMessageBean;
import com.netease.nim.uikit.my.file.vm.view.FileMsgRecordView;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.garrano.lib.base.vm.BasePresenter;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileMsgRecordVM extends BasePresenter {

    FileMsgRecordView fileMsgRecordView;
    public String sessionId;
    public SessionTypeEnum sessionTypeEnum;
    public String fileInfo;
    /**
     * Buffer that addMediaItem appends to before sorting; it is not cleared between queries.
     */
    private List<FileMessageBean> mMessageList2 = new ArrayList<>();
    /**
     * The sorted, grouped list the view shows; positions passed to checkFileIsLocal index into it.
     */
    public List<FileMessageBean> mMessageList = new ArrayList<>();


    public void setFileMsgRecordView(FileMsgRecordView fileMsgRecordView) {
        this.fileMsgRecordView = fileMsgRecordView;
    }

    /**
     * Fills sessionId and sessionTypeEnum from the "sessionId" and "sessionType" extras.
     */
    public void getIntent(Intent intent) {
        sessionId = intent.getStringExtra("sessionId");
        sessionTypeEnum = (SessionTypeEnum) intent.getSerializableExtra("sessionType");
    }

    public void getFileMsg() {
        List<MsgTypeEnum> types = new ArrayList<>();
        types.add(MsgTypeEnum.file);
        // An empty message with time 0 serves as the anchor, so the QUERY_NEW query with an
        // Integer.MAX_VALUE limit covers the session's file messages from the start onward.
        IMMessage message = MessageBuilder.createEmptyMessage(sessionId, sessionTypeEnum, 0);
        NIMClient.getService(MsgService.class).queryMessageListByTypes(types, message, 0, QueryDirectionEnum.QUERY_NEW, Integer.MAX_VALUE,true)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> msgs) {
                        addMediaItem(msgs);
                    }

                    @Override
                    public void onFailed(int code) {
                        // On failure or exception the list is left as it was and the view is still
                        // notified, so it can stop any loading state.
                        fileMsgRecordView.onFileListResult();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        fileMsgRecordView.onFileListResult();
                    }
                });
    }

    private void addMediaItem(List<IMMessage> msgs) {
        for (int i = 0; i < msgs.size(); i++) {
            IMMessage message = msgs.get(i);
            // Skips null messages and those whose attachment is missing or is not a
            // FileAttachment.
            if (message == null || message.getAttachment() == null || !(message.getAttachment() instanceof FileAttachment))
                continue;
            FileMessageBean bean = new FileMessageBean(message, true);
            mMessageList2.add(bean);
        }
        resetData(mMessageList2);
    }

    private void resetData(List<FileMessageBean> messages) {
        // Nothing to show: notify the view and leave mMessageList unchanged.
        if (messages == null || messages.size() <= 0) {
            fileMsgRecordView.onFileListResult();
            return;
        }
        mMessageList.clear();
        mMessageList.addAll(invertOrderList(messages));
        // Tracks headings already used, so only the first item, in newest-first order, under each
        // heading gets timeTitle. For example, headings A, A, B give: item 0 has title A, no top
        // line and a bottom line; item 1 has no title, no top line and a bottom line; item 2 has
        // title B and a top line, and item 1 loses its bottom line.
        Map<String, String> titleMap = new HashMap<>();
        for (int i = 0, size = mMessageList.size(); i < size; i++) {
            FileMessageBean t = mMessageList.get(i);
            if (t != null) {
                String timeTitle = TimeUtil.getTimeShowString2(t.time);
                if (titleMap.get(timeTitle) == null) {
                    // first item of a new time group shows the group title
                    titleMap.put(timeTitle, timeTitle);
                    t.timeTitle = timeTitle;
                    if (i == 0) {
                        t.isShowTopLin = false;
                        t.isShowBottomLin = true;
                    } else {
                        t.isShowTopLin = true;
                        int index = i - 1;
                        if (index >= 0 && index < size && mMessageList.get(index) != null) {
                            // Hides the bottom line of the last item in the previous group, so
                            // that a group ends just before its successor's heading.
                            mMessageList.get(index).isShowBottomLin = false;
                        }
                    }
                } else {
                    t.isShowTopLin = false;
                    t.isShowBottomLin = true;
                }
            }
        }
        fileMsgRecordView.onFileListResult();
    }

    // sorts the list in place, newest first
    private List<FileMessageBean> invertOrderList(List<FileMessageBean> noticeCommonBeanList) {
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        FileMessageBean tempNoticeCommonBean = new FileMessageBean();
        // Exchange sort, O(n²): an earlier item is swapped with any later one whose time is
        // greater, so items with equal times keep their relative order only when never swapped.
        for (int i = 0; i < noticeCommonBeanList.size() - 1; i++) {
            for (int j = i + 1; j < noticeCommonBeanList.size(); j++) {
                ParsePosition pos1 = new ParsePosition(0);
                ParsePosition pos2 = new ParsePosition(0);
                Date dt1 = new Date(noticeCommonBeanList.get(i).time);
                Date dt2 = new Date(noticeCommonBeanList.get(j).time);
                if (dt1.before(dt2)) {
                    tempNoticeCommonBean = noticeCommonBeanList.get(i);
                    noticeCommonBeanList.set(i, noticeCommonBeanList.get(j));
                    noticeCommonBeanList.set(j, tempNoticeCommonBean);
                }

            }
        }
        return noticeCommonBeanList;
    }

    /**
     * Ignores positions outside mMessageList and items without a message, then opens the file
     * detail for that message.
     */
    public void checkFileIsLocal(Context context, int position) {
        if (position < 0) {
            return;
        }
        if (mMessageList.size() == 0) {
            return;
        }
        if (position >= mMessageList.size()) {
            return;
        }
        FileMessageBean messageBean = mMessageList.get(position);
        if (messageBean == null || messageBean.message == null) return;
        FileMessageUtil.toFileDetail(context,messageBean.message);
    }
}
