/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): one button of a swipe
 * menu, drawn as its title on its background.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    Drawable background;
    int width;
    String title;
    int titleSize = 14;
    int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
    }

    /** The button's background. */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** The button's width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** The button's text. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** The text size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    /** The text colour. */
    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
