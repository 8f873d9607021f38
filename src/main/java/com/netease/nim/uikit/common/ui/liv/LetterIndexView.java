/*
 * Draws index letters in equal rows over the padded height and reports the letter under the
 * finger. Touches map to a row through indexAt into hitIndex, which onDraw paints in the hit
 * colour; lifting or cancelling resets it to -1 and calls onCancel.
 */
package com.netease.nim.uikit.common.ui.liv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nim.uikit.R;

/**
 * A vertical strip of index letters. Touching or dragging over it reports the letter under the
 * finger through {@link OnTouchingLetterChangedListener#onHit}; lifting the finger (or a cancelled
 * touch) reports {@link OnTouchingLetterChangedListener#onCancel}.
 */
public class LetterIndexView extends View {

    /**
     * Empty until setStringArrayId runs, so nothing is drawn and touches report nothing.
     */
    private String[] letters = new String[0];
    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row under the finger, drawn in the hit colour; -1 matches no row.
     */
    private int hitIndex = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The letters shown, from a string array resource, top to bottom.
     */
    public void setStringArrayId(int arrayId) {
        letters = getResources().getStringArray(arrayId);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.length == 0) {
            return;
        }
        // Each row gets an equal share of the padded height: 260px tall with 10px paddings and 24
        // letters gives 10px rows.
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // to center the glyphs in their row.
        float baseline = itemHeight / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(getResources().getColor(i == hitIndex ? R.color.uikit_letter_index_hit : R.color.uikit_letter_index));
            canvas.drawText(letters[i], x, getPaddingTop() + itemHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                // Only a change of row is reported, so dragging within one letter calls onHit
                // once; with no letters indexAt returns hitIndex, so letters is never indexed.
                if (index != hitIndex) {
                    hitIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onHit(letters[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hitIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onCancel();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The letter row under y, clamped to the first and last row.
     */
    private int indexAt(float y) {
        if (letters.length == 0) {
            return hitIndex;
        }
        float itemHeight = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / letters.length;
        // With 10px rows and 10px top padding, y=35 gives row 2; a height of zero or less, as
        // before layout, gives row 0.
        int index = itemHeight <= 0 ? 0 : (int) ((y - getPaddingTop()) / itemHeight);
        // Clamps drags above or below the strip to the first or last letter.
        return Math.max(0, Math.min(letters.length - 1, index));
    }

    public interface OnTouchingLetterChangedListener {
        void onHit(String letter);

        void onCancel();
    }
}
