/*
 * Builds the footer row in code: a small spinner followed by a grey hint text, centred, with 10dp
 * of padding. setState is the only switch between states. It shows the spinner just for
 * STATE_LOADING and picks the hint string for the state.
 */
package com.sydaro.parking.view.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydaro.parking.R;

/**
 * The "load more" row at the end of a list: STATE_NORMAL, STATE_READY (release to load),
 * STATE_LOADING (spinner) and STATE_NO_MORE.
 */
public class XListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    private ProgressBar mProgress;
    private TextView mHint;

    public XListViewFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 10dp in pixels, used for the row's padding and for the gap left of the hint.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(mProgress);
        mHint = new TextView(context);
        // A fixed resource id lets the hint be found by findViewById.
        mHint.setId(R.id.xlistview_footer_hint);
        mHint.setTextColor(Color.GRAY);
        mHint.setPadding(padding, 0, 0, 0);
        addView(mHint);
        // Starts hidden-spinner with the normal hint, so the row is complete before the first
        // setState from outside.
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        // GONE rather than INVISIBLE, so the hint centres alone when no spinner shows.
        mProgress.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        switch (state) {
            case STATE_READY:
                mHint.setText(R.string.view_footer_ready);
                break;
            case STATE_LOADING:
                mHint.setText(R.string.view_footer_loading);
                break;
            case STATE_NO_MORE:
                mHint.setText(R.string.view_footer_no_more);
                break;
            // STATE_NORMAL and any value outside the four constants show the normal hint.
            default:
                mHint.setText(R.string.view_footer_normal);
                break;
        }
    }
}
