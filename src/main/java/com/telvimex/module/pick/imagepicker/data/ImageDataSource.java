package com.telvimex.module.pick.imagepicker.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.telvimex.module.pick.imagepicker.model.GLImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本机图片：从媒体库读出所有图片，最新的在前，按所在目录分成文件夹。
 * The first folder holds every image; the others follow in the order their newest image
 * appears. The query runs on a worker thread and the folders reach the listener on the main
 * thread. With no images (or no media store) the list is empty.
 */
public class ImageDataSource extends AbsDataSource {

    static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED};

    final FragmentActivity activity;
    final String from;
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageDataSource(FragmentActivity activity, String from) {
        this.activity = activity;
        this.from = from;
    }

    @Override
    public void reload() {
        final ContentResolver resolver = activity.getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GLImage> images = queryImages(resolver);
                postFolders(toFolders(images, "所有图片"));
            }
        }).start();
    }

    void postFolders(final List<ImageFolder> folders) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onImagesLoaded(folders);
            }
        });
    }

    /**
     * Every image with a path and a size, newest first. addTime is in milliseconds.
     */
    static List<GLImage> queryImages(ContentResolver resolver) {
        List<GLImage> images = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                if (TextUtils.isEmpty(path) || size <= 0) continue;
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                images.add(GLImage.Builder.newBuilder()
                        .setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)))
                        .setPath(path)
                        .setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)))
                        .setSize(size)
                        .setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)))
                        .setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)))
                        .setMimeType(TextUtils.isEmpty(mimeType) ? "image/*" : mimeType)
                        .setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)) * 1000)
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return images;
    }

    /**
     * The "all" folder named allName first, then one folder per parent directory. Empty when
     * there are no items.
     */
    static List<ImageFolder> toFolders(List<GLImage> items, String allName) {
        List<ImageFolder> folders = new ArrayList<>();
        if (items.isEmpty()) return folders;

        ImageFolder all = new ImageFolder();
        all.name = allName;
        all.path = "/";
        all.cover = items.get(0);
        all.images.addAll(items);
        folders.add(all);

        for (GLImage item : items) {
            File parent = new File(item.getPath()).getParentFile();
            ImageFolder folder = new ImageFolder();
            folder.name = parent != null ? parent.getName() : "";
            folder.path = parent != null ? parent.getAbsolutePath() : "";
            int index = folders.indexOf(folder);
            if (index > 0) {
                folders.get(index).images.add(item);
            } else {
                folder.cover = item;
                folder.images.add(item);
                folders.add(folder);
            }
        }
        return folders;
    }
}
