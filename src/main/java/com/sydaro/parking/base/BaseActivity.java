package com.sydaro.parking.base;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sydaro.parking.R;
import com.sydaro.parking.view.AppBar;
import com.sydaro.parking.view.EmptyViewManager;

/**
 * Base of the app's screens. onCreate runs the hooks in this order: the content view
 * (getLayoutID(), or onSetContentView() when it is 0), mAppBar and mFragmentManager,
 * onResolveIntent, then onInitFragment on a fresh start or onRestoreData when the saved state is
 * given (the fragment manager restores the fragments itself), then onInitTitle and onPrepareData.
 * The fragments' views are made when the activity starts, after all of these.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** The title bar of the layout (R.id.app_bar), null when the layout has none. */
    protected AppBar mAppBar;
    /** The platform fragment manager: the app's fragments are android.app.Fragment. */
    protected FragmentManager mFragmentManager;
    private EmptyViewManager mEmptyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutID() != 0) {
            setContentView(getLayoutID());
        } else {
            onSetContentView();
        }
        mAppBar = (AppBar) findViewById(R.id.app_bar);
        mFragmentManager = getFragmentManager();
        onResolveIntent(getIntent());
        if (savedInstanceState == null) {
            onInitFragment();
        } else {
            onRestoreData(savedInstanceState);
        }
        onInitTitle();
        onPrepareData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveData(outState);
    }

    /**
     * The loading / retry / no-data cover over the content below the title bar; made on first use.
     */
    public EmptyViewManager getEmptyManager() {
        if (mEmptyManager == null) {
            mEmptyManager = new EmptyViewManager(this);
        }
        return mEmptyManager;
    }

    /**
     * Sets the content view when getLayoutID() returns 0.
     */
    protected void onSetContentView() {
    }

    /**
     * Called when the retry button of the empty view is tapped and no EmptyInterface is set.
     */
    public void onRetryRequested() {
    }

    protected abstract int getLayoutID();

    protected abstract void onResolveIntent(Intent intent);

    protected abstract void onInitFragment();

    protected abstract void onRestoreData(Bundle savedInstanceState);

    protected abstract void onInitTitle();

    protected abstract void onPrepareData();

    protected abstract void onSaveData(Bundle outState);
}
