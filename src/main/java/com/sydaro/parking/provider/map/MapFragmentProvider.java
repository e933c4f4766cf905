/*
 * Provides the map screen's fragment and answers its delegate queries with fixed values.
 */
package com.sydaro.parking.provider.map;

import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.provider.FragmentProvider;
import com.sydaro.parking.ui.map.MapFragment;

import java.util.ArrayList;

public class MapFragmentProvider implements FragmentProvider, MapFragment.MapDelegate {
    private BaseFragment fragment;

    @Override
    public BaseFragment getFragment() {
        // Created on the first call; later calls return the same instance.
        if (fragment == null) {
            fragment = new MapFragment();
        }
        return fragment;
    }

    @Override
    public void requestCarBarns(double lat, double lon) {

    }


    @Override
    public boolean isLoggedIn() {
        // Always reports not logged in.
        return false;
    }

    @Override
    public ArrayList<CarBarnListEn> getCarBarns() {
        // Returns null, not an empty list, so callers must check for null.
        return null;
    }
}
