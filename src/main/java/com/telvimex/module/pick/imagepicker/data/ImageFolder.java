/*
 * Holds one media folder's name, path, cover and images. Two folders count as equal when their
 * path and name match, ignoring case. merge combines the images of equal folders, and copyPath
 * duplicates a folder without its images.
 */
package com.telvimex.module.pick.imagepicker.data;

import com.telvimex.module.pick.imagepicker.model.GLImage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片文件夹
 * 包括名字，路径，封面和该文件夹下的所有文件
 */
public class ImageFolder implements Serializable {
    public String name;
    public String path;
    public GLImage cover;
    public ArrayList<GLImage> images;

    public ImageFolder() {
        images = new ArrayList<>();
    }

    /**
     * 只要文件夹的路径和名字相同，就认为是相同的文件夹
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageFolder)) {
            return false;
        }
        ImageFolder other = (ImageFolder) o;
        // Path is compared first and then name, each ignoring case; for example, "/DCIM/Camera"
        // and "/dcim/camera" with the same name are equal.
        return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    /**
     * 合并相同的文件夹
     */
    public void merge(ImageFolder folder) {
        if (folder != null && folder.images != null) {
            // Images are appended as they are, so duplicates are kept and the cover stays
            // unchanged.
            images.addAll(folder.images);
        }

    }

    /**
     * 只复制基本属性
     */
    public ImageFolder copyPath() {
        ImageFolder folder = new ImageFolder();
        folder.name = name;
        folder.path = path;
        folder.cover = cover;
        return folder;
    }
}
