/*
 * Non-cancelable dialog that shows device-brand-specific steps for enabling message notifications
 * and can open the system settings for this app. initView picks the instruction text by comparing
 * the brand reported by SystemUtil, ignoring case. The settings button first stores a
 * SharedPreferences flag, then starts the settings activity, then dismisses. getIsShow reads the
 * same flag, so callers can skip the dialog once the user has gone to settings; the close button
 * only dismisses and leaves the flag unset.
 */
package com.netease.nim.uikit.my.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.R;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.SystemUtil;

public class MsgPushSetDialog extends Dialog {

    /**
     * Context given to the constructor; used for inflation, for the package name and uid, and to
     * start the settings activity.
     */
    public Context mContext;

    /**
     * Instruction text for the first matched brand; the next string serves the second brand, and
     * the third is the fallback for every other brand, placed in the second text view.
     */
    public String huawei = "1.允许通知>新消息通知>横幅通知\n" +
            "2.允许通知>音视频通话邀请通知>横幅通知\n" +
            "3.允许通知>桌面图标角标";
    private String vivo = "1.允许通知>消息通知>重要程度>紧急\n" +
            "2.允许通知>音视频聊天通知>重要程度>紧急\n" +
            "3.允许通知>推送通知重要程度>紧急";
    private String xiaomi = "打开允许通知>打开显示桌面图标角标、\n" +
                                    "悬浮通知、锁屏通知";

    public MsgPushSetDialog(@NonNull Context context) {
        super(context, R.style.MMTheme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which initView calls at its end.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_msg_dialog_push_set, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvContent2 = view.findViewById(R.id.tv_content2);

        String deviceBrand = SystemUtil.getDeviceBrand();
        LogUtil.d("手机品牌：" + deviceBrand);
        LogUtil.d("手机型号：" + SystemUtil.getSystemModel());

        // tvContent starts hidden and is shown only for a matched brand; tvContent2 is left
        // visible in every case.
        tvContent.setVisibility(View.GONE);
        tvContent2.setVisibility(View.VISIBLE);
        // Upper-casing makes the match ignore letter case; deviceBrand must be non-null here.
        if ("HUAWEI".equals(deviceBrand.toUpperCase())) {
            tvContent.setText(huawei);
            tvContent.setVisibility(View.VISIBLE);
        }
        else if ("VIVO".equals(deviceBrand.toUpperCase())) {
            tvContent.setText(vivo);
            tvContent.setVisibility(View.VISIBLE);
        }
        else {
            tvContent2.setText(xiaomi);
            tvContent2.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.tv_to_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setIsOpen();
                toSet();
                dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Back presses and outside taps cannot close it; only the two buttons dismiss it.
        setCancelable(false);
        setContentView(view);
    }

    /**
     * Chooses the intent by API level: from Lollipop up to, but not including, Oreo it opens the
     * app notification settings page, using the package and uid extras; otherwise it opens the app
     * details settings page. FLAG_ACTIVITY_NEW_TASK in the last branch lets startActivity work
     * when mContext is not an Activity.
     */
    private void toSet() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", mContext.getPackageName());
            intent.putExtra("app_uid", mContext.getApplicationInfo().uid);
            mContext.startActivity(intent);
        }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
            mContext.startActivity(intent);
        }
    }

    /**
     * getIsShow returns the negation of this stored flag, so once the settings button has been
     * pressed it returns false.
     */
    private void setIsOpen() {
        SharedPreferencesUtils.saveBoolean("isNowShowPushDialog", true);
    }

    public static boolean getIsShow() {
        return !SharedPreferencesUtils.loadBoolean("isNowShowPushDialog");
    }
}
