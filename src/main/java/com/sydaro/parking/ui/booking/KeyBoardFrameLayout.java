/*
 * Extends FrameLayout so that, after the normal size handling, every size change is passed on to
 * one optional listener, letting the host react when the layout grows or shrinks.
 */
package com.sydaro.parking.ui.booking;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class KeyBoardFrameLayout extends FrameLayout {
    private OnResizeListener resizeListener;

    public KeyBoardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, only the superclass work runs. Setting a listener replaces the
        // previous one.
        if (this.resizeListener != null)
            this.resizeListener.onResize(w, h, oldw, oldh);
    }

    public void setOnResizeListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    public static abstract interface OnResizeListener {
        public abstract void onResize(int w, int h, int oldw, int oldh);
    }
}
