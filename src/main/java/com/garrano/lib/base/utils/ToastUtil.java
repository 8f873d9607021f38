/*
 * Shows centered toasts from the application context stored by init, and only on the main thread.
 * String messages are put into a shared layout's text view, while a caller's view is shown as
 * given. A repeat of the last text within one second of its previous request is dropped, and the
 * resource-id overload resolves its text and then follows the same path.
 */
package com.garrano.lib.base.utils;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrano.lib.base.R;

public class ToastUtil {
  /**
   * Null until init runs, and every show method returns silently while it is null.
   */
  public static Context mContext;
  static String oldToastMsg = "";
  static long showTime;

  public static void init(Application context) {
    mContext = context;
  }

  private ToastUtil() {
    throw new UnsupportedOperationException("不能被实例化");
  }

  /**
   * Default Toast; the same message is not repeated within one second.
   */
  public static void showToast(String msg) {
    if (mContext == null) return;
    // Calls from other threads are dropped, not posted to the main thread.
    if (Looper.myLooper() != Looper.getMainLooper()) return;
    if (!TextUtils.isEmpty(msg)) {
      if (msg.equals(oldToastMsg)) {
        if (System.currentTimeMillis() - showTime < 1000) {
          // The window restarts on each dropped repeat, so "A" at 0 ms, 800 ms and 1500 ms shows
          // only once, because 1500 − 800 = 700 < 1000.
          showTime = System.currentTimeMillis();
          return;
        }
      }
      oldToastMsg = msg;
      showTime = System.currentTimeMillis();
      showToastByView(msg);
    }
  }

  public static void showToastByView(View view) {
    if (mContext == null) return;
    if (Looper.myLooper() != Looper.getMainLooper()) return;
    if (view != null) {
      // The empty text is replaced by setView, so only the custom view appears.
      Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.setView(view);
      toast.show();
    }
  }

  /**
   * Default Toast
   */
  public static void showToastByView(String msg) {
    if (mContext == null) return;
    if (Looper.myLooper() != Looper.getMainLooper()) return;
    // The layout is inflated with no parent, and the TextView with id tv_content receives the
    // message.
    View toastView = LayoutInflater.from(mContext).inflate(R.layout.base_toast_content_view, null);
    if (toastView != null) {
      TextView tvContent = toastView.findViewById(R.id.tv_content);
      tvContent.setText(msg);
      Toast toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.setView(toastView);
      toast.show();
    }
  }

  /**
   * Default Toast
   */
  public static void showToast(int strRes) {
    if (mContext == null) return;
    if (Looper.myLooper() != Looper.getMainLooper()) return;
    // A value of -1 is treated as no resource, and lookup failures are caught and printed instead
    // of thrown.
    if (strRes != -1) {
      try {
        String content = mContext.getString(strRes);
        showToast(content);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
