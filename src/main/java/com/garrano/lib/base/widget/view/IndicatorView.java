/*
 * Draws a horizontal row of dots, one per page, with the selected dot drawn at a larger radius in
 * selectColor and the others in normalColor. The dot count comes from setCount or setCount2, and
 * the current position, counted from 1, comes from checkPosition or onPageSelected; each of these
 * redraws. getMyWidth reports the pixel width the row needs. The single-argument constructor skips
 * the attribute reading, so its colours stay 0 and its sizes stay at the 10 px defaults.
 */
package com.garrano.lib.base.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garrano.lib.base.R;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.UIUtil;

public class IndicatorView extends View {
    Paint mPaintNormal;
    Paint mPaintLight;
    Path mPath;


    int count = 1;
    /**
     * 1-based: dot i is highlighted when i equals this value.
     */
    int mPosition = 1;
    int padding = 10;
    int itemRadius = 10;
    int itemRadius2 = 10;


    int selectColor;
    int normalColor;

    public IndicatorView(Context context) {
        super(context);
        init();
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);

        // Dot spacing and radii are given in dp and converted to pixels.
        padding = UIUtil.dipToPx(4.0F);
        itemRadius = UIUtil.dipToPx(3.0F);
        itemRadius2 = UIUtil.dipToPx(2.0F);
        int defaultColor = context.getResources().getColor(R.color.c_000);
        selectColor = typedArray.getColor(R.styleable.IndicatorView_selectColor, defaultColor);
        normalColor = typedArray.getColor(R.styleable.IndicatorView_normalColor, defaultColor);
        typedArray.recycle();

        // Runs after the colours are read, because init copies them into the paints.
        init();
    }



    private void init(){

        mPath = new Path();
        mPath.reset();

        mPaintNormal = new Paint();
        mPaintNormal.setAntiAlias(true);
        mPaintNormal.setColor(normalColor);

        mPaintLight = new Paint();
        mPaintLight.setAntiAlias(true);
        mPaintLight.setColor(selectColor);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LogUtil.d("mPosition:"+mPosition);

        // Every dot is centred at the same height, one radius plus the padding from the top.
        int y= itemRadius + padding;
        int x;
        for (int i = 1; i <= count; i++) {
            // Centres are spaced by padding plus one diameter; with padding 10 and radius 10, x is
            // 30, 60, 90 and so on.
            x = (padding+itemRadius*2)* i;
            if(i == mPosition){
                canvas.drawCircle(x, y, itemRadius, mPaintLight);
            }else {
                canvas.drawCircle(x, y, itemRadius2, mPaintNormal);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }




    /**
     * With count 3, radius 10 and padding 10: (20 + 10) * 3 + 10 = 100 pixels.
     */
    public int getMyWidth(){
        return (itemRadius*2+padding)*count+padding;
    }

    /**
     * Ceiling division: allCount 10 with count2 4 gives 2 remainder 2, so count becomes 3; a
     * count2 of 0 throws ArithmeticException.
     */
    public void setCount(int allCount, int count2) {
        int i = allCount / count2;
        if (allCount % count2 > 0) {
            count = i+1;
        }
        else {
            count = i;
        }
        invalidate();
    }

    public void setCount2(int cout) {
        count = cout;
        invalidate();
    }

    /**
     * Selects the first slot i with (i-1)*itemWidth1 <= itemCenterX1 <= i*itemWidth1. For example,
     * width 100 and centre 150 gives i = 2, and centre 100 matches i = 1 first. When no slot
     * matches, the position stays unchanged.
     */
    public void checkPosition(int itemWidth1, int itemCenterX1){
        if (count == 0){
            return;
        }

        for (int i = 1; i<=count; i++){
            if ((i-1)*itemWidth1> itemCenterX1 || itemCenterX1 >itemWidth1*i ){
                continue;
            }

            if(i!= mPosition){
                LogUtil.d("mPosition:"+mPosition+"newPosition:"+i);
                mPosition = i;
                invalidate();
            }
            return;
        }

    }

    public void onPageSelected(int position) {
        // Converts the zero-based page index to this view's 1-based position.
        mPosition = position+1;

        invalidate();
    }
}
