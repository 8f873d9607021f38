package com.netease.nim.uikit.my.file;

/**
 * One entry of the file browser: a file or folder by name and path ("@1" and "@2" name the rows
 * that go back to the root and up one folder).
 */
public class FileManagerItem {

    private String name;
    private String path;

    /**
     * Size and date of a file, or the count of a folder's entries.
     */
    public String fileSizeTips;
    /**
     * The path of an image file, shown as its thumbnail; "" otherwise.
     */
    public String cover;
    /**
     * The drawable shown for a file that is not an image.
     */
    public int coverIcon;
    public boolean isSelect;

    public FileManagerItem() {
    }

    public FileManagerItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
