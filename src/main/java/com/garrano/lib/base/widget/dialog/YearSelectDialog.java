/*
 * A bottom dialog that shows one "<year>年" entry for each year from 2019 to the current year in a
 * TextPickerView, starting at the entry that contains the year passed in. Confirm strips the
 * trailing character and passes the remaining year text to the listener without closing the
 * dialog; cancel only closes it. The list is built in onCreate, so mDatas is empty until the
 * dialog is first created. A listener has to be set with setOnClickListener before confirm is
 * tapped, because it is called without a check.
 */
package com.garrano.lib.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.garrano.lib.base.R;
import com.garrano.lib.base.widget.picker.TextPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class YearSelectDialog extends Dialog {

    OnClickListener onClickListener;
    String mNowYear;
    long oltTime = 0;

    TextPickerView textPickerView;

    /**
     * Filled by getData in onCreate and handed to the picker; entries are in ascending year order.
     */
    public final List<String> mDatas = new ArrayList<>();

    public YearSelectDialog(@NonNull Context context, String year) {
        super(context, R.style.dialog_default_style);
        mNowYear = year;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_dialog_year_picker);
        setWindowsStyle();
        textPickerView = (TextPickerView) findViewById(R.id.textPickerView);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去掉末尾的“年”字
                String item = textPickerView.getSelectedItem();
                // Drops the last character, the "年" suffix, so "2021年" becomes "2021"; the
                // listener is called directly, and the dialog stays open.
                item = item.substring(0, item.length() - 1);
                onClickListener.onConfirm(item);
            }
        });
        getData();

        textPickerView.setData(mDatas);
        // Scrolls to the first entry containing mNowYear as a substring; index 0 is already at the
        // top, so no scroll happens, and no scroll happens when nothing matches.
        final int N = mDatas.size();
        for (int i = 0; i < N; i++) {
            if (mDatas.get(i).contains(mNowYear)) {
                if (i != 0) {
                    textPickerView.scrollToPosition2(i);
                }
                break;
            }
        }

    }

    private void getData() {
        // The current year comes from the device clock; the range is inclusive, so a current year
        // of 2019 gives one entry, and a clock set earlier than 2019 gives an empty list.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());

        Date d = new Date();
        String dateNowStr = sdf.format(d);
        int curryear = Integer.valueOf(dateNowStr);
        for (int i = 2019; i <= curryear; i++) {
            mDatas.add(i + "年");

        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置对话框的显示样式
     */
    protected void setWindowsStyle() {
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getWidthStyle();
        lp.height = getHeightStyle();
        lp.gravity = getGravity();
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(getAnimations());
    }

    protected int getAnimations() {
        return R.style.DataSheetAnimation;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getHeightStyle() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    protected int getWidthStyle() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * 确定回掉
     */
    public interface OnClickListener {
        void onConfirm(String date);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    /**
     * A smooth scroller that aligns its target item with the start edge of the list, both
     * vertically and horizontally.
     */
    public class TopSmoothScroller extends LinearSmoothScroller {

        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

    }

}
