/*
 * Reads the device's Wi-Fi MAC address, picking one of three methods by API level. Below 23 it
 * asks WifiManager for the connection info. On API 23 it reads the wlan0 address file through a
 * cat process. From 24 on it scans the network interfaces for wlan0 and formats its hardware
 * address. Failure cases give "" or null, depending on the method.
 */
package com.garrano.lib.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacUtil {
    /**
     * 获取mac地址
     * Android 6.0之前（不包括6.0）
     * Android 6.0（包括6.0）
     * Android 7.0（包括7.0）及以上
     */
    public static String getMac(Context context) {
        String mac = "";
        // The middle branch covers only API 23, since N is 24.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacAddress();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromHardware();
        }
        return mac;
    }

    /**
     * 只适用于Android 6.0之前获取mac地址
     */
    public static String getMacDefault(Context context) {
        String mac = "";
        // No context gives "", while missing connection info gives null.
        if (context == null) {
            return mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // Upper-cased with English locale rules, so the result does not depend on the device
            // locale.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Android 6.0（包括）以上获取mac地址
     */
    public static String getMacAddress() {
        String macSerial = null;
        String str = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            // Runs cat in a child process and reads its output, instead of opening the file
            // directly.
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // Takes the first line the process prints, trimmed; if it prints nothing, readLine
            // returns null, the loop ends and null is returned.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and on failure, closing the reader and ending the process.
            FileUtil.closeQuietly(input);
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }

    public static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is considered; without one, the method falls
                // through to "".
                if (!nif.getName().equals("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a byte prints two uppercase digits and treats negative values as
                    // unsigned: 10 gives "0A:" and -1 gives "FF:".
                    res1.append(String.format("%02X:", b));
                }

                if (!TextUtils.isEmpty(res1)) {
                    // Drops the trailing colon, so six bytes give 17 characters such as
                    // "0A:1B:2C:3D:4E:5F".
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

}
