package com.sydaro.parking.view.list;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.view.PullToRefresh.XListViewFooter;

/**
 * A ListView with pull-to-refresh and load-more. Dragging down at the top calls onStartPullDown
 * and opens a header; releasing it past its full height calls onRefresh. Scrolling to the end
 * (or tapping the footer) calls onLoadMore, unless onLoadComplete last said there is no more.
 * Both stay shown until onLoadComplete.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onStartPullDown();
    }

    private IXListViewListener mListener;
    private TextView mHeader;
    private XListViewFooter mFooter;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private boolean mPulling;
    private float mDownY;
    private int mHeaderHeight;
    private int mTouchSlop;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = new TextView(context);
        mHeader.setId(R.id.xlistview_header);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.GRAY);
        mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        addHeaderView(mHeader, null, false);

        mFooter = new XListViewFooter(context);
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooter, null, false);
        showFooter(false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh or a load.
     *
     * @param noMore true when the last page has come: the end no longer loads more
     */
    public void onLoadComplete(boolean noMore) {
        mRefreshing = false;
        mLoadingMore = false;
        mNoMore = noMore;
        setHeaderHeight(0);
        showFooter(dataCount() > 0);
        mFooter.setState(noMore ? XListViewFooter.STATE_NO_MORE : XListViewFooter.STATE_NORMAL);
    }

    private int dataCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    /**
     * A list row takes its space even when gone, so a hidden footer gets the height 0. The list's
     * own layout params are kept: they mark the footer as a view the list must not reuse as a row.
     */
    private void showFooter(boolean show) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mFooter.getLayoutParams();
        if (params == null) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = show ? AbsListView.LayoutParams.WRAP_CONTENT : 0;
        mFooter.setLayoutParams(params);
    }

    /** The list measures a row of height 0 as wrap content, so the header's own height follows too. */
    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
        mHeader.setHeight(height);
        mHeader.setText(mRefreshing ? R.string.view_refreshing
                : height >= mHeaderHeight ? R.string.view_release_to_refresh : R.string.view_pull_to_refresh);
    }

    private void startLoadMore() {
        // Only after a page is shown: the host reads its last item to ask for the next page.
        if (mListener == null || mNoMore || mLoadingMore || mRefreshing || dataCount() == 0) {
            return;
        }
        mLoadingMore = true;
        showFooter(true);
        mFooter.setState(XListViewFooter.STATE_LOADING);
        mListener.onLoadMore();
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener == null || mRefreshing) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mPulling && dy > mTouchSlop && atTop()) {
                    mPulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    mListener.onStartPullDown();
                }
                if (mPulling) {
                    setHeaderHeight((int) Math.max(0, (dy - mTouchSlop) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mHeader.getLayoutParams().height >= mHeaderHeight) {
                        mRefreshing = true;
                        setHeaderHeight(mHeaderHeight);
                        mListener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only once the list is taller than the screen: a short list loads more by a tap on the footer.
        if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}
