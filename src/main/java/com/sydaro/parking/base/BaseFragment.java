package com.sydaro.parking.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.sydaro.parking.guide.GuideManager;
import com.sydaro.parking.guide.TourGuideHelper;
import com.sydaro.parking.status.StatusViewManager;

import java.util.ArrayList;

/**
 * Base of the app's fragments. T is the delegate interface the host activity implements; it is
 * set in onAttach. The root view (getLayoutID(), or the one a subclass's own onCreateView
 * returns) becomes mView in onViewCreated, and onViewInit runs right after.
 * The loading, empty and network-error states are swapped into the place of
 * getLoadingTargetView(); a null target shows none of them.
 */
public abstract class BaseFragment<T> extends Fragment {

    protected T mDelegate;
    protected View mView;
    protected BaseActivity mActivity;
    private StatusViewManager mStatusManager;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (BaseActivity) activity;
        mDelegate = (T) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutID() == 0) {
            return null;
        }
        return inflater.inflate(getLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        mStatusManager = null;
        onViewInit();
    }

    protected abstract int getLayoutID();

    protected abstract View getLoadingTargetView();

    protected abstract void onViewInit();

    public View findById(int id) {
        return mView == null ? null : mView.findViewById(id);
    }

    private StatusViewManager getStatusManager() {
        if (mStatusManager == null && getLoadingTargetView() != null) {
            mStatusManager = new StatusViewManager(getLoadingTargetView());
        }
        return mStatusManager;
    }

    public void showLoading(String msg) {
        if (getStatusManager() != null) {
            getStatusManager().showLoading(msg);
        }
    }

    public void hideLoading() {
        if (getStatusManager() != null) {
            getStatusManager().restore();
        }
    }

    /**
     * Shows the empty view with the message (the common one when empty) or, with toggle false,
     * the content again.
     */
    public void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (getStatusManager() == null) {
            return;
        }
        if (toggle) {
            getStatusManager().showEmpty(msg, onClickListener);
        } else {
            getStatusManager().restore();
        }
    }

    public void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        if (getStatusManager() == null) {
            return;
        }
        if (toggle) {
            getStatusManager().showNetworkError(onClickListener);
        } else {
            getStatusManager().restore();
        }
    }

    public void showEmpty() {
        toggleShowEmpty(true, null, null);
    }

    public void showNetError() {
        toggleNetworkError(true, null);
    }

    /**
     * @return true when the fragment handled the back key itself
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Shows the first-run tips of the steps not seen yet.
     */
    public void showGuide(ArrayList<TourGuideHelper.GuideStep> steps) {
        if (getActivity() != null) {
            new GuideManager(getActivity()).showSequence(steps);
        }
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
