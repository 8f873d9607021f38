/*
 * Builds request signatures and MD5 hex digests. Each signing method turns its parameters into
 * key+value strings and has Logic.sortToString sort them and append the secret. It then applies
 * MD5 twice and returns the 32-character lowercase hex. getMapHasMd5 also stamps a fresh
 * millisecond time into the map and stores the result under sign. Failures go to LogUtil.e and
 * give a null sign.
 */
package com.garrano.lib.base.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MD5 {

    /**
     * Lowercase hex alphabet, indexed by 4-bit values from 0 to 15.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getMd5(String USERID, String TOKEN) {
        String sign = null;
        String time = getCurrentTime();
        // With USERID "7" and time "T", the strings are "user_id7" and "timeT", and the
        // case-insensitive sort puts "timeT" first because t precedes u.
        String md5 = Logic.sortToString(new String[]{"user_id" + USERID, "time" + time});
        try {
            sign = MD5.MD5EncryptionFor32(MD5.MD5EncryptionFor32(md5));
        } catch (Exception e) {
            LogUtil.e("getPostAPI=eee===" + e.toString());
        }
        return sign;
    }

    public static String getStrHasMd5(Map<String, String> params) {
        if (params != null) {
            String[] p = new String[params.size()];
            int i = 0;
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                // The key and the value are joined with no separator, so key a and value 1 give
                // "a1".
                p[i++] = entry.getKey() + entry.getValue();
            }

            String md5 = Logic.sortToString(p);

            try {
                return MD5.MD5EncryptionFor32(MD5.MD5EncryptionFor32(md5));
            } catch (Exception e) {
                LogUtil.e("getPostAPI=eee===" + e.toString());
                return null;
            }

        }
        return null;
    }

    /**
     * Modifies and returns the map passed in, or a new HashMap when it is null.
     */
    public static Map<String, String> getMapHasMd5(Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Any time or sign supplied by the caller is dropped, so an old sign is never hashed and
        // the time is always the current one.
        if (params.containsKey("time")) {
            params.remove("time");
        }
        if (params.containsKey("sign")) {
            params.remove("sign");
        }
        //执行参数
        if (!params.containsKey("time")) {
            params.put("time", getCurrentTime());
        }
        String[] p = new String[params.size()];
        int i = 0;
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            p[i++] = entry.getKey() + entry.getValue();
        }
        String md5 = Logic.sortToString(p);
        String sign = null;
        try {
            sign = MD5EncryptionFor32(MD5EncryptionFor32(md5));
        } catch (Exception e) {
            LogUtil.e("getPostAPI=eee===" + e.toString());
        }
        // sign is added only after hashing, so it is not part of its own input; if hashing fails,
        // the map comes back with time but no sign.
        if (!TextUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        return params;
    }

    public static String getCurrentTime() {
        // Milliseconds since the epoch, as decimal text.
        long currentTime = new Date().getTime();
        return String.valueOf(currentTime);
    }

    public static String MD5EncryptionFor32(String pwd) throws Exception {
        // 实例化一个指定摘要算法为MD5的MessageDigest对象

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // 用来保存最终的加密值
        byte[] md5Byte;
        // getBytes uses the platform default charset, so non-ASCII input is hashed as encoded by
        // that charset.
        md5.update(pwd.getBytes());
        md5Byte = md5.digest();

        return getString(md5Byte);
    }

    /**
     * Gives the same digest as MD5EncryptionFor32 but catches a missing algorithm; in that case
     * digesta stays empty and the result is "".
     */
    public static String MD5_32(String str) {
        byte[] digesta = new byte[0];
        try {
            // 指定md5加密算法
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 将字符串转化为byte数组，计算消息摘要
            md.update(str.getBytes());
            digesta = md.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return getString(digesta);

    }

    private static String getString(byte[] digesta) {
        // 将得到的字节数组变成字符串返回

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < digesta.length; i++) {
            // The high nibble is masked before shifting so negative bytes still index 0 to 15:
            // 0xA7 (-89) yields 'a' then '7', and 16 digest bytes give 32 characters.
            buffer.append(HEX_DIGITS[(digesta[i] & 0xf0) >>> 4]);
            buffer.append(HEX_DIGITS[digesta[i] & 0x0f]);
        }

        return buffer.toString();
    }

}
