/*
 * Turns a RecyclerView into a list that asks for more data when scrolling stops at its last row,
 * and shows a loading footer while that load runs. setAdapter wraps the caller's adapter in
 * WrapAdapter, which appends the views in mFootViews after the real items. setLoadDataListener
 * creates the footer and adds it to that same shared list. Because it calls notifyDataSetChanged
 * on the wrapped adapter, setAdapter must come first. onScrollStateChanged starts a load and
 * blocks further ones, and loadMoreComplate unblocks them and hides the footer.
 */
package com.sydaro.parking.view.PullToRefresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * LRecyclerView支持加载
 */
public class LRecyclerView extends RecyclerView {

    public interface LoadDataListener {
        public abstract void onLoadMore();
    }

    /**
     * Called when the bottom is reached; while it is null, scrolling never starts a load.
     */
    private XRecyclerView.OnLoadMoreListener mLoadDataListener;
    /**
     * The same list instance is handed to WrapAdapter, so a footer added here later changes the
     * wrapped item count.
     */
    private ArrayList<View> mFootViews = new ArrayList<View>();
    private Adapter mAdapter;
    private XListViewFooter mFooterView;
    /**
     * Gates loading: set false while a load runs, and left false if the caller reports there is no
     * more data.
     */
    private boolean isCanLoadingData = true;
    /**
     * True from the moment a load is triggered until loadMoreComplate.
     */
    private boolean isLoadMore = false;

    public LRecyclerView(Context context) {
        this(context, null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 功能：向RecyclerView添加底部View.
     *
     * @param view 足部view.
     */
    public void addFootView(View view) {
        // Clearing keeps at most one footer, and WrapAdapter only ever uses the view at index 0.
        mFootViews.clear();
        mFootViews.add(view);
        if (mAdapter != null && !(mAdapter instanceof WrapAdapter)) {
            mAdapter = new WrapAdapter(mFootViews, mAdapter);
        }
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    /**
     * The argument decides whether the next bottom-reach may load again; the footer is hidden and
     * reset either way.
     */
    public void loadMoreComplate(boolean isCanLoadingData) {
        this.isCanLoadingData = isCanLoadingData;
        isLoadMore = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        //滑动停止时，若已滑到底部则加载更多
        if (state == RecyclerView.SCROLL_STATE_IDLE && mLoadDataListener != null && isCanLoadingData) {
            int lastVisibleItemPosition = 0;
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // One slot per span, each filled with that span's last visible position.
                int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMax(into);
            } else {
                // Any other layout manager is cast to LinearLayoutManager.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            // Loads only when the items overflow the screen and the last adapter position is
            // visible. With 20 rows plus a footer, itemCount is 21, so lastVisibleItemPosition 20
            // triggers a load.
            if (layoutManager.getChildCount() > 0
                    && (layoutManager.getChildCount() < layoutManager.getItemCount())
                    && lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
                if (mFooterView != null) {
                    mFooterView.setVisibility(VISIBLE);
                    mFooterView.setState(XListViewFooter.STATE_LOADING);
                }
                isLoadMore = true;
                // Clearing the flag stops repeated idle events from firing onLoadMore again before
                // loadMoreComplate.
                isCanLoadingData = false;
                mLoadDataListener.onLoadMore();
            }
        }
    }

    /**
     * StaggeredGridLayoutManager类型的布局寻找最大的选项
     */
    private int findMax(int[] lastPositions) {
        // The array must be non-empty; a staggered grid has at least one span.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = new WrapAdapter(mFootViews, adapter);
        super.setAdapter(mAdapter);
        // The footer starts hidden and is shown only during loading.
        if (((WrapAdapter) mAdapter).getFootersCount() > 0) {
            mFootViews.get(0).setVisibility(GONE);
        }
    }

    public void setIsCanLoadingData(boolean isCanLoadingData) {
        this.isCanLoadingData = isCanLoadingData;
        // Needs mFooterView, so setLoadDataListener must have run first.
        mFooterView.setVisibility(VISIBLE);
    }

    public void setLoadDataListener(XRecyclerView.OnLoadMoreListener loadDataListener) {
        mLoadDataListener = loadDataListener;
        // The footer is created only once, and only if addFootView has not already supplied one.
        if (mFootViews.isEmpty()) {
            mFooterView = new XListViewFooter(this.getContext());
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFootViews.add(mFooterView);
            //需要重新通知界面显示
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 包装原有的Adapter，在列表末尾添加footer
     */
    private class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Used when a null footer list is passed, so later code never sees null.
         */
        final ArrayList<View> EMPTY_INFO_LIST = new ArrayList<View>();
        private Adapter mAdapter;
        private ArrayList<View> mFootViews;
        private int headerPosition = 0;

        public WrapAdapter(ArrayList<View> Footer, Adapter adapter) {
            this.mAdapter = adapter;
            if (Footer == null) {
                this.mFootViews = EMPTY_INFO_LIST;
            } else {
                this.mFootViews = Footer;
            }
        }

        @Override
        public int getItemViewType(int position) {

            // Positions past the real items report type -2 for the footer, so the wrapped adapter
            // must not use -2 itself.
            if (mAdapter != null && position < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(position);
            } else {
                return -2;//返回footer的类型
            }
        }

        public int getFootersCount() {
            return mFootViews.size();
        }

        /**
         * 判断某一个位置是的元素是否在footer的区域内
         */
        public boolean isFooter(int position) {
            // With 10 real items and 1 footer, the count is 11 and after is 10, so only position
            // 10 is a footer.
            int after = getItemCount() - mFootViews.size();// after 表示从第几个位置是footer
            return position < getItemCount() && position >= after;// 位置 大于开始的after 和总的个数减去
        }

        @Override
        public long getItemId(int position) {
            // Footers get id -1.
            return mAdapter != null && position < mAdapter.getItemCount() ? mAdapter
                    .getItemId(position) : -1;
        }

        public int getItemCount() {
            return mAdapter != null ? getFootersCount() + mAdapter.getItemCount() : getFootersCount();
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Footer positions are skipped because the footer view holds no bound data.
            if (position < mAdapter.getItemCount()) {
                mAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder holder;
            if (viewType == -2) {

                // Full-span parameters make the footer stretch across every column of a staggered
                // grid.
                StaggeredGridLayoutManager.LayoutParams footerParams = new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                footerParams.setFullSpan(true);

                // Every footer holder wraps the first footer view.
                mFootViews.get(0).setLayoutParams(footerParams);
                holder = new FooterViewHolder(mFootViews.get(0));

            } else {
                holder = mAdapter.onCreateViewHolder(parent, viewType);
            }
            return holder;
        }

        private class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
