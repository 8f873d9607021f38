/*
 * Base for app dialogs that builds each instance in onCreate in a fixed order: window style first,
 * then the subclass layout, then initView and initListener. Window width, height, gravity and
 * animation come from overridable getters. By default the dialog is a full-width, content-high
 * panel at the bottom that uses the DataSheetAnimation style. Subclasses supply the layout id and
 * the view setup. The nested Builder creates a centered dialog from a layout id, and one view in
 * it, chosen by id, dismisses it.
 */
package com.alnoria.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.StringRes;

import com.alnoria.R;

/**
 * @Description: 封装Dialog的基类，根据需求重写setWindowsStyle()--设置窗口大小、对齐方式、动画
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Raw-typed holder for the callback a subclass reports through. setCallBack accepts any
     * CallBack<T>, so the type argument is not checked against what the subclass passes.
     */
    protected CallBack callBack;

    public BaseDialog(Context context) {
        this(context, R.style.BottonDialogTheme);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public <T> void setCallBack(CallBack<T> callBack) {
        this.callBack = callBack;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window style runs before setContentView because requestWindowFeature must be called
        // before content is added. Swapping these two calls makes Android throw.
        setWindowsStyle();
        setContentView(getLayoutId());
        initView();
        initListener();
    }

    protected void setWindowsStyle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题  
        // Removing the decor view's padding lets a MATCH_PARENT width reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = getWidthStyle();
        attributes.height = getHeightStyle();
        attributes.gravity = getGravity();
        window.setAttributes(attributes);
        window.setWindowAnimations(getAnimations());
    }

    protected int getWidthStyle() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getHeightStyle() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getAnimations() {
        return R.style.DataSheetAnimation;
    }

    /**
     * 获取资源中文字
     */
    protected String getString(@StringRes int res) {
        return getContext().getString(res);
    }

    /**
     * 布局layoutId
     */
    abstract protected int getLayoutId();

    /**
     * 视图处理
     */
    abstract protected void initView();

    /**
     * 视图监听
     */
    abstract protected void initListener();

    /**
     * Does nothing by default. Subclasses that pass this as a click listener override it.
     */
    @Override
    public void onClick(View view) {

    }

    public interface CallBack<T> {
        void callBack(T bean);
    }

    public static class Builder {

        private Context context;
        private BaseDialog dialog;
        private int dismissId;//dismiss Dialog的Id

        /**
         * The anonymous dialog reads dismissId only when initView runs in onCreate, which happens
         * on first show. So setDismissId may be called after construction, but it must come before
         * showing, and the id must name a view in layoutId.
         */
        public Builder(Context context, int layoutId) {
            this.context = context;
            dialog = new BaseDialog(context) {
                @Override
                protected int getLayoutId() {
                    return layoutId;
                }

                @Override
                protected void initView() {
                    findViewById(dismissId).setOnClickListener(v -> dismiss());
                }

                @Override
                protected void initListener() {

                }

                @Override
                protected int getGravity() {
                    return Gravity.CENTER;
                }
            };
        }

        public BaseDialog build() {
            return dialog;
        }

        public Builder setDismissId(int id) {
            this.dismissId = id;
            return this;
        }

    }
}
