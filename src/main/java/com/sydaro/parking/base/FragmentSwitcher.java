package com.sydaro.parking.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.sydaro.parking.utils.PrefsHelper;

/**
 * Adds or shows fragments in one container and remembers the active fragment's tag in preferences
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
     * When nothing is held in memory, the saved tag is looked up; with none or a stale tag this
     * returns null.
     */
    public BaseFragment getCurrentFragment() {
        if (currentFragment == null) {
            String activeFragment = PrefsHelper.getInstance(context).getString("mActiveFragmentTag");
            currentFragment = (BaseFragment) fragmentManager.findFragmentByTag(activeFragment);
        }
        return currentFragment;
    }

    /**
     * A fragment added for the first time is tagged with its class name (the container's id is
     * shared by all its fragments) and hides the current one.
     */
    public void showFragment(BaseFragment fragment, int addressOfLayout) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            if (getCurrentFragment() != null) {
                transaction.hide(getCurrentFragment());
            }
            transaction.add(addressOfLayout, fragment, fragment.getClass().getName());
        } else {
            transaction.hide(getCurrentFragment()).show(fragment);
        }
        // Commits even after state is saved, so this change can be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        PrefsHelper.getInstance(context).putString("mActiveFragmentTag", currentFragment.getTag());
    }
}
