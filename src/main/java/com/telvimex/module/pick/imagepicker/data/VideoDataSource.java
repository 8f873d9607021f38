package com.telvimex.module.pick.imagepicker.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.telvimex.module.pick.imagepicker.model.GLImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机视频：从媒体库读出所有视频，最新的在前，按所在目录分成文件夹，第一个文件夹是全部视频。
 * Durations are in milliseconds. The folders reach the listener on the main thread.
 */
public class VideoDataSource extends ImageDataSource {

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

    public VideoDataSource(FragmentActivity activity, String from) {
        super(activity, from);
    }

    @Override
    public void reload() {
        final ContentResolver resolver = activity.getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GLImage> videos = queryVideos(resolver);
                postFolders(toFolders(videos, "所有视频"));
            }
        }).start();
    }

    /**
     * Every video with a path and a size, newest first. A missing MIME type is given as
     * "video/*" so the item still counts as a video.
     */
    static List<GLImage> queryVideos(ContentResolver resolver) {
        List<GLImage> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                if (TextUtils.isEmpty(path) || size <= 0) continue;
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                videos.add(GLImage.Builder.newBuilder()
                        .setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)))
                        .setPath(path)
                        .setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)))
                        .setSize(size)
                        .setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)))
                        .setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)))
                        .setMimeType(TextUtils.isEmpty(mimeType) || !mimeType.startsWith("video") ? "video/*" : mimeType)
                        .setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)) * 1000)
                        .setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)))
                        .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return videos;
    }
}
