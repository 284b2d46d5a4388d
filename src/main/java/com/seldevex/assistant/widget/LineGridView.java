/*
 * Draws divider lines over a GridView's cells after the children are painted: each visible cell
 * gets a right line unless it ends a row, and a bottom line unless it is in the last row, both
 * worked out from the cell's adapter position and getNumColumns.
 */
package com.seldevex.assistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 画出格子分隔线的 GridView：每格右边线（末列除外）和下边线（末行除外）。
 */
public class LineGridView extends GridView {

    private final Paint linePaint = new Paint();

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xffe5e5e5);
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the lines on top of the cell contents.
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        int columns = getNumColumns();
        if (childCount == 0 || columns <= 0) {
            return;
        }
        int firstPosition = getFirstVisiblePosition();
        // Position of the first cell in the last row: with 10 items and 3 columns, (10-1)/3*3 = 9,
        // so only item 9 lacks a bottom line; with 9 items it is 6.
        int lastRowStart = (getCount() - 1) / columns * columns;
        for (int i = 0; i < childCount; i++) {
            View cell = getChildAt(i);
            int position = firstPosition + i;
            // With 3 columns, positions 2, 5 and 8 end a row and get no right line.
            if ((position + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            if (position < lastRowStart) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
