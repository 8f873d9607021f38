/*
 * A title bar made of a status-bar-height spacer and a row with a back item, a title, right-hand
 * text and four image slots, all driven by XML attributes. Both constructors that take attributes
 * go through the three-argument one. That constructor runs init to inflate the layout and look up
 * the children. It then hides every optional item and shows each one only when its attribute is
 * supplied. DFAULT marks resource IDs and colors that were not supplied.
 */
package com.garrano.lib.base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garrano.lib.base.R;

/**
 * @describe 状态栏高度的TitleBar
 */
public class StatusHeadBar extends RelativeLayout {
    private StatusHeightView status_actionbar;
    private RelativeLayout rl_title;
    /**
     * Used as the default for getResourceId and getColor, so an unset attribute comes back as
     * exactly this value. A real color whose int equals this value would also be treated as unset.
     */
    private static final int DFAULT = -999999;
    public   TextView tv_title_left_back;
    public   TextView tv_title_titletext;
    public   TextView tv_title_right1;
    public   ImageView iv_title_left1;
    private ImageView iv_title_left2;
    public   ImageView iv_title_right1;
    public   ImageView iv_title_right2;

    public StatusHeadBar(Context context, AttributeSet attrs) {
        // Delegating with defStyleAttr 0 makes inflation from XML reach the attribute handling.
        this(context, attrs, 0);
    }

    public StatusHeadBar(Context context) {
        super(context);
        // With no attributes, the children keep whatever the layout file defines.
        init(context);
    }

    public StatusHeadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first because the child fields it assigns are used below.
        init(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusHeadBar);
        String backText = typedArray.getString(R.styleable.StatusHeadBar_backText);
        // Text colors that are not supplied default to c_fff.
        int backTextColor = typedArray.getColor(R.styleable.StatusHeadBar_backTextColor, ContextCompat.getColor(context, R.color.c_fff));
        int backImgRes = typedArray.getResourceId(R.styleable.StatusHeadBar_backImgRes, DFAULT);
        String rightText1 = typedArray.getString(R.styleable.StatusHeadBar_rightText);
        int rightTextColor = typedArray.getColor(R.styleable.StatusHeadBar_rightTextColor, ContextCompat.getColor(context, R.color.c_fff));
        String titleText = typedArray.getString(R.styleable.StatusHeadBar_titleText);
        int titleTextColor = typedArray.getColor(R.styleable.StatusHeadBar_titleTextColor, ContextCompat.getColor(context, R.color.c_fff));


        int leftImg1Res = typedArray.getResourceId(R.styleable.StatusHeadBar_leftImg1Res, DFAULT);

        int leftImg2Res = typedArray.getResourceId(R.styleable.StatusHeadBar_leftImg2Res, DFAULT);
        int rightImg1Res = typedArray.getResourceId(R.styleable.StatusHeadBar_rightImg1Res, DFAULT);
        int rightImg2Res = typedArray.getResourceId(R.styleable.StatusHeadBar_rightImg2Res, DFAULT);
        // The background color defaults to DFAULT rather than c_fff so the code can tell that it
        // was not set. The fallback color is then applied in the else branch.
        int bgColor = typedArray.getColor(R.styleable.StatusHeadBar_backgroundColor, DFAULT);
        boolean visibleActionBar = typedArray.getBoolean(R.styleable.StatusHeadBar_visibleActionBar, true);
        typedArray.recycle();

        // Every optional item starts GONE, and each block below re-shows only the items that were
        // configured.
        tv_title_left_back.setVisibility(GONE);
        tv_title_right1.setVisibility(GONE);
        iv_title_left1.setVisibility(GONE);
        iv_title_left2.setVisibility(GONE);
        iv_title_right1.setVisibility(GONE);
        iv_title_right2.setVisibility(GONE);

        // The back item is shown if an image, a text or both are given. The image becomes the left
        // compound drawable next to the text.
        if (backImgRes != DFAULT) {
            tv_title_left_back.setVisibility(VISIBLE);
            tv_title_left_back.setCompoundDrawablesWithIntrinsicBounds(backImgRes, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(backText)) {
            tv_title_left_back.setVisibility(VISIBLE);
            tv_title_left_back.setText(backText);
            tv_title_left_back.setTextColor(backTextColor);
        }
        // The title's visibility is never changed, and its color is applied only along with its
        // text. Without titleText, the title keeps the layout's text and color.
        if (!TextUtils.isEmpty(titleText)) {
            tv_title_titletext.setText(titleText);
            tv_title_titletext.setTextColor(titleTextColor);
        }
        if (!TextUtils.isEmpty(rightText1)) {
            tv_title_right1.setVisibility(VISIBLE);
            tv_title_right1.setText(rightText1);
            tv_title_right1.setTextColor(rightTextColor);
        }

        if (leftImg1Res != DFAULT) {
            iv_title_left1.setVisibility(VISIBLE);
            iv_title_left1.setImageResource(leftImg1Res);
        }

        if (leftImg2Res != DFAULT) {
            iv_title_left2.setVisibility(VISIBLE);
            iv_title_left2.setImageResource(leftImg2Res);
        }

        if (rightImg1Res != DFAULT) {
            iv_title_right1.setVisibility(VISIBLE);
            iv_title_right1.setImageResource(rightImg1Res);
        }

        if (rightImg2Res != DFAULT) {
            iv_title_right2.setVisibility(VISIBLE);
            iv_title_right2.setImageResource(rightImg2Res);
        }

        if (bgColor != DFAULT) {
            setBackgroundColor(bgColor);
        } else {
            setBackgroundColor(ContextCompat.getColor(context,R.color.c_fff));
        }

        // visibleActionBar defaults to true. When it is false, the spacer is collapsed so the
        // title row sits at the top.
        status_actionbar.setVisibility(visibleActionBar ? VISIBLE : GONE);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the findViewById calls below search this bar's
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_statusheadbar, this, true);
        rl_title = findViewById(R.id.rl_title);

        tv_title_left_back = findViewById(R.id.tv_title_left_back);
        tv_title_titletext = findViewById(R.id.tv_title_titletext);
        tv_title_right1 = findViewById(R.id.tv_title_right1);

        iv_title_left1 = findViewById(R.id.iv_title_left1);
        iv_title_left2 = findViewById(R.id.iv_title_left2);
        iv_title_right1 = findViewById(R.id.iv_title_right1);
        iv_title_right2 = findViewById(R.id.iv_title_right2);
        status_actionbar = findViewById(R.id.status_actionbar);
    }

    /**
     * The right image 1 is the only item with a click setter here, and the public fields give
     * direct access to the other views.
     */
    public void setRightImage1ClickListener(OnClickListener listener){
        iv_title_right1.setOnClickListener(listener);
    }

}
