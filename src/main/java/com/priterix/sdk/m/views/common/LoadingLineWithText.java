/*
 * Draws a grey track and an orange filled segment from the stored percentage, with the text "n%"
 * just above the line where the fill ends. setValue clamps and redraws. onDraw works out every
 * position from the current size and padding on each pass.
 */
package com.priterix.sdk.m.views.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress line with its percentage written at the end of the filled part. Used in layouts.
 */
public class LoadingLineWithText extends View {

    private int value = 0;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoadingLineWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width and text size are given in dp and multiplied by density, so 4 and 12 keep
        // their size across screens.
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.parseColor("#FF8A00"));
        textPaint.setTextSize(12 * density);
    }

    /**
     * @param value percent, kept within 0..100
     */
    public void setValue(int value) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = value + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // The track stops one text width short of the right padding, so the label still fits
        // inside the view at 100%.
        float right = getWidth() - getPaddingRight() - textWidth;
        float y = getHeight() / 2f;
        // Example: left 0, right 200 and value 25 give end 50.
        float end = left + (right - left) * value / 100f;

        linePaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(left, y, right, y, linePaint);
        linePaint.setColor(Color.parseColor("#FF8A00"));
        canvas.drawLine(left, y, end, y, linePaint);
        // The baseline sits one stroke width above the line, so the label does not overlap it.
        canvas.drawText(text, end, y - linePaint.getStrokeWidth(), textPaint);
    }
}
