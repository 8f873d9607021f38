package com.alnoria.lib.combinebitmap.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Lays up to nine tiles out in a square the way group chats show their members: one tile alone,
 * two to four in two columns, five to nine in three; the rows are centred vertically and a short
 * row, if any, goes on top, centred.
 */
public class WechatLayoutManager {
    public static final int MAX_COUNT = 9;

    /**
     * size and gap in pixels; the gap also surrounds the tiles. A null tile is drawn plain grey.
     */
    public Bitmap combineBitmap(int size, int gap, int gapColor, Bitmap[] bitmaps) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(gapColor);
        int count = Math.min(bitmaps.length, MAX_COUNT);
        if (count == 0) {
            return result;
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int subSize = (size - (columns + 1) * gap) / columns;
        int top = (size - rows * subSize - (rows - 1) * gap) / 2;
        int firstRowCount = count % columns == 0 ? columns : count % columns;
        Paint blank = new Paint();
        blank.setColor(Color.LTGRAY);
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int rowCount = row == 0 ? firstRowCount : columns;
            int left = (size - rowCount * subSize - (rowCount - 1) * gap) / 2;
            int y = top + row * (subSize + gap);
            for (int i = 0; i < rowCount; i++, index++) {
                int x = left + i * (subSize + gap);
                Rect rect = new Rect(x, y, x + subSize, y + subSize);
                if (bitmaps[index] == null) {
                    canvas.drawRect(rect, blank);
                } else {
                    canvas.drawBitmap(bitmaps[index], null, rect, null);
                }
            }
        }
        return result;
    }
}
