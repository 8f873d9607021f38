/*
 * Decides, before a P2P or team chat opens, whether recent history must be prefetched, and deletes
 * ignored messages from it. loadP2PMsg and loadTeamMsg set the session and an empty anchor, then
 * loadMsg compares unread plus filtered counts with 100. Below that the chat opens at once;
 * otherwise a loading dialog shows, local messages give a boundary time, and server history is
 * pulled in pages of 100, deleting messages MyIMMessageFilter marks as ignored, until a page
 * reaches that boundary. Fields are shared across the async callbacks, so a second load on one
 * instance overwrites the first's session and anchor.
 */
package com.alnoria.im.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.garrano.lib.base.utils.LoadingDialogUtil;
import com.garrano.lib.base.utils.LogUtil;
import com.alnoria.MainActivity;
import com.alnoria.im.MyIMMessageFilter;

import java.util.Collections;
import java.util.List;

/**
 * 打开聊天窗口，加载历史消息
 */
public class MsgLoadUtil {
    /**
     * Unread plus filtered count at or above which history is prefetched.
     */
    final int mLoadMsgCount = 100;
    Context mContext;
    String mSessionId;
    SessionTypeEnum mSessionType;
    IMMessage mAnchor; // 查询锚点
    int loadPageSize = 0;
    private QueryDirectionEnum direction = null;
    private boolean remote;
    int loadDataSize = 0;
    /**
     * Time of element 0 of the local query; remote paging stops once a page reaches it.
     */
    long first101 = 0;

    public void loadP2PMsg(Context context, String sessionId) {
        mContext = context;
        mSessionId = sessionId;
        mSessionType = SessionTypeEnum.P2P;
        getAnchor();
        loadMsg();
    }


    public void loadTeamMsg(Context context, String sessionId) {
        mContext = context;
        mSessionId = sessionId;
        mSessionType = SessionTypeEnum.Team;
        getAnchor();
        loadMsg();
    }

    /**
     * Example: 80 unread and 30 filtered give 110, so loading starts with a local query of 81; 50
     * and 20 give 70 and the chat opens directly. A null contact counts as 0 unread and a negative
     * count is clamped to 0.
     */
    public void loadMsg() {
        int msgFilterCount = MsgFilterDataUtil.getFilterMsgCount(mSessionId);

        SessionUtil.getRecenat(mSessionId, mSessionType, new Consumer<RecentContact>() {
            @Override
            public void accept(RecentContact recentContact) {
                int loadCount = recentContact == null ? 0 : recentContact.getUnreadCount();
                LogUtil.d("recentContact.getUnreadCount():" + loadCount);
                LogUtil.d("recentContact.getUnreadCount() msgFilterCount:" + msgFilterCount);
                loadCount = loadCount < 0 ? 0 : loadCount;
                if ((loadCount + msgFilterCount) < mLoadMsgCount) {
                    nextActivity();
                    return;
                }
                // Shows the dialog through the calling thread's looper, after the current callback
                // returns.
                new Handler(Looper.myLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtil.showDialog(mContext, "");
                    }
                });
                loadMsgData(loadCount);
            }
        });
    }


    /**
     * Asks for one more than the unread count; element 0 of the result gives the boundary time and
     * element 1 the remote anchor.
     */
    private void loadMsgData(int loadCount) {
        loadFromLocal(loadCount + 1);
    }

    private void loadFromLocal(int loadCount) {
        LogUtil.d("loadFromLocal: loadCount-- :" + loadCount);
        LogUtil.d("loadFromLocal: mAnchor-- :" + mAnchor);
        direction = QueryDirectionEnum.QUERY_OLD;
        final int finalLoadCount = loadCount;
        NIMClient.getService(MsgService.class).queryMessageListEx(mAnchor, direction, loadCount, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> imMessages, Throwable exception) {
                        LogUtil.d("loadFromLocal: code-- :" + code);
                        LogUtil.d("loadFromLocal: size-- :" + imMessages);
                        if (imMessages != null) {
                            LogUtil.d("loadFromLocal: size:" + imMessages.size());
                            if (imMessages.size() > 1) {
                                LogUtil.d("loadFromLocal: imMessages.get(0) content:" + imMessages.get(0).getContent());
                                LogUtil.d("loadFromLocal: imMessages.get(1) content:" + imMessages.get(1).getContent());
                            }
                        }
                        // Fewer messages than requested, or fewer than two, cannot supply both
                        // boundary and anchor, so the chat opens without remote pulls.
                        if (imMessages == null || imMessages.size() < finalLoadCount || imMessages.size() < 2) {
                            nextActivity();
                            return;
                        }
                        first101 = imMessages.get(0).getTime();
                        mAnchor = imMessages.get(1); // 101
                        loadFromRemote();
                    }
                });

    }

    private void loadFromRemote() {
        // Each page goes to remoteCallback, which may call this again with a new anchor.
        NIMClient.getService(MsgService.class).pullMessageHistory(mAnchor, 100, true, true)
                .setCallback(remoteCallback);
    }

    private RequestCallback<List<IMMessage>> remoteCallback = new RequestCallbackWrapper<List<IMMessage>>() {

        @Override
        public void onResult(int code, List<IMMessage> imMessages, Throwable exception) {
            // The result code is not checked, so a failed pull with no list also ends paging.
            if (imMessages == null || imMessages.isEmpty()) {
                nextActivity();
                return;
            }
            Collections.reverse(imMessages);
            IMMessage first100 = imMessages.get(0);
            long first100Time = first100.getTime();
            checkMsg(imMessages);
            // After reversing, element 0's time is compared with the boundary: at or before it
            // paging stops, otherwise it becomes the next anchor; checkMsg has already run on this
            // page either way.
            if (first100Time <= first101) {
                nextActivity();
            } else {
                mAnchor = first100;
                loadFromRemote();
            }
        }
    };


    /**
     * Every path ends here; clearing the filter count makes the next open start from zero, and the
     * session starts from MainActivity.context rather than mContext.
     */
    private void nextActivity() {
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadingDialogUtil.closeDialog();
                MsgFilterDataUtil.clearFilterMsg(mSessionId);
                if (mSessionType == SessionTypeEnum.Team) {
                    NimUIKitImpl.startTeamSession(MainActivity.context, mSessionId);
                } else if (mSessionType == SessionTypeEnum.P2P) {
                    NimUIKitImpl.startP2PSession(MainActivity.context, mSessionId);
                }
            }
        });
    }


    /**
     * Deletes from local history each non-null message the filter marks as ignored, with a new
     * filter per page.
     */
    private void checkMsg(List<IMMessage> imMessages) {
        if (imMessages == null || imMessages.size() <= 0) {
            return;
        }
        MyIMMessageFilter myIMMessageFilter = new MyIMMessageFilter();
        for (IMMessage imMessage : imMessages) {
            if (imMessage == null)
                continue;
            if (myIMMessageFilter.checkMsgIsIgnore(imMessage)) {
                NIMClient.getService(MsgService.class).deleteChattingHistory(imMessage);
            }
        }
    }


    /**
     * An empty message with time 0 serves as the starting anchor for the local query.
     */
    private void getAnchor() {
        mAnchor = MessageBuilder.createEmptyMessage(mSessionId, mSessionType, 0);
    }
}
