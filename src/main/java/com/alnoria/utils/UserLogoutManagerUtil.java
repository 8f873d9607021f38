/*
 * Keeps a pending forced-logout notice and shows it as a dialog on request. addTask stores an
 * activity and a message, checkTask shows the dialog when both are present, and removeTask clears
 * them. showLoginDialog logs out of NimUIKit at once and offers two buttons. Each button closes
 * every activity except MainActivity and sends "toUpdatePwd" or "toReLogin" to the React side.
 * checkNotify separately cancels the system notification whose id is held in notifyId.
 */
package com.alnoria.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.garrano.lib.AppManager;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.module.MyIntentModule;

//单例的
public class UserLogoutManagerUtil {

    static UserLogoutManagerUtil instance;

    public static UserLogoutManagerUtil getInstance() {
        if (instance == null) {
            synchronized (UserLogoutManagerUtil.class) {
                if (instance == null) {
                    instance = new UserLogoutManagerUtil();
                }
            }
        }
        return instance;
    }


    private Activity mActivity;
    private String mContent;
    /**
     * Zero means there is no notification to cancel; checkNotify sets it back to zero after a
     * successful cancel.
     */
    public int notifyId=0;


    public void addTask( Activity activity,String content) {
        this.mActivity=activity;
        this.mContent=content;
    }

    public void checkTask() {
        // A null or empty message means nothing is pending; showLoginDialog sets the message to
        // "", so a later checkTask does not show the dialog again, even though mActivity stays
        // set.
        if(mActivity!=null && !TextUtils.isEmpty(mContent)){
            showLoginDialog(mActivity,mContent);
        }
    }


    public void checkNotify() {
        if(notifyId==0){
            return;
        }
        try {
            // The last activity tracked by AppManager is used only as a Context; if this step
            // throws, the exception is printed and notifyId keeps its value for a later attempt.
            Activity topActivity = AppManager.getInstance().getLast();
            NotificationManager notificationManager = (NotificationManager)
                    topActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);
            notifyId = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showLoginDialog(Activity context, String content) {
        // Clears the pending message first, so the dialog is not shown a second time from
        // checkTask.
        mContent = "";
        try {
            CommentConfirmDialog dialog = new CommentConfirmDialog(context);
            dialog.setTitle("下线通知").setContent(content).
                    setContentColor(context.getResources().getColor(R.color.c_000))
                    .setCancel("修改密码").setAgree("重新登录").setCancelable(false);
            // The logout runs while the dialog is being built, before the user picks either
            // button.
            NimUIKit.logout();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            dialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
                @Override
                public void onCancel() {
                    // Every activity except MainActivity is closed before the event is sent, so
                    // the React side handles the password change from the main screen.
                    AppManager.getInstance().finishAllKeepClass(MainActivity.class);
                    MyIntentModule.sendLogoutEvent("toUpdatePwd");
                    dialog.dismiss();
                }

                @Override
                public void onAgree() {
                    AppManager.getInstance().finishAllKeepClass(MainActivity.class);
                    MyIntentModule.sendLogoutEvent("toReLogin");
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeTask() {
        // Drops the stored activity and message, so checkTask does nothing until addTask is called
        // again.
        this.mActivity = null;
        this.mContent = null;
    }
}
