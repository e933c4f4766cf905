/*
 * Stand-in for the helloJp WheelView library (com.jp.wheelview): a vertical wheel of strings with
 * one selected row in the middle. Dragging or flinging scrolls it; when the motion stops the wheel
 * snaps to a row and tells the listener.
 */
package com.jp.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

public class WheelView extends View {

    /** Selection listener. */
    public interface OnSelectListener {
        /** The wheel has stopped on the row at index, whose text is given. */
        void endSelect(int index, String text);

        /** While moving, the row at index has reached the middle. */
        void selecting(int index, String text);
    }

    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final float itemHeight;
    private ArrayList<String> data = new ArrayList<>();
    private int selected;
    /** Scroll position in pixels: row i is in the middle at i * itemHeight. */
    private float scrollPos;
    private float lastY;
    private VelocityTracker velocityTracker;
    private OnSelectListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = textSize * 2.2f;
        scroller = new Scroller(context);
    }

    /** Replaces the rows; the selection stays at its index, kept within the new rows. */
    public void setData(ArrayList<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        setDefault(selected);
        requestLayout();
    }

    /** Selects the row at index without telling the listener. */
    public void setDefault(int index) {
        scroller.forceFinished(true);
        selected = Math.max(0, Math.min(index, data.size() - 1));
        scrollPos = selected * itemHeight;
        invalidate();
    }

    /** The text of the selected row, or "" when the wheel is empty. */
    public String getSelectedText() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    /** Sets the selection listener. */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (String s : data) {
            textWidth = Math.max(textWidth, paint.measureText(s));
        }
        int width = (int) (textWidth + itemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The middle row in dark text between two lines, the rows around it in grey. */
    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (data.isEmpty()) {
            return;
        }
        int first = Math.max(0, (int) ((scrollPos - centerY) / itemHeight) - 1);
        int last = Math.min(data.size() - 1, (int) ((scrollPos + centerY) / itemHeight) + 1);
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - scrollPos;
            paint.setColor(i == selected ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            canvas.drawText(data.get(i), centerX, y + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(scrollPos + lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > 300) {
                    scroller.fling(0, (int) scrollPos, 0, -velocity, 0, 0, 0,
                            (int) ((data.size() - 1) * itemHeight));
                    invalidate();
                } else {
                    endMove();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
        }
        if (scroller.isFinished()) {
            endMove();
        } else {
            invalidate();
        }
    }

    /** Scrolls to pos (kept within the rows); a new middle row is reported as "selecting". */
    private void moveTo(float pos) {
        scrollPos = Math.max(0, Math.min(pos, (data.size() - 1) * itemHeight));
        int row = Math.round(scrollPos / itemHeight);
        if (row != selected) {
            selected = row;
            if (listener != null) {
                listener.selecting(selected, data.get(selected));
            }
        }
        invalidate();
    }

    /** Snaps to the selected row and reports it as the end of the selection. */
    private void endMove() {
        scrollPos = selected * itemHeight;
        invalidate();
        if (listener != null) {
            listener.endSelect(selected, data.get(selected));
        }
    }
}
