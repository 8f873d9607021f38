package com.garrano.lib.base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.garrano.lib.base.R;
import com.garrano.lib.base.utils.UIUtil;

/**
 * <pre>
 *      desc   : 自定义视图
 * </pre>
 */
public class TabIndicatorView extends RelativeLayout {

    private AppCompatImageView mImgIcon;
    private TextView mText;
    private boolean mSelected;
    private TextView mTextCount;

    /**
     * -1 marks an attribute that was not given.
     */
    int iconSelect = -1;
    String title = "";
    int titleColor = -1;


    /**
     * Attributes are read before init, because init applies iconSelect, title and titleColor.
     */
    public TabIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabIndicatorView);
        iconSelect = ta.getResourceId(R.styleable.TabIndicatorView_tabIcon, -1);
        title = ta.getString(R.styleable.TabIndicatorView_tabTitle);
        titleColor = ta.getResourceId(R.styleable.TabIndicatorView_tabColor, -1);
        ta.recycle();
        init();
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicatorView(Context context) {
        this(context,null);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_tab_indicator, this);
        mImgIcon = findViewById(R.id.tab_img_icon);
        mText = findViewById(R.id.tab_text_text);
        mTextCount = findViewById(R.id.tab_text_count);

        // setTabSelected marks these child views selected. Any state-dependent icon or color then
        // switches with the selection.
        mImgIcon.setImageDrawable(getContext().getDrawable(iconSelect));
        mText.setText(title);
        mText.setTextColor(UIUtil.getSelectColor(titleColor));
    }

    /**
     * 设置TabIndicatorView上面的文字
     */
    public void setTabText(String txt) {
        mText.setText(txt);

    }

    /**
     * 设置digit小数字
     * <= 0 不显示
     * 1 ~ 99 正常显示
     * > 99 显示省略号
     */
    public void setTabUnreadCount(int count) {
        // 0 or negative hides the badge. 42 shows "42", and 100 or more shows "…".
        if (count <= 0) {
            mTextCount.setVisibility(GONE);
        } else {
            if (count <= 99) {
                mTextCount.setText(count + "");
            } else {
                mTextCount.setText("…");
            }
            mTextCount.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置被选中状态
     */
    public void setTabSelected(boolean isSelected) {
        // mSelected mirrors the children's selected state for isTabSelected.
        this.mSelected = isSelected;
        mImgIcon.setSelected(isSelected);
        mText.setSelected(isSelected);
    }

    public boolean isTabSelected(){
        return mSelected;
    }

}
