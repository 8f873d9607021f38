package com.telvimex.module.pick.imagepicker.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 一个图片或视频文件：路径、类型、大小、宽高、添加时间、时长，以及选图界面的选中状态。
 * Passed between screens as a Serializable extra. Two items are equal when their paths are, so a
 * copy read back from an Intent still matches the item on screen.
 */
public class GLImage implements GLMedia, MultiItemEntity, Serializable {

    public long id;
    public String path;
    public String name;
    public String mimeType;
    public long size;
    public int width;
    public int height;
    /**
     * Milliseconds since the epoch.
     */
    public long addTime;
    /**
     * Milliseconds; 0 for a picture.
     */
    public long duration;

    public boolean isSelect;
    public boolean isCanSelect = true;
    /**
     * The server path once the file is uploaded.
     */
    public String uploadStr;

    public GLImage() {
    }

    public GLImage(String path) {
        this.path = path;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getAddTime() {
        return addTime;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * A MIME type starting with "video" ("video/mp4", or "video" for a camera clip). No type
     * counts as a picture.
     */
    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * 0 for a picture, 1 for a video.
     */
    @Override
    public int getItemType() {
        return isVideo() ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GLImage)) return false;
        return TextUtils.equals(path, ((GLImage) o).path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    public static class Builder {
        private final GLImage image = new GLImage();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setId(long id) {
            image.id = id;
            return this;
        }

        public Builder setPath(String path) {
            image.path = path;
            return this;
        }

        public Builder setName(String name) {
            image.name = name;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            image.mimeType = mimeType;
            return this;
        }

        public Builder setSize(long size) {
            image.size = size;
            return this;
        }

        public Builder setWidth(int width) {
            image.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            image.height = height;
            return this;
        }

        public Builder setAddTime(long addTime) {
            image.addTime = addTime;
            return this;
        }

        public Builder setDuration(long duration) {
            image.duration = duration;
            return this;
        }

        public GLImage build() {
            return image;
        }
    }
}
