package com.garrano.lib.base.gdmap;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garrano.lib.base.utils.ToastUtil;

/**
 * 打开地图应用导航到一个位置 (coordinates as AMap gives them, GCJ-02). When the map app is not
 * installed a toast says so.
 */
public class GoToMap {
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    /**
     * 高德地图
     */
    public static void toGaoDe(Context context, double latitude, double longitude) {
        if (!isInstalled(context, GAODE_PACKAGE)) {
            ToastUtil.showToast("请先安装高德地图");
            return;
        }
        Uri uri = Uri.parse("androidamap://route?sourceApplication=" + Uri.encode(context.getPackageName())
                + "&dlat=" + latitude + "&dlon=" + longitude + "&dev=0&t=0");
        open(context, uri, GAODE_PACKAGE);
    }

    /**
     * 百度地图
     */
    public static void toBaidu(Context context, double latitude, double longitude) {
        if (!isInstalled(context, BAIDU_PACKAGE)) {
            ToastUtil.showToast("请先安装百度地图");
            return;
        }
        Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + latitude + "," + longitude
                + "|name:" + Uri.encode("终点") + "&coord_type=gcj02&mode=driving&src="
                + Uri.encode(context.getPackageName()));
        open(context, uri, BAIDU_PACKAGE);
    }

    private static void open(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
