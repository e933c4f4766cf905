/*
 * Switches fragments for the parking list: loadData asks MapFragmentProvider for a fragment and
 * hands it to the inherited delegate's onAction.
 */
package com.sydaro.parking.presenter.parking;

import android.app.Activity;

import com.sydaro.parking.base.FragmentSwitcher;
import com.sydaro.parking.provider.FragmentProvider;
import com.sydaro.parking.provider.map.MapFragmentProvider;

public class ParkingListPresenter extends FragmentSwitcher{

    private FragmentProvider model =null;

    public ParkingListPresenter(Activity activity) {
        super(activity);
        model=new MapFragmentProvider();
    }

    public void loadData(){
        delegate.onAction(model.getFragment());
    }
}
