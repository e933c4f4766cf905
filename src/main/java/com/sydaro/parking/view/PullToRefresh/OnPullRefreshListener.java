/*
 * Callback for pull-to-refresh: OnPullRefresh is required, and the other hooks do nothing by
 * default.
 */
package com.sydaro.parking.view.PullToRefresh;

/**
 * 下拉刷新接口
 *
 */
public abstract class OnPullRefreshListener {
    protected void onPullEnable(boolean enable) {
    }

    protected void onPullDistance(int distance) {
    }

    public abstract void OnPullRefresh();
}
