/*
 * Draws a progress ring: the optional pinned drawable fills the largest top-left square of the
 * view, and a stroked arc over it sweeps in proportion to mProgress over mMax. Each setter stores
 * its value and calls invalidate, so onDraw always paints the latest state. With no size from the
 * parent, the view asks for a 48dp square.
 */
package com.sydaro.parking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * A round progress indicator: the pinned drawable as its background and an arc that grows from
 * the top with the progress (0..max).
 */
public class ProgressButton extends View {

    private int mMax = 100;
    private int mProgress;
    private Drawable mPinnedDrawable;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();
    private int mSize;

    public ProgressButton(Context context) {
        super(context);
        // 48dp in pixels is the preferred size and sets the stroke width to a tenth of it. At
        // density 2 that is 96px with a 9.6px stroke.
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mSize / 10f);
        mPaint.setColor(Color.parseColor("#2196F3"));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to the current max: with max 100, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public void setPinnedDrawable(Drawable drawable) {
        mPinnedDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps mSize unless the parent demands an exact size or allows less.
        setMeasuredDimension(resolveSize(mSize, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        if (mPinnedDrawable != null) {
            mPinnedDrawable.setBounds(0, 0, size, size);
            mPinnedDrawable.draw(canvas);
        }
        // Insetting by half the stroke keeps the stroke inside the square. A 96px square with a
        // 9.6px stroke gives an oval from 4.8 to 91.2.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, size - inset, size - inset);
        if (mMax > 0) {
            // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise, so 25 of 100
            // draws a quarter ring. A max of zero or less draws no arc.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
