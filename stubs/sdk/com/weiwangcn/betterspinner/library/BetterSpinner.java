/*
 * Stand-in for the BetterSpinner library (com.weiwangcn.betterspinner.library): a dropdown text
 * field. It cannot be typed into; a tap opens the list of all the adapter's items (the text never
 * filters them), and picking one puts it in the field and calls the item click listener.
 */
package com.weiwangcn.betterspinner.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class BetterSpinner extends AutoCompleteTextView {

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public BetterSpinner(Context context) {
        this(context, null);
    }

    public BetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setCursorVisible(false);
        setFocusable(false);
        setClickable(true);
        arrowPaint.setColor(Color.GRAY);
    }

    /** A tap opens the dropdown, or closes it when open. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        if (isPopupShowing()) {
            dismissDropDown();
        } else if (getAdapter() != null && getAdapter().getCount() > 0) {
            showDropDown();
        }
        return super.performClick();
    }

    /** No filtering: the dropdown always lists every item. */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }

    /** A small grey down arrow at the right edge. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getTextSize() / 3;
        float cx = getScrollX() + getWidth() - getPaddingRight() - size * 1.5f;
        float cy = getHeight() / 2f;
        arrow.reset();
        arrow.moveTo(cx - size, cy - size / 2);
        arrow.lineTo(cx + size, cy - size / 2);
        arrow.lineTo(cx, cy + size / 2);
        arrow.close();
        canvas.drawPath(arrow, arrowPaint);
    }
}
