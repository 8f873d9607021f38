/*
 * Converts files and images to Base64 text, decodes Base64 back to a Bitmap, and looks up a file's
 * MIME type from its name. The encoders report failure differently: file2Base64 and fileBase64
 * return an empty string, and imageToBase64 returns null.
 */
package com.garrano.lib.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class File64Util {
    /**
     * 文件转Base64
     */
    public static String file2Base64(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        // The buffer grows as chunks arrive, so the file size need not be known in advance. With
        // DEFAULT flags, the encoded result is wrapped into lines of 76 characters.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        //创建存放文件内容的数组
        byte[] buff = new byte[1024];
        //所读取的内容使用n来接收
        int n;
        //当没有读取完时,继续读取,循环
        try {
            // Reads in 1024-byte chunks until read returns -1. If a read fails midway, the bytes
            // gathered so far are still encoded and returned.
            while ((n = in.read(buff)) != -1) {
                //将读取的内容,写入到data中
                data.write(buff, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(in);
        }
        //将文件流转换为字节数组
        byte[] dataByteArray = data.toByteArray();
        //将文件转换成Base64字符串
        return Base64.encodeToString(dataByteArray, Base64.DEFAULT);
    }


    /**
     * 获取文件的base64
     */
    public static String fileBase64(String fileUrl) {
        try {
            File file = new File(fileUrl);
            FileInputStream inputFile = new FileInputStream(file);
            // The buffer is sized from file.length() and filled by one read call; the stream is
            // then closed.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * 图片转Base64
     */
    public static String imageToBase64(String path) {
        // A null or empty path returns null before any file access. Any exception while opening or
        // reading also leaves result as null.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        byte[] data = null;
        String result = null;
        // The array is sized from available(). NO_CLOSE only affects Base64OutputStream, so
        // encodeToString wraps lines just as it does with DEFAULT.
        try {
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    /**
     * base64转为bitmap
     */


    public static Bitmap stringtoBitmap(String base64String){
        Bitmap bitmap=null;
        try {
            byte[] bitmapArray;
            // Invalid Base64 throws IllegalArgumentException, which is caught below. Bytes that
            // are not a decodable image make decodeByteArray return null, so either way the caller
            // gets null.
            bitmapArray = Base64.decode(base64String,Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 获取mime_type
     */
    public static String getMimeType(File file) {
        String suffix = file.getName();
        // The match uses the file name, not the content; an unrecognised name gives null.
        String type = URLConnection.getFileNameMap().getContentTypeFor(suffix);
        return type;
    }
}
