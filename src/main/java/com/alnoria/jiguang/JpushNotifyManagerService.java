package com.alnoria.jiguang;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.alnoria.MainApplication;
import com.alnoria.im.DemoCache;
import com.alnoria.im.ImMsgOpenUtil;
import com.alnoria.im.MixPushActivity;
import com.alnoria.module.MyIntentModule;
import com.alnoria.msg_notify.bean.MsgNotifyAllData;
import com.alnoria.msg_notify.bean.MyJPushMsg;

import java.util.HashMap;

/**
 * The notification centre's unread counts, and the status bar notices of the JPush messages.
 * notifyUnReadCount counts the pushed notices, businessUnReadCount the unread messages of the
 * offline-trade chats (see BusinessChatSaveUtil).
 */
public class JpushNotifyManagerService {
    public static int notifyUnReadCount = 0;
    public static int businessUnReadCount = 0;

    private static JpushNotifyManagerService instance;
    private int notifyId = 1000;

    public static JpushNotifyManagerService getInstance() {
        if (instance == null) {
            synchronized (JpushNotifyManagerService.class) {
                if (instance == null) {
                    instance = new JpushNotifyManagerService();
                }
            }
        }
        return instance;
    }

    public static int getAllUnReadCount() {
        return notifyUnReadCount + businessUnReadCount;
    }

    /**
     * Reads the unread counts of the four notice types from the server into notifyUnReadCount; with
     * isSendToRn the total then goes to RN. A failed request keeps the old count.
     */
    public static void getMsgUnReadCount(final boolean isSendToRn) {
        HttpManager.getInstance("").sendGet(HttpUrlManager.NOTIFICATION_MANAGER_LIST, new HashMap<String, Object>(),
                new MyRequestCallBack<MsgNotifyAllData>() {
                    @Override
                    public void onSuccess(MsgNotifyAllData result) {
                        if (result == null || result.data == null) {
                            return;
                        }
                        notifyUnReadCount = getUnread(result.data.announcement) + getUnread(result.data.deal)
                                + getUnread(result.data.serve) + getUnread(result.data.income);
                        if (isSendToRn) {
                            MyIntentModule.sendNotificationUnReadNum();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                    }
                });
    }

    private static int getUnread(MsgNotifyManagerItem item) {
        return item == null ? 0 : Math.max(item.unread, 0);
    }

    /**
     * A new notice: counted as unread, the total sent to RN, and shown in the status bar. Tapping
     * it opens the list of its type.
     */
    public void addNewPush(MyJPushMsg msg) {
        if (msg == null) {
            return;
        }
        notifyUnReadCount++;
        MyIntentModule.sendNotificationUnReadNum();
        showNotification(msg);
    }

    private void showNotification(MyJPushMsg msg) {
        Context context = DemoCache.getContext();
        if (context == null || msg.customMessage == null) {
            return;
        }
        Intent intent = new Intent(context, MixPushActivity.class);
        intent.putExtra(ImMsgOpenUtil.EXTRA_NOTIFY_TYPE, msg.type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = notifyId++;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);
        String title = msg.customMessage.title;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MainApplication.channelId)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title == null || title.isEmpty() ? msg.getTypeTitle() : title)
                .setContentText(msg.customMessage.message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (msg.time > 0) {
            builder.setWhen(msg.time);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
