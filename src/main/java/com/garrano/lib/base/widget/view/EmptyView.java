/*
 * A LinearLayout that inflates an empty-state layout holding a message, an icon and an action
 * button. Chained setters update those children and return the view, so calls can be strung
 * together and ended with builder(). A button click is forwarded to an OnEmptyListener, which is
 * looked up at click time and can therefore be registered before or after the button is set.
 */
package com.garrano.lib.base.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garrano.lib.base.R;
import com.garrano.lib.base.utils.UIUtil;

public class EmptyView extends LinearLayout {
    LinearLayout mParentView;
    TextView tvEmptyContent;
    ImageView ivEmptyIcon;
    Button btnAction;

    /**
     * Starts empty, so initView leaves the layout's own text in place.
     */
    String mEmptyContent = "";
    /**
     * -1 marks "no resource id set"; setEmptyContent(int) skips applying it.
     */
    int mEmptyContentId = -1;

    int mMiniHight = 260;

    private OnEmptyListener onEmptyListener;

    public interface OnEmptyListener {
        void onBtnAction();
    }


    public EmptyView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public EmptyView(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Every constructor calls this, so the child views exist before any setter runs.
     */
    private void initView(Context context) {
        // Attaches the inflated layout directly to this view, so findViewById below searches its
        // children.
        View.inflate(context, R.layout.layout_empty_text, this);
        mParentView = (LinearLayout) findViewById(R.id.ll_parent);
        tvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);
        ivEmptyIcon = (ImageView) findViewById(R.id.iv_empty_icon);
        btnAction = (Button) findViewById(R.id.btn_empty_action);
        // During construction this is still the initial empty string, so the text is only applied
        // when content was set earlier.
        if (!TextUtils.isEmpty(mEmptyContent)) {
            tvEmptyContent.setText(mEmptyContent);
        }
    }


    /**
     * A null or empty value is stored but leaves the displayed text unchanged.
     */
    public EmptyView setEmptyContent(String emptyContent) {
        this.mEmptyContent = emptyContent;
        if (tvEmptyContent != null && !TextUtils.isEmpty(this.mEmptyContent)) {
            tvEmptyContent.setText(this.mEmptyContent);
        }
        return this;
    }

    /**
     * Passing -1 stores it but leaves the displayed text unchanged.
     */
    public EmptyView setEmptyContent(int emptyContentId) {
        this.mEmptyContentId = emptyContentId;
        if (tvEmptyContent != null && this.mEmptyContentId != -1) {
            tvEmptyContent.setText(this.mEmptyContentId);
        }
        return this;
    }

    /**
     * 设置底部按钮，如果传入文字为null或空，隐藏按钮
     */
    public EmptyView setEmptyBtnAction(String emptyActionBtnText) {
        if (btnAction != null) {
            if (!TextUtils.isEmpty(emptyActionBtnText)) {
                btnAction.setText(emptyActionBtnText);
                btnAction.setVisibility(View.VISIBLE);
            } else {
                btnAction.setVisibility(View.GONE);
            }
            // The listener is attached on every call, even when the button is hidden.
            btnAction.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onEmptyListener != null) {
                        onEmptyListener.onBtnAction();
                    }

                }
            });
        }
        return this;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    /**
     * TextView.setTextSize(float) treats the value as sp.
     */
    public EmptyView setEmptyContentSize(int size) {
        if (tvEmptyContent != null) {
            tvEmptyContent.setTextSize(size);
        }

        return this;
    }

    /**
     * colorId is a colour resource id, resolved through getResources().getColor.
     */
    public EmptyView setEmptyContentTextColor(int colorId) {
        if (tvEmptyContent != null) {
            tvEmptyContent.setTextColor(getResources().getColor(colorId));
        }
        return this;
    }

    public EmptyView setEmptyIcon(int iconId) {
        if (ivEmptyIcon != null) {
            // The icon is made visible whenever one is set.
            ivEmptyIcon.setVisibility(View.VISIBLE);
            ivEmptyIcon.setImageResource(iconId);
        }
        return this;
    }

    /**
     * The value is in dp and is converted to pixels through UIUtil before being set as the
     * parent's minimum height.
     */
    public EmptyView setMiniHight(int dpNum) {
        int height = UIUtil.dipToPx(dpNum);
        mParentView.setMinimumHeight(height);
        return this;
    }

    /**
     * The setters already apply their changes, so this only requests a redraw and returns the
     * view.
     */
    public EmptyView builder() {
        invalidate();
        return this;
    }
}
