/*
 * A search box that starts collapsed and, when tapped, switches to an edit field and asks for the
 * soft keyboard. Text typed in the field is trimmed and passed to an optional listener after each
 * change.
 */
package com.garrano.lib.base.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrano.lib.base.R;

public class SearchView extends ConstraintLayout {
    Context mContext;
    View mContentView;
    View vSearch1,vSearch2;
    EditText mEdtContent;

    public SearchView(Context context) {
        super(context);
        this.initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as the parent attaches the layout to this view, so mContentView is
        // this view.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.base_view_search, this);
        vSearch1 = mContentView.findViewById(R.id.ll_search_show);
        vSearch2 = mContentView.findViewById(R.id.cl_map_search2);
        mEdtContent = mContentView.findViewById(R.id.edt_search_key);

        // A tap on the collapsed entry hides it, shows the expanded search area and focuses the
        // edit text.
        vSearch1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                vSearch1.setVisibility(GONE);
                vSearch2.setVisibility(VISIBLE);
                showKeyBoard(mEdtContent);
            }
        });

        mEdtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The listener may be set or changed at any time, and null means no callback. The
                // text is trimmed, so "  abc " is reported as "abc" and all-whitespace input is
                // reported as "".
                if (onContentChangListener != null) onContentChangListener.afterTextChanged(editable.toString().trim());
            }
        });

    }


    /**
     * The view is made focusable before requestFocus, because the request has no effect on a view
     * that cannot take focus. SHOW_IMPLICIT asks the input method to show the keyboard as a
     * non-forced request.
     */
    public void showKeyBoard(View view) {
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }


    OnContentChangListener onContentChangListener;

    public void setOnContentChangListener(OnContentChangListener onContentChangListener) {
        this.onContentChangListener = onContentChangListener;
    }

    public interface OnContentChangListener{
        void afterTextChanged(String s);
    }
}
