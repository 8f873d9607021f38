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

    static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION};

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
                final List<ImageFolder> folders = toFolders(items(resolver), allName());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onImagesLoaded(folders);
                    }
                });
            }
        }).start();
    }

    /** What this source lists, newest first; read on the worker thread. */
    List<GLImage> items(ContentResolver resolver) {
        return query(resolver, false);
    }

    /** The name of the first folder, the one that holds every item. */
    String allName() {
        return "所有图片";
    }

    /**
     * Every image, or every video, with a path and a size, newest first. addTime is in
     * milliseconds, a video's duration too. A missing MIME type is given as "image/*"; a video's,
     * or one that isn't a video's, as "video/*" so the item still counts as a video.
     */
    static List<GLImage> query(ContentResolver resolver, boolean videos) {
        List<GLImage> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(videos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    videos ? VIDEO_PROJECTION : IMAGE_PROJECTION, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                if (TextUtils.isEmpty(path) || size <= 0) continue;
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                if (videos && (TextUtils.isEmpty(mimeType) || !mimeType.startsWith("video"))) mimeType = "video/*";
                GLImage.Builder item = GLImage.Builder.newBuilder()
                        .setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)))
                        .setPath(path)
                        .setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)))
                        .setSize(size)
                        .setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)))
                        .setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)))
                        .setMimeType(TextUtils.isEmpty(mimeType) ? "image/*" : mimeType)
                        .setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)) * 1000);
                if (videos) item.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                items.add(item.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return items;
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
