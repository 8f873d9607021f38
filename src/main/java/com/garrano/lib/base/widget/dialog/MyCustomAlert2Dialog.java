/*
 * Adds nothing to MyCustomAlertDialog and only passes the context on to its constructor.
 */
package com.garrano.lib.base.widget.dialog;

import android.content.Context;

/**
 * 底部列表弹框，同 {@link MyCustomAlertDialog}
 */
public class MyCustomAlert2Dialog extends MyCustomAlertDialog {

    public MyCustomAlert2Dialog(Context context) {
        super(context);
    }
}
