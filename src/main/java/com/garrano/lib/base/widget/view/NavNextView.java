/*
 * A settings-style row with a title, a content text, a "next" indicator and a divider, configured
 * from XML attributes or setters. The constructors store the attribute values in fields and then
 * call initView. initView inflates the row's layout and copies those fields into the child views.
 * The setters update the field and the matching child.
 */
package com.garrano.lib.base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrano.lib.base.R;

public class NavNextView extends ConstraintLayout {

    String title = "";
    /**
     * Both color fields hold color resource IDs, not color values. initView resolves them through
     * getResources().getColor.
     */
    int titleColor = R.color.c_000;

    String content = "";
    int contentColor = R.color.c_000;

    boolean isShowNext = true;
    boolean isShowDivider = true;

    TextView tvTitle;
    TextView tvContent;
    View vNext;
    View vDivider;

    public NavNextView(Context context) {
        super(context);
        initView();
    }

    public NavNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavNextView);

        // TypedArray.getString returns null when the attribute is absent, which replaces the ""
        // default.
        title = typedArray.getString(R.styleable.NavNextView_n_title);
        titleColor = typedArray.getResourceId(R.styleable.NavNextView_n_title_color, R.color.c_000);

        content = typedArray.getString(R.styleable.NavNextView_n_content);
        contentColor = typedArray.getResourceId(R.styleable.NavNextView_n_content_color, R.color.c_000);

        isShowNext = typedArray.getBoolean(R.styleable.NavNextView_n_show_next, true);
        isShowDivider = typedArray.getBoolean(R.styleable.NavNextView_n_show_divider, true);
        // The array is recycled before initView, which is safe because every value has already
        // been copied into fields.
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search this view's children.
        View rootView = inflate(getContext(), R.layout.view_nav_next, this);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvContent = rootView.findViewById(R.id.tv_content);
        vNext = rootView.findViewById(R.id.v_next);
        vDivider = rootView.findViewById(R.id.v_divider);

        tvTitle.setText(title);
        tvContent.setText(content);
        // GONE removes the view from layout, so a hidden arrow or divider takes up no space.
        vNext.setVisibility(isShowNext ? VISIBLE: GONE);
        vDivider.setVisibility(isShowDivider? VISIBLE: GONE);
        tvContent.setTextColor(getResources().getColor(contentColor));
        tvTitle.setTextColor(getResources().getColor(titleColor));
    }

    public void setContent(String content){
        this.content = content;
        // tvContent is assigned in initView, which both constructors call.
        if (tvContent!=null){
            tvContent.setText(content);
        }
    }

    public void setTitle(String title){
        this.title = title;
        if (tvTitle!=null){
            tvTitle.setText(title);
        }
    }

    public void setShowNext(boolean showNext) {
        isShowNext = showNext;
        vNext.setVisibility(isShowNext ? VISIBLE: GONE);
    }
}
