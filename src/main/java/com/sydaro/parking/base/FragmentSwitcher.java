package com.sydaro.parking.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.sydaro.parking.utils.PrefsHelper;

/**
 * Adds or shows fragments in one container and remembers the active fragment id in preferences
 * across restarts.
 */
public abstract class FragmentSwitcher<T extends Delegate> {
    protected Context context = null;
    protected T delegate;
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;

    /**
     * The activity must implement Delegate; the cast to T is unchecked, so a wrong type surfaces
     * only when a T method is called.
     */
    public FragmentSwitcher(Activity activity) {
        if (!(activity instanceof Delegate)) {
            throw new ClassCastException("activity must extends BaseActivity of " + this.getClass().toString());
        }
        try {
            this.delegate = (T) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("activity must implements delegate of " + this.getClass().toString());
        }

        this.context = activity;
        this.fragmentManager = activity.getFragmentManager();
    }

    /**
     * When nothing is held in memory, the saved id is looked up; with -1 or a stale id this
     * returns null.
     */
    public BaseFragment getCurrentFragment() {
        if (currentFragment == null) {
            int activeFragment = PrefsHelper.getInstance(context).getInt("mActiveFragment", -1);
            currentFragment = (BaseFragment) fragmentManager.findFragmentById(activeFragment);
        }
        return currentFragment;
    }

    /**
     * A fragment added for the first time does not hide the current one, so both can stay visible.
     */
    public void showFragment(BaseFragment fragment, int addressOfLayout) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(addressOfLayout, fragment);
        } else {
            transaction.hide(getCurrentFragment()).show(fragment);
        }
        // Commits even after state is saved, so this change can be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        PrefsHelper.getInstance(context).putInt("mActiveFragment", currentFragment.getId());
    }
}
