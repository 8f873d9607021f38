/*
 * Posts a system notification announcing a friend request from a given account. send asks the NIM
 * user service for that account's profile, and the callback passes the profile's display name to
 * showNotifi. showNotifi builds a notification on the application's channel with that name as its
 * title, a fixed request text, and a tap action that opens MainActivity.
 */
package com.alnoria.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.alnoria.MainActivity;
import com.alnoria.MainApplication;
import com.alnoria.R;

import java.util.ArrayList;
import java.util.List;

public class NewFriendNotifiUtil {

    public static void send(Context context, String friendAccount) {
        // fetchUserInfo takes a list, so the single account is wrapped in one, and only the first
        // entry of the result is read.
        List<String> accounts = new ArrayList<>();
        accounts.add(friendAccount);
        NIMClient.getService(UserService.class).fetchUserInfo(accounts)
                .setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        // A null or empty result, or a null first entry, ends with no
                        // notification; onFailed and onException are empty, so a failed lookup
                        // also shows nothing.
                        if (param != null && param.size() > 0) {
                            NimUserInfo userInfo = param.get(0);
                            if(userInfo!=null){
                                String name = userInfo.getName();
                                showNotifi(context,name);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }


    public static void showNotifi(Context context, String nickName) {
        // This is the PendingIntent request code, and the target intent is the same on every call,
        // so FLAG_UPDATE_CURRENT makes later calls update one PendingIntent instead of creating
        // new ones.
        int notifyId = -1;
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context, MainApplication.channelId)
                .setContentTitle(nickName)
                .setContentIntent(pendingIntent)
                .setContentText("请求加您为好友")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .build();
        // The fixed id 1 makes each new friend-request notification replace the one still shown
        // instead of stacking, and setAutoCancel removes it once it is tapped.
        notificationManager.notify(1, notification);
    }
}
