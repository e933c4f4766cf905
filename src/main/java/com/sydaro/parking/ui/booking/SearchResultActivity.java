package com.sydaro.parking.ui.booking;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.booking.CarBarnEn;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.booking.ParkinglotListEn;
import com.sydaro.parking.entity.booking.SearchBookingEn;
import com.sydaro.parking.ui.map.MapFragment;
import com.sydaro.parking.utils.DistanceCalculator;

import java.util.ArrayList;

/**
 * Shows search results as a list and lets the user switch to a map of the same lots; both
 * fragments are kept after first use.
 */
public class SearchResultActivity extends BaseActivity implements SearchResultFragment.ResultProvider,MapFragment.MapDelegate {

    private SearchBookingEn searchParams;
    private String searchWord;
    private MapFragment mapFragment;
    private SearchResultFragment resultFragment;
    private BaseFragment currentFragment;
    private CarBarnEn carBarnResult;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        searchParams = savedInstanceState.getParcelable("SearchBookingEn");
        searchWord = savedInstanceState.getString("SearchWord");
        // The fragment manager has put the shown fragment back.
        currentFragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.fl_searchResult);
        // A map shown at the time gets the car barns it asks for.
        if (currentFragment instanceof MapFragment) mapFragment = (MapFragment) currentFragment;
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("SearchBookingEn",searchParams);
        outState.putString("SearchWord",searchWord);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        searchParams = intent.getParcelableExtra("SearchBookingEn");
        searchWord = intent.getStringExtra("SearchWord");
    }

    public static void launch(Context context,SearchBookingEn queryResult,String word) {
        Intent searchResultIntent = new Intent(context,SearchResultActivity.class);
        searchResultIntent.putExtra("SearchBookingEn",queryResult);
        searchResultIntent.putExtra("SearchWord",word);
        context.startActivity(searchResultIntent);
    }

    /**
     * 控制fragment的转换，让map和result都进行缓存，不重新put
     */
    private void showFragment(BaseFragment target) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The first time a fragment is shown it is added; after that it is shown. Either way the
        // current one is hidden, so neither is rebuilt and the map does not lie over the list.
        if (!target.isAdded()) {
            if (currentFragment != null) transaction.hide(currentFragment);
            transaction.add(R.id.fl_searchResult,target);
        }else {
            transaction.hide(currentFragment).show(target);
        }
        // The first fragment gets no back-stack entry, so Back from the list leaves the screen.
        if (currentFragment != null) {
            transaction.addToBackStack(null);
        }
        // Allows a commit after state is saved, so a switch late in the lifecycle does not throw.
        transaction.commitAllowingStateLoss();
        currentFragment = target;
    }

    private BaseFragment getMapFragment() {
        if (mapFragment == null) {
            mapFragment = new MapFragment();
        }
        return mapFragment;
    }

    private SearchResultFragment getResultFragment() {
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
        }
        return resultFragment;
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.search_btn_search));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        /** 添加菜单选项，点击后跳转到地图界面 */
        mAppBar.addMenu(this,R.drawable.topbar_icon_location);
        mAppBar.getMenu(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(getMapFragment());
            }
        });
    }

    private boolean mapMode = false;

    @Override
    public void onBackPressed() {
        if (!currentFragment.onBackPressed()) {
            super.onBackPressed();
            // A Back that pops the map off the back stack shows the list again.
            currentFragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.fl_searchResult);
        }
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void onInitFragment() {
        showFragment(getResultFragment());
    }


    @Override
    public String getKeyword() {
        return searchWord;
    }

    /**
     * Turns each lot into a CarBarnListEn with its distance from the given position, then hands
     * them to the map; lot coordinates must parse as doubles or this throws.
     */
    @Override
    public void requestCarBarns(double lat, double lng) {
        if (searchParams != null) {
            int parkingLots_size = searchParams.getParkinglotList().size();
            carBarnResult = new CarBarnEn();
            ArrayList<CarBarnListEn> carbarns = new ArrayList<CarBarnListEn>();
            for (int i =0; i < parkingLots_size; i++) {
                ParkinglotListEn parkinglotListEn = searchParams.getParkinglotList().get(i);
                // Both points go in as longitude then latitude (cb_lb, cb_db).
                String distance = DistanceCalculator.getInstance().calculateDistance(lng, lat,
                        Double.parseDouble(parkinglotListEn.getCb_lb()),
                        Double.parseDouble(parkinglotListEn.getCb_db()));
                CarBarnListEn carbar = new CarBarnListEn(parkinglotListEn.getCb_id(), parkinglotListEn.getCb_name(),
                        parkinglotListEn.getCb_lb(), parkinglotListEn.getCb_db(), distance);
                carbarns.add(carbar);
            }
            carBarnResult.setCarbarnList(carbarns);
            // Relies on mapFragment already existing, which holds once the map menu has been used
            // (or a shown map was restored).
            mapFragment.showCarBarns(carBarnResult.getCarbarnList());
        }
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public ArrayList<CarBarnListEn> getCarBarns() {
        return carBarnResult == null ? null : carBarnResult.getCarbarnList();
    }

    @Override
    public ArrayList<ParkinglotListEn> getItems() {
        return searchParams.getParkinglotList();
    }
}
