/*
 * Hands a caller a BaseFragment to display.
 */
package com.sydaro.parking.provider;

import com.sydaro.parking.base.BaseFragment;

public interface FragmentProvider {
    BaseFragment getFragment();
}
