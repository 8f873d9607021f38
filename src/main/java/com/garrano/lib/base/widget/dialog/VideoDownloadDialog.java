/*
 * A bottom sheet with an optional title, a list of action rows, a save button and a download
 * progress bar. The title and the rows are read in onCreate, so setTitle and addItem take effect
 * on the first show only if called before it; addItem only appends to data, and the adapter is
 * built over that same list. Tapping a row runs that item's itemClick and closes the dialog. Save
 * calls an optional listener and leaves the dialog open. setProgress works on views and a screen
 * width that are both obtained in onCreate.
 */
package com.garrano.lib.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrano.lib.base.R;
import com.garrano.lib.base.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadDialog extends AlertDialog {
    public TextView mTvSave;
    /**
     * Backing list shared with mAdapter; the row at position i is data.get(i).
     */
    public List<CustomDialogItem> data = new ArrayList<>();
    private RecyclerView recyclerView;
    public MyCustomDialogAdapter mAdapter;
    TextView tvTitle;
    View vLineTitle;
    OnSaveClickListener onSaveClickListener;
    String title;
    private int defaultColor = R.color.c_333;

    private Context context;
    View mProgressBg;
    TextView mTvProgress;
    /**
     * Window width in pixels, measured in onCreate; setProgress scales the progress background
     * against it.
     */
    int width;

    public VideoDownloadDialog(Context context, int width) {
        super(context, R.style.dialog_default_style);
        this.context = context;
    }

    public VideoDownloadDialog(Context context) {
        super(context, R.style.dialog_default_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.im_msg_my_dialog_video_download);
        setWindowsStyle();
        width = UIUtil.getWidowsWidth(context);
        recyclerView = (RecyclerView) findViewById(R.id.easy_dialog_list_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        vLineTitle = findViewById(R.id.title_line);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mProgressBg = findViewById(R.id.v_progress_bg);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mAdapter = new MyCustomDialogAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The position indexes data directly because the adapter wraps this same list; the
                // dialog closes after every item action.
                data.get(i).itemClick.onClick();
                dismiss();
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The title and its divider appear only when setTitle was given non-empty text before
        // creation; otherwise they keep their layout visibility.
        if (!TextUtils.isEmpty(title)) {
            vLineTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }

        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is optional and does not dismiss, so the progress display stays on screen
                // while a download runs.
                if (onSaveClickListener != null) {
                    onSaveClickListener.onSave();
                }
            }
        });
    }

    /**
     * 刷新数据列表
     */
    private void updateListView() {
        mAdapter.notifyDataSetChanged();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(CustomDialogItem item) {
        data.add(item);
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

    protected void addFootView(LinearLayout layout) {
    }

    protected int getGravity() {
        return android.view.Gravity.BOTTOM;
    }

    protected int getHeightStyle() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    protected int getWidthStyle() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    public void setProgress(int progress) {
        // Worked cases: progress 100 or more hides both bar and text and returns; 0 or less hides
        // the bar but shows "正在下载中" without a percent; 40 on a 1080-pixel width sets a bar width
        // of 432 with the text followed by "40%".
        if (progress >= 100) {
            mProgressBg.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
            return;
        } else if (progress <= 0) {
            mProgressBg.setVisibility(View.GONE);
        } else {
            mProgressBg.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams layoutParams = mProgressBg.getLayoutParams();
        // Multiplying before dividing keeps integer precision: 1080 × 33 / 100 = 356, while 1080 ×
        // (33 / 100) would give 0.
        layoutParams.width = width * progress / 100;
        String text = "正在下载中";
        if (progress > 0) {
            text = text + progress + "%";
        }
        mTvProgress.setText(text);

        mTvProgress.setVisibility(View.VISIBLE);
    }


    public interface OnSaveClickListener {
        void onSave();
    }

    public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
    }
}
