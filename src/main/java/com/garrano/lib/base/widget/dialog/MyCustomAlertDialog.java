/*
 * Builds a bottom sheet whose rows come from the public data list, which addItem fills before the
 * dialog is first shown. onCreate hands that list to MyCustomDialogAdapter in a vertical
 * RecyclerView. Tapping a row dismisses the dialog and then runs that row's itemClick, if it has
 * one. The cancel button only dismisses, and the title is shown only when it is non-empty.
 */
package com.garrano.lib.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部列表弹框：可选标题、选项列表和取消按钮。点击选项后弹框关闭，再回掉该选项
 */
public class MyCustomAlertDialog extends AlertDialog {
    public List<CustomDialogItem> data = new ArrayList<>();
    String title;

    public MyCustomAlertDialog(Context context) {
        super(context, R.style.dialog_default_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_dialog_custom_alert);
        setWindowsStyle();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.easy_dialog_list_view);
        MyCustomDialogAdapter adapter = new MyCustomDialogAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The sheet is dismissed before the item's action runs, so an action that opens
                // another dialog does so after this one has closed.
                dismiss();
                if (data.get(i).itemClick != null) {
                    data.get(i).itemClick.onClick();
                }
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is only stored, and onCreate reads it once, so a title set after the first show is
     * not displayed. It overloads AlertDialog's setTitle(CharSequence).
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(CustomDialogItem item) {
        data.add(item);
    }

    /**
     * 设置对话框的显示样式
     */
    protected void setWindowsStyle() {
        Window dialogWindow = getWindow();
        // Zero padding and the MATCH_PARENT width let the sheet span the screen; the enter and
        // exit animations come from the DataSheetAnimation style.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.DataSheetAnimation);
    }
}
