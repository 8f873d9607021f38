/*
 * Drives a local file picker for sending files into a chat. showFileDir lists one directory into
 * fileListItems, annotates each real entry with a child count or a size, date and cover, and puts
 * root and parent navigation entries first whenever the directory is not ROOT_PATH. The selection
 * is kept in selectFileMap keyed by path and capped at nine, and every change pushes a send-button
 * label to the FileBrowserView. checkSelectItem turns the selection into file IMMessages, stores a
 * summary in fileInfo and mirrors them into fileMsgSelectList for a confirm step. reSetSelect
 * replaces the selection with paths returned in an Intent. setFileBrowserView must come first,
 * because showFileDir, setOnItemSelect and reSetSelect all report to the view.
 */
package com.netease.nim.uikit.my.file.vm;

import android.content.Intent;
import android.os.Environment;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.file.FileIcons;
import com.netease.nim.uikit.my.file.FileManagerItem;
import com.netease.nim.uikit.my.file.bean.FileMessageBean;
import com.netease.nim.uikit.my.file.vm.view.FileBrowserView;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileBrowserVM extends BasePresenter {

    /**
     * External storage path. Listing exactly this path leaves out the two navigation entries.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    FileBrowserView fileBrowserView;

    public String sessionNick;
    public String sessionAvatar;
    public SessionTypeEnum sessionTypeEnum;
    public String fileInfo;


    /**
     * names and paths are parallel lists rebuilt by each showFileDir call: index i of names labels
     * the path at index i of paths.
     */
    public ArrayList<String> names = null;
    public ArrayList<String> paths = null;
    public List<FileManagerItem> fileListItems = new ArrayList<>();
    /**
     * Selected paths, each stored as both key and value. The map is not cleared by showFileDir, so
     * selections made in one folder survive moving to another.
     */
    public Map<String, String> selectFileMap = new HashMap<>();
    public List<FileMessageBean> fileMsgSelectList = new ArrayList<>();


    /**
     * Reads only the session display extras. sessionTypeEnum is null when the extra is absent.
     */
    public void getIntent(Intent intent) {
        sessionNick = intent.getStringExtra("sessionNick");
        sessionAvatar = intent.getStringExtra("sessionAvatar");
        sessionTypeEnum = (SessionTypeEnum) intent.getSerializableExtra("sessionTypeEnum");
    }

    public void setFileBrowserView(FileBrowserView fileBrowserView) {
        this.fileBrowserView = fileBrowserView;
    }

    /**
     * Rebuilds fileListItems for filePath, restores selection marks and then notifies the view
     * with a null map.
     */
    public void showFileDir(String filePath) {
        names = new ArrayList<>();
        paths = new ArrayList<>();
        File file = new File(filePath);
        File[] files = null;
        // listFiles gives null for a non-directory or an unreadable path. A thrown exception also
        // leaves files null. Either way the empty-folder toast below shows, fileListItems keeps
        // its old contents and the view is not notified.
        try {
            files = file.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("获取文件列表失败");
        }
        if (files == null || files.length == 0) {
            ToastUtil.showToast("当前文件夹为空");
            return;
        }
        // Navigation entries take positions 0 and 1: "@1" paired with ROOT_PATH and "@2" with the
        // parent path. For example, a subfolder holding 3 files yields 5 items.
        if (!ROOT_PATH.equals(filePath)) {
            names.add("@1");
            paths.add(ROOT_PATH);
            names.add("@2");
            paths.add(file.getParent());

        }
        for (File f : files) {
            names.add(f.getName());
            paths.add(f.getPath());
        }
        fileListItems.clear();
        FileManagerItem fileManagerItem;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            String val = paths.get(i);
            fileManagerItem = new FileManagerItem(name, val);

            // The two navigation entries get no size text or cover.
            if (!"@1".equals(name) && !"@2".equals(name)) {
                File f = new File(val);
                StringBuilder sb = new StringBuilder();
                if (f.isDirectory()) {
                    File[] files2;

                    // A folder shows its child count, or 0 when it cannot be listed.
                    try {
                        files2 = f.listFiles();
                    } catch (Exception e) {
                        files2 = null;
                        e.printStackTrace();
                    }

                    sb.append("文件: ").append(files2 == null ? 0 : files2.length);
                } else {
                    // A file shows its formatted size, four spaces, then its modified time, and it
                    // also gets a cover.
                    sb.append(FileUtil.formatFileSize(f.length()));
                    String time = TimeUtil.getTimeShowString(f.lastModified(), false);
                    sb.append("    ").append(time);
                    // 获取文件预览
                    getFileCover(fileManagerItem, f.getPath());
                }
                fileManagerItem.fileSizeTips = sb.toString();
            }
            fileListItems.add(fileManagerItem);
        }

        // The items are new objects, so selection marks must be reapplied from selectFileMap
        // before the view redraws.
        reSetData();
        fileBrowserView.onFileListResult(null);
    }

    /**
     * An item is marked selected exactly when its path is a key in selectFileMap.
     */
    private void reSetData() {
        if (selectFileMap == null) {
            return;
        }
        for (FileManagerItem item : fileListItems) {
            item.isSelect = false;
            if (item != null && item.getPath() != null) {
                if (selectFileMap.get(item.getPath()) != null) {
                    item.isSelect = true;
                }
            }
        }
    }


    /**
     * Fills either cover (the file path, for images) or coverIcon (a drawable id, for mp4 and
     * other types). Both are reset first, so an empty cover and -1 mean "no cover".
     */
    private void getFileCover(FileManagerItem fileManagerItem, String filePath) {
        File f = new File(filePath);
        if (fileManagerItem == null) {
            fileManagerItem = new FileManagerItem();
        }
        fileManagerItem.cover = "";
        fileManagerItem.coverIcon = -1;
        if (f.isDirectory()) {
            return;
        }
        String fileName = f.getName();
        // 图片文件
        if (FileIcons.isImgFile(fileName)) {
            fileManagerItem.cover = filePath;
        } else if (FileIcons.isMp4File(fileName)) {
            fileManagerItem.coverIcon = R.drawable.file_ic_detail_mp4;
        } else {
            int resId = FileIcons.smallIcon(fileName);
            fileManagerItem.coverIcon = resId;
        }

    }


    /**
     * position indexes fileListItems. Once 9 paths are held, a further select only shows a toast
     * and returns, so neither the map nor the label changes. A deselect always refreshes the
     * label.
     */
    public void setOnItemSelect(int position, boolean isSelect) {
        String path = fileListItems.get(position).getPath();
        LogUtil.d("selectFileMap:" + selectFileMap.size());
        if (isSelect) {
            if (selectFileMap.size() >= 9) {
                ToastUtil.showToast("最多只能选择9个文件");
                return;
            }
            selectFileMap.put(path, path);
        } else {
            selectFileMap.remove(path);
        }
        getSelectFileTips();
    }


    /**
     * The label is "发送" when nothing is chosen and "发送(n/9)" otherwise. For example, 3 selected
     * gives "发送(3/9)" with sending enabled.
     */
    private void getSelectFileTips() {
        boolean isCan = false;
        if (selectFileMap.size() > 0) {
            isCan = true;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("发送");
        if (selectFileMap.size() > 0) {
            stringBuffer.append("(");
            stringBuffer.append(selectFileMap.size());
            stringBuffer.append("/9)");
        }
        fileBrowserView.onFileSelect(isCan, stringBuffer.toString());
    }


    /**
     * Iterates the map's values, so message order follows HashMap order, not the order of
     * selection. Sizes are read from disk and summed for fileInfo. For example, files of 1 KB and
     * 2 KB give "[文件]已选2," followed by FileUtil's formatting of 3072 bytes.
     */
    public List<IMMessage> checkSelectItem() {
        List<IMMessage> messageList = new ArrayList<>();

        long fileSize = 0;
        for (String filePath : selectFileMap.values()) {
            File file = new File(filePath);
            fileSize += file.length();
            // Each message is built with session id "t" and P2P type, whatever sessionTypeEnum
            // holds.
            IMMessage msg = MessageBuilder.createFileMessage("t", SessionTypeEnum.P2P, file,
                    file.getName());
            messageList.add(msg);
        }
        StringBuffer sb = new StringBuffer();
        sb.append("[文件]已选").append(messageList.size()).append(",共").append(FileUtil
                .formatFileSize(fileSize));
        fileInfo = sb.toString();
        LogUtil.d("messageList:size" + messageList.size());

        // 为确认发送准备数据
        dataToMessage(messageList);
        return messageList;
    }

    /**
     * Wraps each file-attachment message in a bean flagged as selected, system file and bottom
     * line shown. An empty messageList leaves fileMsgSelectList as it was.
     */
    private void dataToMessage(List<IMMessage> messageList) {
        if (messageList != null && messageList.size() > 0) {
            fileMsgSelectList.clear();
            for (IMMessage message : messageList) {
                if (message != null && message.getAttachment() != null && message
                        .getAttachment() instanceof FileAttachment) {
                    FileMessageBean bean = new FileMessageBean(message,false);
                    bean.isSelect = true;
                    bean.isShowBottomLin = true;
                    bean.isSystemFile = true;
                    fileMsgSelectList.add(bean);
                }
            }
        }
    }

    /**
     * Replaces the whole selection with the "systemFileList" paths; when that extra is missing,
     * nothing changes. It then re-marks the items, refreshes the label and hands the new map to
     * the view.
     */
    public void reSetSelect(Intent data) {
        if (data != null && data.getStringArrayListExtra("systemFileList") != null) {
            ArrayList<String> selectList = new ArrayList<>();
            selectList = data.getStringArrayListExtra("systemFileList");
            selectFileMap.clear();
            for (String selectItem : selectList) {
                selectFileMap.put(selectItem, selectItem);
            }
            reSetData();
            getSelectFileTips();
            fileBrowserView.onFileListResult(selectFileMap);
            LogUtil.d("selectFileMap:" + selectFileMap.size());
        }
    }
}
