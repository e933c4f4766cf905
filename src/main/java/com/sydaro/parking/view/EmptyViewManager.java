/*
 * Builds, on the first setType call other than NORMAL, a white clickable cover holding a progress
 * bar, a message and a retry button. It is appended to the window's android.R.id.content
 * FrameLayout and reused on every later call. setType picks which of the three children show.
 * placeBelowAppBar sets the cover's top margin so it starts at the bottom edge of R.id.app_bar,
 * and it runs again after each layout of the bar. The bar is looked up when the cover is first
 * built, so a bar added to the activity afterwards gets no layout listener.
 */
package com.sydaro.parking.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;

/**
 * Covers the activity's content below the title bar with a loading, retry or no-data view;
 * EmptyStyle_NORMAL shows the content again. The retry button calls the EmptyInterface set, or
 * the activity's onRetryRequested when none is set.
 */
public class EmptyViewManager {

    public enum EmptyStyle {
        EmptyStyle_LOADING, EmptyStyle_NORMAL, EmptyStyle_RETRY, EmptyStyle_NODATA
    }

    public interface EmptyInterface {
        void doRetry();
    }

    private Activity mActivity;
    private EmptyInterface mEmptyInterface;
    /**
     * The cover and its three children stay null until the first setType call that is not NORMAL.
     */
    private LinearLayout mCover;
    private ProgressBar mProgress;
    private TextView mMessage;
    private Button mRetry;

    public EmptyViewManager(Activity activity) {
        mActivity = activity;
    }

    public EmptyInterface getmEmptyInterface() {
        return mEmptyInterface;
    }

    public void setEmptyInterface(EmptyInterface emptyInterface) {
        mEmptyInterface = emptyInterface;
    }

    public void setType(EmptyStyle style) {
        // NORMAL never creates the cover; called before any other style, it does nothing.
        if (style == EmptyStyle.EmptyStyle_NORMAL) {
            if (mCover != null) {
                mCover.setVisibility(View.GONE);
            }
            return;
        }
        ensureCover();
        // LOADING shows the spinner, RETRY shows the button, and NODATA shows neither, only its
        // message.
        mProgress.setVisibility(style == EmptyStyle.EmptyStyle_LOADING ? View.VISIBLE : View.GONE);
        mRetry.setVisibility(style == EmptyStyle.EmptyStyle_RETRY ? View.VISIBLE : View.GONE);
        if (style == EmptyStyle.EmptyStyle_LOADING) {
            mMessage.setText(R.string.view_empty_loading);
        } else if (style == EmptyStyle.EmptyStyle_RETRY) {
            mMessage.setText(R.string.view_empty_retry_msg);
        } else {
            mMessage.setText(R.string.view_empty_nodata);
        }
        // The margin is computed again on each show, because the bar may have been laid out since
        // the last one.
        placeBelowAppBar();
        mCover.setVisibility(View.VISIBLE);
        // Views added to the content later would draw over the cover; bringToFront moves it to the
        // end of the child list so it draws on top.
        mCover.bringToFront();
    }

    private void ensureCover() {
        if (mCover != null) {
            return;
        }
        mCover = new LinearLayout(mActivity);
        mCover.setId(R.id.empty_view);
        mCover.setOrientation(LinearLayout.VERTICAL);
        mCover.setGravity(Gravity.CENTER);
        mCover.setBackgroundColor(Color.WHITE);
        // Swallows the taps so that the content below cannot be used while covered.
        mCover.setClickable(true);

        mProgress = new ProgressBar(mActivity);
        mCover.addView(mProgress);

        mMessage = new TextView(mActivity);
        mMessage.setId(R.id.empty_view_msg);
        mMessage.setTextColor(Color.GRAY);
        mMessage.setGravity(Gravity.CENTER);
        // These are raw pixels, not dp.
        mMessage.setPadding(0, 20, 0, 20);
        mCover.addView(mMessage);

        mRetry = new Button(mActivity);
        mRetry.setId(R.id.empty_view_retry);
        mRetry.setText(R.string.view_empty_retry);
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set EmptyInterface takes precedence; with neither an interface nor a
                // BaseActivity, the tap does nothing.
                if (mEmptyInterface != null) {
                    mEmptyInterface.doRetry();
                } else if (mActivity instanceof BaseActivity) {
                    ((BaseActivity) mActivity).onRetryRequested();
                }
            }
        });
        mCover.addView(mRetry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The cast throws ClassCastException if the content view is not a FrameLayout.
        FrameLayout content = (FrameLayout) mActivity.findViewById(android.R.id.content);
        content.addView(mCover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Only one listener is attached, when the cover is built; if the bar does not exist yet,
        // later bar layouts do not move the cover.
        View appBar = mActivity.findViewById(R.id.app_bar);
        if (appBar != null) {
            appBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Posted: the margin must not change in the middle of a layout pass.
                    mCover.post(new Runnable() {
                        @Override
                        public void run() {
                            placeBelowAppBar();
                        }
                    });
                }
            });
        }
    }

    /**
     * Keeps the title bar (and its back button) usable: the cover starts below it.
     */
    private void placeBelowAppBar() {
        View appBar = mActivity.findViewById(R.id.app_bar);
        int top = 0;
        // Before the bar's first layout its height is 0, so the cover starts at the top of the
        // content until the layout listener runs.
        if (appBar != null && appBar.getHeight() > 0) {
            int[] barPos = new int[2];
            int[] contentPos = new int[2];
            appBar.getLocationInWindow(barPos);
            ((View) mCover.getParent()).getLocationInWindow(contentPos);
            // Example: the bar at window y 80, 112 px high, inside content that also starts at 80,
            // gives a margin of 112. A bar above the content (at y 0, 80 px high, content at 80)
            // gives 0, and max turns any negative result into 0.
            top = Math.max(0, barPos[1] + appBar.getHeight() - contentPos[1]);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCover.getLayoutParams();
        // setLayoutParams requests a new layout, so skipping it when the margin is unchanged stops
        // each posted update from forcing yet another layout pass.
        if (params.topMargin != top) {
            params.topMargin = top;
            mCover.setLayoutParams(params);
        }
    }
}
