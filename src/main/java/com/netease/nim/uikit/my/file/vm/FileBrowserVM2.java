/*
 * Lists one directory into fileListItems. For any path other than ROOT_PATH, root and parent
 * navigation entries come first, but the items get no size text, covers or selection marks.
 * showFileDir never calls the view, so callers read fileListItems after it returns.
 */
package com.netease.nim.uikit.my.file.vm;

import android.os.Environment;

import com.netease.nim.uikit.my.file.FileManagerItem;
import com.netease.nim.uikit.my.file.vm.view.FileBrowserView;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.vm.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserVM2 extends BasePresenter {

    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    FileBrowserView fileBrowserView;

    public ArrayList<String> names = null;
    public ArrayList<String> paths = null;
    public List<FileManagerItem> fileListItems = new ArrayList<>();


    public void setFileBrowserView(FileBrowserView fileBrowserView) {
        this.fileBrowserView = fileBrowserView;
    }

    public void showFileDir(String filePath) {
        names = new ArrayList<>();
        paths = new ArrayList<>();
        File file = new File(filePath);
        File[] files = null;
        try {
            files = file.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("获取文件列表失败");
        }
        // An empty or unlistable folder shows a toast and leaves fileListItems unchanged.
        if (files == null || files.length == 0) {
            ToastUtil.showToast("当前文件夹为空");
            return;
        }
        // "@1" pairs with ROOT_PATH and "@2" with the parent, at positions 0 and 1 ahead of the
        // folder's entries.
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
        // Items are rebuilt from the parallel names and paths lists, index by index.
        fileListItems.clear();
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            String val = paths.get(i);
            FileManagerItem fileManagerItem = new FileManagerItem(name,
                    val);
            fileListItems.add(fileManagerItem);
        }

    }

}
