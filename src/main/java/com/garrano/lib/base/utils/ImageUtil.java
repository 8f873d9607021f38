package com.garrano.lib.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * Saves the bitmap as a JPEG in the app's picture directory; with toGallery it is also added
     * to the system gallery. Returns the file's path, or "" when it could not be written.
     */
    public static String saveBitmapPath(Context context, Bitmap bitmap, boolean toGallery) {
        return save(context, bitmap, ".jpg", toGallery);
    }

    /**
     * Like saveBitmapPath but as a PNG, so nothing is lost (used for cropped images that are
     * uploaded).
     */
    public static String saveBitmapPath2(Context context, Bitmap bitmap, boolean toGallery) {
        return save(context, bitmap, ".png", toGallery);
    }

    /**
     * Writes the bitmap to the given file, as a PNG if its name ends in ".png", else as a JPEG.
     */
    public static boolean saveBitmapPath2(File file, Bitmap bitmap) {
        if (bitmap == null || file == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            file.delete();
            return false;
        }
    }

    private static String save(Context context, Bitmap bitmap, String suffix, boolean toGallery) {
        File file = new File(FileUtils2.dir("picture"), "IMG_" + System.currentTimeMillis() + suffix);
        if (!saveBitmapPath2(file, bitmap)) {
            return "";
        }
        if (toGallery) {
            SaveFileUtil.insertPic(file.getPath(), context);
        }
        return file.getPath();
    }

    /**
     * 读取图片的旋转角度 (0, 90, 180 or 270, from its EXIF orientation)
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 读取图片, null when the file can't be decoded.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 旋转图片 clockwise by degree.
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The drawable's bitmap, or the drawable drawn at its own size into a new one.
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
