package com.alnoria.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.alnoria.im.utils.MsgLoadUtil;
import com.alnoria.msg_notify.MsgNotifyMsgByTypeActivity;

/**
 * Opens what a tapped notification names, once the main screen has the intent: a chat session
 * (EXTRA_SESSION_ID with EXTRA_SESSION_TYPE, "P2P" or "Team") or a notification list
 * (EXTRA_NOTIFY_TYPE, 1 to 4). The extras are removed once used, so the same intent opens nothing
 * twice.
 */
public class ImMsgOpenUtil {
    public static final String EXTRA_SESSION_ID = "sessionID";
    public static final String EXTRA_SESSION_TYPE = "sessionType";
    public static final String EXTRA_NOTIFY_TYPE = "notifyType";

    /**
     * isCreate is true for the intent that started the main screen. Then the session opens only
     * when an IM account is logged in; otherwise the user reaches it after logging in.
     */
    public void handleOpenClick(Activity activity, Intent intent, boolean isCreate) {
        if (activity == null || intent == null) {
            return;
        }
        int notifyType = intent.getIntExtra(EXTRA_NOTIFY_TYPE, 0);
        if (notifyType > 0) {
            intent.removeExtra(EXTRA_NOTIFY_TYPE);
            MsgNotifyMsgByTypeActivity.start(activity, notifyType);
            return;
        }
        String sessionId = intent.getStringExtra(EXTRA_SESSION_ID);
        String sessionType = intent.getStringExtra(EXTRA_SESSION_TYPE);
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionType)) {
            return;
        }
        if (isCreate && TextUtils.isEmpty(DemoCache.getAccount())) {
            return;
        }
        intent.removeExtra(EXTRA_SESSION_ID);
        intent.removeExtra(EXTRA_SESSION_TYPE);
        if (SessionTypeEnum.Team.name().equals(sessionType)) {
            new MsgLoadUtil().loadTeamMsg(activity, sessionId);
        } else if (SessionTypeEnum.P2P.name().equals(sessionType)) {
            new MsgLoadUtil().loadP2PMsg(activity, sessionId);
        }
    }
}
