/*
 * Hosts the parking search form in the fl_search container and runs the network lookups the form
 * asks for through SearchDelegate. searchPlaces fetches the car barns matching a key, stores them
 * for getMatchingCarBarns, and tells the form to show them. searchParkingLots fetches lots for a
 * query and then opens either a single lot's detail page or a results screen. A car barn passed in
 * the launch intent is exposed through getSelectedCarBarn.
 */
package com.sydaro.parking.ui.booking;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.booking.CarBarnEn;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.booking.ParkinglotListEn;
import com.sydaro.parking.entity.booking.QueryLotJsonEn;
import com.sydaro.parking.entity.booking.SearchBookingEn;
import com.sydaro.parking.ui.map.MapFragment;
import com.sydaro.parking.ui.parking.ParkingDetailActivity;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;

import java.util.ArrayList;

public class SearchActivity
        extends BaseActivity
        implements SearchFragment.SearchDelegate,
        MapFragment.MapDelegate {
    private BaseFragment currentFragment;
    private ArrayList<ParkinglotListEn> parkingLots =  new ArrayList<>();
    private CarBarnListEn selectedCarBarn;
    private SearchFragment searchFragment;

    private ArrayList<CarBarnListEn> carBarnList =  new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void startWithCarBarn(Context context, CarBarnListEn carBarnListEn ){
        Intent intent = new Intent(context, SearchActivity.class);
        // This key must match the one read in onResolveIntent.
        intent.putExtra("carBarnListEn", carBarnListEn);

        context.startActivity(intent);
    }

    /**
     * A fragment that is not yet attached is added. An attached one is shown, and the current one
     * is hidden. A back-stack entry is pushed only when a fragment was already showing, so Back
     * cannot pop the first fragment and leave the container empty. commitAllowingStateLoss lets
     * this run after state is saved without throwing. currentFragment is updated last so the next
     * switch hides the right fragment.
     */
    private void switchFragment(BaseFragment fragment) {
        FragmentTransaction ft = this.mFragmentManager.beginTransaction();

        if (!fragment.isAdded()) {
            ft.add(R.id.fl_search, fragment);
        }
        else {
            ft.hide(this.currentFragment).show(fragment);
        }

        if (this.currentFragment != null) {
            ft.addToBackStack(null);
        }

        ft.commitAllowingStateLoss();
        this.currentFragment = fragment;
    }

    /**
     * The form is created lazily and reused. onRestoreData swaps in the instance the fragment
     * manager restored.
     */
    private SearchFragment getSearchFragment() {

        if (this.searchFragment == null) {
            this.searchFragment = new SearchFragment();
        }
        return this.searchFragment;
    }

    @Override
    public ArrayList<ParkinglotListEn> getParkingLots() {
        return this.parkingLots;
    }

    @Override
    public void requestCarBarns(double latitude, double longitude) {
    }

    @Override
    public void searchParkingLots(final QueryLotJsonEn queryLotJsonEn) {
        // The loading state is shown before the request, and both callback paths reset it to
        // normal.
        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);

        // Results are handled only from the string given to onError, which is parsed as a
        // SearchBookingEn. onComplete only clears the loading state.
        SearchBookingEn.requestData(queryLotJsonEn, new Callback() {
            @Override
            public void onError(String error) {
                Log.w("SearchActivity", error);
                SearchBookingEn searchBookingEn = JsonUtils.parseJson(error, SearchBookingEn.class);
                handleSearchResult(searchBookingEn, queryLotJsonEn);

                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
            }

            @Override
            public void onComplete() {
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
            }


        });
    }

    //查询结果处理
    public void handleSearchResult(SearchBookingEn searchBookingEn, QueryLotJsonEn queryLotJsonEn){
        // A null result, such as one from a string that failed to parse, does nothing. A result
        // with flag "0" and three lots opens lot 0. Flag "0" with an empty list, or any other
        // flag, goes to SearchResultActivity together with the query's cb_name.
        if(searchBookingEn != null) {
            // flag "0" with at least one lot opens the first lot's detail page directly
            if (searchBookingEn.getFlag().equals("0") &&
                    searchBookingEn.getParkinglotList() != null &&
                    searchBookingEn.getParkinglotList().size() > 0) {
                ParkingDetailActivity.start(this, searchBookingEn.getParkinglotList().get(0));

            } else {
                SearchResultActivity.launch(this, searchBookingEn, queryLotJsonEn.getCb_name());
            }
        }
    }


    @Override
    public void searchPlaces(String key){

         // If parsing yields null, carBarnList keeps the previous matches, but the form is still
         // told to redisplay.
         CarBarnEn.requestData(key, new Callback() {
            @Override
            public void onError(String error) {
                CarBarnEn carBarnEn = JsonUtils.parseJson(error, CarBarnEn.class);
                if (carBarnEn != null) {
                    // This replaces the list reference, and getMatchingCarBarns returns this same
                    // list object.
                    carBarnList = carBarnEn.getCarbarnList();

                }
                searchFragment.showParkingLots();
            }

            @Override
            public void onComplete() {

            }
        });

    }



    @Override
    public boolean isLoggedIn() {
        // The result is constant, so callers always see a logged-out state here.
        return false;
    }

    @Override
    public ArrayList<CarBarnListEn> getCarBarns() {

        // This returns null rather than a list, so callers of this method must handle null.
        return null;
    }

    @Override
    public ArrayList<CarBarnListEn> getMatchingCarBarns() {
        return carBarnList;
    }

    @Override
    public CarBarnListEn getSelectedCarBarn() {

        return this.selectedCarBarn;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance to handle Back. The default behaviour,
        // popping the back stack or finishing, runs only when the fragment returns false.
        if (!this.currentFragment.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onInitFragment() {
        // The form is the first fragment, so switchFragment pushes no back-stack entry for it.
        switchFragment(getSearchFragment());
    }

    @Override
    protected void onInitTitle() {
        this.mAppBar.setTitleCompoundDrawables(this, getString(R.string.app_name),
                R.drawable.topbar_logo, 0, 0, 0);
        this.mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        this.mAppBar.canFinishActivity();
    }

    @Override
    protected void onPrepareData() {

        // selectedCarBarn is null when the activity was opened with start(), which sets no extra.
        if (this.selectedCarBarn != null) {
            Log.w("SearchActivity", this.selectedCarBarn.getCb_name());
        }

    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // This is null when the intent has no "carBarnListEn" extra.
        this.selectedCarBarn = intent.getParcelableExtra("carBarnListEn");
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        // The fragment manager has put the search form back; that one is the form to talk to.
        this.searchFragment = (SearchFragment) this.mFragmentManager.findFragmentById(R.id.fl_search);
        // currentFragment must point to the restored form as well, so onBackPressed and later
        // hides in switchFragment act on it.
        this.currentFragment = this.searchFragment;
    }

    /**
     * Nothing is saved here, so after recreation carBarnList and parkingLots begin as the new
     * empty lists from their initialisers.
     */
    @Override
    protected void onSaveData(Bundle bundle) {
    }
}
