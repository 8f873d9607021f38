/*
 * Same icon-plus-count pattern as LikeView, driven by the MediaComponentView styleable. Attributes
 * are read into fields, one of the same two layouts is inflated into the view, and initView styles
 * the icon and count children. It differs from LikeView in three ways: it uses one square size for
 * the icon, it has no attribute for a gap above the text, and it hands count formatting to
 * ForumCountUtil.getCountShowStr2.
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
import com.telvimex.module.util.ForumCountUtil;

public class MediaComponentView extends ConstraintLayout {

    View mRootView;
    ImageView mIvIcon;
    TextView mTvLikeCount;

    /**
     * Only 0 selects media_component_like_h. Any other c_style value, including the default 1,
     * selects media_component_like_v.
     */
    final int STYLE_H = 0; //左右布局
    final int STYLE_V = 1; //上下布局

    /**
     * Used for both width and height, 0 when unset. On ConstraintLayout params, 0 means
     * MATCH_CONSTRAINT.
     */
    int iconWH = 0;
    int iconLeftPadding;
    private int textColor;
    int mIconNormal;//正常状态图片资源
    int mIconTrue;//被选中状态图片资源（真按钮）
    boolean isHideContent;
    private int textSize;


    public MediaComponentView(@NonNull Context context) {
        this(context, null);
    }

    public MediaComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MediaComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Every value is copied into a field before recycle(), after which the array must not be
        // read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MediaComponentView);

        int style = typedArray.getInt(R.styleable.MediaComponentView_c_style, 1);
        iconWH = optPixelSize(typedArray, R.styleable.MediaComponentView_c_icon_wh, 0);
        iconLeftPadding = optPixelSize(typedArray, R.styleable.MediaComponentView_c_icon_p_left, 0);

        textColor = optColor(typedArray, R.styleable.MediaComponentView_c_content_color, context.getResources().getColor(R.color.c_000));
        mIconNormal = typedArray.getResourceId(R.styleable.MediaComponentView_c_icon_normal, 0);
        mIconTrue = typedArray.getResourceId(R.styleable.MediaComponentView_c_icon_true, 0);
        isHideContent = typedArray.getBoolean(R.styleable.MediaComponentView_c_content_hide, false);
        // The default 14 is raw pixels, applied unconverted when c_content_size is absent.
        textSize = optPixelSize(typedArray, R.styleable.MediaComponentView_c_content_size, 14);
        typedArray.recycle();

        if (style == STYLE_H) {
            mRootView = LayoutInflater.from(context).inflate(R.layout.media_component_like_h, this);
        } else {
            mRootView = LayoutInflater.from(context).inflate(R.layout.media_component_like_v, this);
        }
        // Must follow inflation, since initView finds the children through mRootView.
        initView();


    }


    private void initView() {
        mIvIcon = mRootView.findViewById(R.id.iv_like);
        mTvLikeCount = mRootView.findViewById(R.id.tv_like_count);
        // The cast requires the icon's parent to be a ConstraintLayout in both inflated layouts.
        LayoutParams ivLayoutParams = (LayoutParams) mIvIcon.getLayoutParams();

        ivLayoutParams.width = ivLayoutParams.height = iconWH;

        mIvIcon.setLayoutParams(ivLayoutParams);

        // One attribute sets both the left and the right margin.
        if (iconLeftPadding > 0) {
            ivLayoutParams.leftMargin = iconLeftPadding;
            ivLayoutParams.rightMargin = iconLeftPadding;
        }
        // Without c_icon_normal, the icon keeps whatever image the layout gives it.
        if (mIconNormal != 0) {
            mIvIcon.setImageResource(mIconNormal);
        }


        if (isHideContent) {
            mTvLikeCount.setVisibility(GONE);
        } else {
            mTvLikeCount.setVisibility(VISIBLE);
        }
        // Writes the pixel size straight to the paint, so textSize is not treated as sp.
        mTvLikeCount.getPaint().setTextSize(textSize);
        mTvLikeCount.setTextColor(textColor);
    }

    /**
     * @param isSelect 设置icon 状态
     */
    public void setIconIsSelect(boolean isSelect) {
        if (isSelect) {
            mIvIcon.setImageResource(mIconTrue);
        } else {
            mIvIcon.setImageResource(mIconNormal);
        }
    }

    /**
     * The wording, including when emptyStr is shown, is decided entirely by ForumCountUtil.
     */
    public void setCount(int count, String emptyStr) {
        mTvLikeCount.setText(ForumCountUtil.getCountShowStr2(count, emptyStr));
    }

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
     * INVISIBLE keeps the icon's space, so the text stays in place.
     */
    public void setIconHide(boolean isHide) {
        mIvIcon.setVisibility(isHide ? INVISIBLE : VISIBLE);
    }
}
