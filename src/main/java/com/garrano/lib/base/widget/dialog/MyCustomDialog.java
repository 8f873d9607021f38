/*
 * Shows a centred dialog listing the items in data, each row drawn by MyCustomDialogAdapter with
 * the item's title and colour. Callers fill data through addItem before the dialog is first shown,
 * because onCreate builds the RecyclerView and its adapter from the list at that point. A row tap
 * only runs that item's itemClick; closing the dialog is left to the caller.
 */
package com.garrano.lib.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 居中的选项列表弹框。点击选项只回掉该选项，弹框由调用方关闭
 */
public class MyCustomDialog extends AlertDialog {
    public List<CustomDialogItem> data = new ArrayList<>();

    public MyCustomDialog(Context context) {
        super(context, R.style.dialog_default_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_dialog_custom);
        setWindowsStyle();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.easy_dialog_list_view);
        MyCustomDialogAdapter adapter = new MyCustomDialogAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // i is the adapter position, which is also the index into data because the adapter
                // was built from data in the same order. An item whose itemClick is null ignores
                // the tap.
                if (data.get(i).itemClick != null) {
                    data.get(i).itemClick.onClick();
                }
            }
        });
    }

    public void addItem(CustomDialogItem item) {
        data.add(item);
    }

    /**
     * 设置对话框的显示样式
     */
    protected void setWindowsStyle() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is four fifths of the screen width in pixels, so a 1080 px screen gives 864.
        // The multiplication comes first so the integer division keeps the fraction.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
}
