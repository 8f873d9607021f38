/*
 * Turns a file message into a list row for display. The constructor casts the message's attachment
 * to a FileAttachment and fills in the size and its text, the name, either an image path or a
 * small icon resource, the formatted time and, if asked, a line saying where the file came from.
 * Callers set the selection, divider and heading fields themselves.
 */
package com.netease.nim.uikit.my.file.bean;

import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class FileMessageBean implements Serializable {

    public IMMessage message;
    public Object cover;
    public String iconCover;
    public int iconResId;
    public String title;
    public String fileName;
    public long fileSize;
    public String fileSizeStr;
    public boolean isSystemFile;
    public String timeStr;
    public long time;
    public String timeTitle;
    public String fromTips;
    public boolean isShowTopLin;
    public boolean isShowBottomLin;
    public boolean isSelect;
    public boolean isShowMsg = true;

    public FileMessageBean() {
    }

    public FileMessageBean(IMMessage message, boolean isShowTips) {
        this.message = message;
        // The cast needs a message whose attachment is a FileAttachment; any other attachment
        // throws ClassCastException.
        FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
        StringBuilder sb = new StringBuilder();
        fileSize = fileAttachment.getSize();
        fileSizeStr = FileUtil.formatFileSize(fileAttachment.getSize());
        fileName = fileAttachment.getDisplayName();
        // Image files use their local save path as the cover and leave iconResId at 0; other files
        // get an icon resource and leave iconCover null.
        if (FileIcons.isImgFile(fileAttachment.getDisplayName())) {
            iconCover = fileAttachment.getPathForSave();
        } else {
            iconResId = FileIcons.smallIcon(fileAttachment.getDisplayName());
        }
        time = message.getTime();
        timeStr = TimeUtil.getTimeShowString(message.getTime(), false);
        if (isShowTips) {
            if (SessionTypeEnum.P2P == message.getSessionType()) {
                String nickName = SessionUtil.getNick(message.getSessionId());
                // In a P2P chat the nick comes from the session id, and the message sender decides
                // the wording: a message sent by the current account reads "sent to" that nick,
                // and any other reads "from" it.
                if (message.getFromAccount().equals(NimUIKitImpl.getAccount())) {
                    fromTips = "发送给" + nickName;
                } else {
                    fromTips = "来自" + nickName;
                }
            } else if (SessionTypeEnum.Team == message.getSessionType()) {
                String teamName = SessionUtil.getTeamName(message.getSessionId());
                fromTips = "来自群:" + teamName;
            }
        }
    }

}
