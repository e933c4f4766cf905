/*
 * Adds pull-to-refresh and load-more to a RecyclerView. dispatchTouchEvent turns a downward drag
 * at the top into a pull distance, and setPullDistance shows it as extra top padding, reports it
 * to the pull listener and redraws. draw then paints the status text in that gap. onScrolled asks
 * for the next page at the last row. The flags mRefreshing, mLoadingMore and mHasMore gate both
 * paths and are reset only through onComplate and onRefreshComplete, which the host must call when
 * its work ends.
 */
package com.sydaro.parking.view.PullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sydaro.parking.R;

/**
 * A RecyclerView with pull-to-refresh and load-more. Dragging down while the list is at its top
 * opens a strip above the rows; releasing it past the strip's height calls OnPullRefresh and
 * keeps the strip open until onRefreshComplete (or onComplate). Scrolling to the last row calls
 * onLoadMore once, while onComplate last said there is more.
 */
public class XRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnPullRefreshListener mPullListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    /**
     * Starts false, so no load-more happens until the host first calls onComplate(true).
     */
    private boolean mHasMore;
    private boolean mPulling;
    private float mDownY;
    private int mPullDistance;
    /**
     * 50dp in pixels is both the pull needed to refresh and the open height of the strip while
     * refreshing.
     */
    private int mHeaderHeight;
    /**
     * Taken at construction; setPullDistance adds the pull to this value, not to the current
     * padding.
     */
    private int mBasePaddingTop;
    private int mTouchSlop;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBasePaddingTop = getPaddingTop();
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        // Without this the view group skips draw, and the pull text would never appear.
        setWillNotDraw(false);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Closes the refresh strip.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        // Reports 0 to the listener and restores the original top padding.
        setPullDistance(0);
    }

    /**
     * Ends a refresh or a load; hasMore tells whether reaching the end loads another page.
     */
    public void onComplate(boolean hasMore) {
        mHasMore = hasMore;
        // Clearing the flag lets the next scroll to the end load again.
        mLoadingMore = false;
        onRefreshComplete();
    }

    private void setPullDistance(int distance) {
        mPullDistance = distance;
        // The pull is shown as top padding, which pushes the rows down and leaves room for the
        // text.
        setPadding(getPaddingLeft(), mBasePaddingTop + distance, getPaddingRight(), getPaddingBottom());
        if (mPullListener != null) {
            mPullListener.onPullDistance(distance);
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a pull listener, or while a refresh runs, touches go unchanged to the list, so
        // no second pull can start.
        if (mPullListener == null || mRefreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull starts only once the finger has moved down past the touch slop while the
                // list cannot scroll further up.
                if (!mPulling && dy > mTouchSlop && !canScrollVertically(-1)) {
                    mPulling = true;
                    mPullListener.onPullEnable(true);
                    // The rows below stop tracking this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The synthetic cancel makes the list and its rows drop this gesture, so the
                    // drag neither scrolls nor clicks.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // Half the drag past the slop: with a slop of 16px, a 216px drag opens 100px.
                    setPullDistance((int) Math.max(0, (dy - mTouchSlop) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    mPullListener.onPullEnable(false);
                    // A cancelled gesture never refreshes. A release short of mHeaderHeight
                    // springs back to 0.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mHeaderHeight) {
                        mRefreshing = true;
                        // Snaps to exactly the strip height, which stays open until
                        // onRefreshComplete.
                        setPullDistance(mHeaderHeight);
                        mPullListener.OnPullRefresh();
                    } else {
                        setPullDistance(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls count, and only with a LinearLayoutManager, which can report the
        // last visible position.
        if (dy <= 0 || !mHasMore || mLoadingMore || mRefreshing || mLoadMoreListener == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int count = layoutManager.getItemCount();
        // With 20 items the load fires when position 19 shows. Setting mLoadingMore first stops
        // the following scroll callbacks from firing it again.
        if (count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            mLoadingMore = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mPullDistance > 0) {
            int text = mRefreshing ? R.string.view_refreshing
                    : mPullDistance >= mHeaderHeight ? R.string.view_release_to_refresh : R.string.view_pull_to_refresh;
            // Centres the text in the gap. For a 100px pull the baseline sits half the text's
            // height below y = 50, since ascent is negative.
            float y = mBasePaddingTop + mPullDistance / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(getResources().getString(text), getWidth() / 2f, y, mTextPaint);
        }
    }
}
