/*
 * Holds the file messages handed in through an Intent for a screen where the user picks files to
 * share. getIntent copies them into mMessageList and resets their display flags, so every item
 * shows no heading and only a bottom line. Each onItemSelect call rebuilds msgIdList and
 * systemFileList from every selected item, then notifies the view. checkFileIsLocal opens an item,
 * with image files going to an image viewer.
 */
package com.netease.nim.uikit.my.file.vm;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.file.bean.FileMessageBean;
import com.netease.nim.uikit.my.file.ui.activity.FileImageDetailActivity;
import com.netease.nim.uikit.my.file.vm.view.FileMsgSendSelectView;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.garrano.lib.base.vm.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileMsgSendSelectVM extends BasePresenter {

    FileMsgSendSelectView fileMsgSendSelectView;
    public List<FileMessageBean> mMessageList = new ArrayList<>();
    /**
     * UUIDs of all currently selected messages, rebuilt on every selection change.
     */
    public List<String> msgIdList = new ArrayList<>();
    /**
     * Local save paths of the selected files' attachments, rebuilt alongside msgIdList.
     */
    public List<String> systemFileList = new ArrayList<>();


    public void setFileMsgSendSelectView(FileMsgSendSelectView fileMsgSendSelectView) {
        this.fileMsgSendSelectView = fileMsgSendSelectView;
    }

    public void getIntent(Intent intent) {
        // Reads the "fileMessageBeanList" extra; a null or empty extra leaves mMessageList empty.
        List<FileMessageBean> fileMessageBeanList = (List<FileMessageBean>) intent.getSerializableExtra("fileMessageBeanList");
        resetData(fileMessageBeanList);
        for (FileMessageBean bean : mMessageList) {
            bean.isShowMsg = false;
        }
    }


    private void resetData(List<FileMessageBean> messages) {
        mMessageList.clear();
        if (messages == null || messages.size() <= 0) {
        } else {
            mMessageList.addAll(messages);
            Map<String, String> titleMap = new HashMap<>();
            for (int i = 0, size = mMessageList.size(); i < size; i++) {
                FileMessageBean t = mMessageList.get(i);
                if (t != null) {
                    String timeTitle = TimeUtil.getTimeShowString2(t.time);
                    // Clears headings and sets the same separator state for every item, so the
                    // list shows as flat rather than grouped by time.
                    t.timeTitle = "";
                    t.isShowTopLin = false;
                    t.isShowBottomLin = true;
                    if (t != null && t.message != null) {
                        FileMessageBean messageBean = t;
                        String uuid = messageBean.message.getUuid();
                    }
                }
            }
        }
    }

    /**
     * position must be a valid index into mMessageList. Rebuilding both lists from the full list
     * keeps them matching the isSelect flags after any toggle.
     */
    public void onItemSelect(int position, boolean isSelect) {
        FileMessageBean bean = mMessageList.get(position);
        bean.isSelect = isSelect;
        msgIdList.clear();
        systemFileList.clear();
        for (FileMessageBean messageBean : mMessageList) {
            if (messageBean.isSelect) {
                //选择了 所有要分享的文件
                msgIdList.add(messageBean.message.getUuid());
                try {
                    // If the cast or path lookup throws, the UUID is already added but no path is,
                    // so the two lists can differ in length.
                    FileAttachment attachment = (FileAttachment) messageBean.message.getAttachment();
                    systemFileList.add(attachment.getPathForSave());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        fileMsgSendSelectView.onSelectResult();
    }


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
        if (messageBean == null || messageBean.message == null || messageBean.message.getAttachment() == null)
            return;
        FileAttachment attachment = (FileAttachment) messageBean.message.getAttachment();
        // Image files open in FileImageDetailActivity with the attachment's save path; other files
        // go through toFileDetail2.
        if (FileIcons.isImgFile(messageBean.fileName)){//图片文件特殊处理
            FileImageDetailActivity.start(context,attachment.getPathForSave());
            return;
        }
        FileMessageUtil.toFileDetail2(context, messageBean.message, false);
    }
}
