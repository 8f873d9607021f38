/*
 * Shows a short toast centred on screen, using a custom inflated view that carries the given text.
 * It returns without showing anything when the context is null or when it is called off the main
 * thread, so background code has to post to the main looper first.
 */
package com.telvimex.module.media.widget.dialog;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvimex.module.media.R;

public class ForumRewardToast {

    public static void showToastByView(Context context, String content) {
        if (context == null) {
            return;
        }
        //判断是否在主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }


        View mToastView = LayoutInflater.from(context).inflate(R.layout.media_toast_reward_view, null);
        if (mToastView != null) {
            //设置内容
            TextView tvContent = mToastView.findViewById(R.id.tv_content);
            tvContent.setText(content);

            // The empty text only creates the Toast instance; setView below replaces its content
            // with the inflated layout.
            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(mToastView);
            toast.show();
        }
    }

}
