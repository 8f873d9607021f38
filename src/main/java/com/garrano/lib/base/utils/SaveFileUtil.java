/*
 * Registers an existing video or image file with the device's media store so that it appears in
 * the gallery. Each method reads the file's dimension metadata and fills ContentValues with its
 * name, times, MIME type, path, dimensions and byte size. It then inserts one row through the
 * ContentResolver. The file itself is not copied or moved, and the row points at the given path.
 */
package com.garrano.lib.base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class SaveFileUtil {
    /**
     * Base content URI for video rows; image rows use MediaStore's own constant instead.
     */
    private static final String VIDEO_BASE_URI = "content://media/external/video/media";
    private static final String IMAGE_BASE_URI = "content://media/external/image/media";

    /*
     *加入到图库
     * */
    public static void insertVideo(String file, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int width;
        int height;
        int duration;
        try {
            // If any of these metadata values is absent, parseInt throws and the method exits
            // before anything is inserted; the finally block still releases the retriever.
            retriever.setDataSource(file);
            width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        LogUtil.d("insertVideo duration:" + duration);

        long currentTime = System.currentTimeMillis();

        File dataFile = new File(file);

        //重新组织一下数据
        String title = dataFile.getName();
        String displayName = dataFile.getName();
        // The MIME type is fixed, whatever the file's real format.
        String mimeType = "video/mp4";

        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        // DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds, hence the division: 5250 ms
        // becomes 5.
        values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Video.Media.DATA, file);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        // A 1920 by 1080 video gives "1920x1080".
        values.put(MediaStore.Video.Media.RESOLUTION, Integer.toString(width) + "x" + Integer.toString(height));
        values.put(MediaStore.Video.Media.SIZE, new File(file).length());
        values.put(MediaStore.Video.Media.DURATION, duration);//时长 毫秒
        context.getContentResolver().insert(Uri.parse(VIDEO_BASE_URI), values);
    }

    public static void insertPic(String file, Context context) {

        int width;
        int height;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; an unreadable file leaves
        // outWidth and outHeight at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        width = options.outWidth;
        height = options.outHeight;
        long currentTime = System.currentTimeMillis();

        File dataFile = new File(file);

        //重新组织一下数据
        String title = dataFile.getName();
        String displayName = dataFile.getName();
        // Always recorded as JPEG, whatever the file holds.
        String mimeType = "image/jpeg";

        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.Media.DATA, file);
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);
        values.put(MediaStore.Images.Media.SIZE, new File(file).length());

        ContentResolver contentResolver = context.getContentResolver();
        Uri.parse(IMAGE_BASE_URI);
        // The row is inserted at MediaStore's external images URI.
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
