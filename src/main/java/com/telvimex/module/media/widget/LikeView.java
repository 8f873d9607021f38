/*
 * Icon-plus-count widget. The constructor reads the LikeView styled attributes into fields,
 * inflates one of two layouts into the view itself, and then initView applies size, margins,
 * image, visibility and text style to the icon and count children. After construction,
 * setIconIsSelect swaps between the two stored drawable ids and setIconHide toggles the icon.
 * setCount writes a compact count string that uses 万 (ten thousand) units from 10000 up. Every
 * setter relies on initView having already found both children.
 */
package com.telvimex.module.media.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.media.R;

import java.math.BigDecimal;

public class LikeView extends ConstraintLayout {

    View mRootView;
    ImageView mIvIcon;
    TextView mTvLikeCount;

    /**
     * Only STYLE_H (0) picks media_component_like_h. Every other l_style value, including the
     * default 1 used when the attribute is absent, picks media_component_like_v.
     */
    final int STYLE_H = 0; //左右布局
    final int STYLE_V = 1; //上下布局

    /**
     * Icon size in pixels, 0 when unset. On ConstraintLayout params, 0 means MATCH_CONSTRAINT
     * rather than an empty size.
     */
    int iconW = 0;
    int iconH = 0;
    int iconLeftPadding;
    int iconBottomPadding;
    private int textColor;
    int mIconNormal;//正常状态图片资源
    int mIconTrue;//被选中状态图片资源（真按钮）
    boolean isHideContent;
    private int textSize;


    public LikeView(@NonNull Context context) {
        this(context, null);
    }

    public LikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each value is copied into a field before recycle(), after which the array must not be
        // read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.LikeView);

        int style = typedArray.getInt(R.styleable.LikeView_l_style, 1);
        iconW = optPixelSize(typedArray, R.styleable.LikeView_l_icon_w, 0);
        iconH = optPixelSize(typedArray, R.styleable.LikeView_l_icon_h, 0);
        iconLeftPadding = optPixelSize(typedArray, R.styleable.LikeView_l_icon_p_left, 0);
        iconBottomPadding = optPixelSize(typedArray, R.styleable.LikeView_l_icon_p_bottom, 0);
        textColor = optColor(typedArray, R.styleable.LikeView_l_content_color, context.getResources().getColor(R.color.c_000));
        mIconNormal = typedArray.getResourceId(R.styleable.LikeView_l_icon_normal, 0);
        mIconTrue = typedArray.getResourceId(R.styleable.LikeView_l_icon_true, 0);
        isHideContent = typedArray.getBoolean(R.styleable.LikeView_l_content_hide, false);
        // The default 14 is raw pixels, not sp, because it is returned unconverted when
        // l_content_size is absent.
        textSize = optPixelSize(typedArray, R.styleable.LikeView_l_content_size, 14);
        typedArray.recycle();
        if (style == STYLE_H) {
            mRootView = LayoutInflater.from(context).inflate(R.layout.media_component_like_h, this);
        } else {
            mRootView = LayoutInflater.from(context).inflate(R.layout.media_component_like_v, this);
        }
        // Must run after inflation, since initView looks up both children through mRootView.
        initView();

    }


    private void initView() {
        mIvIcon = mRootView.findViewById(R.id.iv_like);
        mTvLikeCount = mRootView.findViewById(R.id.tv_like_count);
        // The cast requires the icon's parent to be a ConstraintLayout in both inflated layouts.
        LayoutParams ivLayoutParams = (LayoutParams) mIvIcon.getLayoutParams();
        ivLayoutParams.width = iconW;
        ivLayoutParams.height = iconH;
        mIvIcon.setLayoutParams(ivLayoutParams);

        // A single attribute sets both the left and the right margin.
        if (iconLeftPadding > 0) {
            ivLayoutParams.leftMargin = iconLeftPadding;
            ivLayoutParams.rightMargin = iconLeftPadding;
        }
        if (mIconNormal != 0) {
            mIvIcon.setImageResource(mIconNormal);
        }

        // The gap attribute is expressed as the count text's top margin.
        if (iconBottomPadding > 0) {
            LayoutParams countLayoutParams = (LayoutParams) mTvLikeCount.getLayoutParams();
            countLayoutParams.topMargin = iconBottomPadding;
            mTvLikeCount.setLayoutParams(countLayoutParams);
        }

        if (isHideContent) {
            mTvLikeCount.setVisibility(GONE);
        } else {
            mTvLikeCount.setVisibility(VISIBLE);
        }
        // Sets the pixel size straight on the paint, so textSize is never treated as sp.
        mTvLikeCount.getPaint().setTextSize(textSize);
        mTvLikeCount.setTextColor(textColor);
    }

    /**
     * @param isSelect 设置icon 状态
     */
    public void setIconIsSelect(boolean isSelect) {
        // Both ids were read from attributes in the constructor, and the image is set again on
        // every call, even when the state is unchanged.
        if (isSelect) {
            mIvIcon.setImageResource(mIconTrue);
        } else {
            mIvIcon.setImageResource(mIconNormal);
        }
    }

    /**
     * Example: 15678 is neither exactly 10000 nor within 1-99 above a whole 万, so it reaches the
     * BigDecimal branch. There 1.5678 is cut to 1.5 and the text becomes 1.5万.
     */
    public void setCount(int count, String emptyStr) {
        // 0 -9999 正常显示
        // 10000 -- 显示1万
        // 1.1万 - 100万 显示 1.1万  1.2 1.3 1.4 ..... 1.9
        if (count <= 0) {
            mTvLikeCount.setText(emptyStr);
        } else if (count < 10000) {
            mTvLikeCount.setText(count + "");
        } else if (count == 10000) {
            mTvLikeCount.setText("1.0万");
        } else if (count > 10000) {
            int integer = count / 10000;
            int decimal = count % 10000;
            // A remainder of 1-99 would cut down to .0, so it is bumped to .1. For example, 10050
            // gives integer 1 and decimal 50, and shows 1.1万.
            if (decimal > 0 && decimal < 100) {
                float showCount = integer + 0.1F;
                mTvLikeCount.setText(showCount + "万");
            } else {
                BigDecimal countInt = new BigDecimal(count);
                BigDecimal tenThous = new BigDecimal(10000);

                // Scale 1 with rounding mode 1 (ROUND_DOWN) truncates. 10100 gives 1.01 and shows
                // 1.0万, 25999 shows 2.5万, and 20000 shows 2.0万.
                countInt = countInt.divide(tenThous, 1, 1);
                mTvLikeCount.setText(countInt + "万");
            }

        }
    }

    /**
     * Returns defValue when a is null or the attribute is absent. Otherwise it returns the
     * dimension in pixels, truncated toward zero.
     */
    private static int optPixelSize(TypedArray a, int index, int defValue) {
        if (a == null) {
            return defValue;
        } else {
            return a.getDimensionPixelOffset(index, defValue);
        }
    }

    private static int optColor(TypedArray a, int index, int defValue) {
        if (a == null) {
            return defValue;
        } else {
            return a.getColor(index, defValue);
        }
    }

    /**
     * INVISIBLE keeps the icon's space, so the count text does not shift.
     */
    public void setIconHide(boolean isHide) {
        mIvIcon.setVisibility(isHide ? INVISIBLE : VISIBLE);
    }
}
