/*
 * Fragment with no loading target view, a layout ID of 0 and an empty view setup step.
 */
package com.sydaro.parking.ui.user;

import android.view.View;

import com.sydaro.parking.base.BaseFragment;

public class FeedBackFragment extends  BaseFragment {
    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected void onViewInit() {

    }
}
