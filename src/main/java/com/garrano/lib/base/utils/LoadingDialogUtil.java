/*
 * Keeps one loading dialog in a static field and routes every show call through it. A show call
 * while that dialog is visible only swaps its message; otherwise a new dialog is built for the
 * given Context and shown. closeDialog dismisses and forgets the dialog, so the next show call
 * starts fresh.
 */
package com.garrano.lib.base.utils;

import android.content.Context;

import com.garrano.lib.base.widget.view.LoadingDialog;

public class LoadingDialogUtil {
    /**
     * Shared by all callers; it holds the dialog, and so its Context, until closeDialog clears it.
     */
    private static LoadingDialog loadingDialog;

    public static void showDialog(Context context, String message, boolean touchable) {
        if (context == null)
            return;
        // The touchable flag is used only when a dialog is created; updating a visible dialog
        // keeps its earlier setting.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context, message);
            loadingDialog.setCanceledOnTouchOutside(touchable);
            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setDialogContent(message);
        }
    }

    public static void showDialog(Context context, String message) {
        showDialog(context, message, true);
    }

    /**
     * Works like showDialog but sets the window dim to zero, so the screen behind stays undimmed;
     * unlike showDialog it has no early return for a null Context.
     */
    public static void showDialogNotBg(Context context, String message, boolean touchable) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context, message);
            loadingDialog.getWindow().setDimAmount(0f);
            loadingDialog.setCanceledOnTouchOutside(touchable);
            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setDialogContent(message);
        }
    }

    /**
     * Does nothing when no dialog is showing; the field is cleared only after a dismiss.
     */
    public static void closeDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
