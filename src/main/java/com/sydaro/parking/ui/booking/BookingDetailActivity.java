/*
 * Shows one reservation's details and, from a menu item, a map with navigation to its car barn,
 * loading data by the reserve id from the starting intent. The activity is the delegate for both
 * BookingDetailFragment and MapFragment. It keeps the loaded ReserveInfoEn, the cancel message and
 * the car barn list, makes the network calls, and reports back to the detail fragment through
 * handleResult or refresh. Both fragments share one container and are switched by showFragment,
 * each switch after the first going onto the back stack. Every request callback calls
 * detailFragment directly, so the detail fragment must be created before a reply arrives.
 */
package com.sydaro.parking.ui.booking;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.parking.ReserveEn;
import com.sydaro.parking.entity.parking.ReserveInfoEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.map.MapFragment;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.utils.DistanceCalculator;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;

import java.util.ArrayList;

public class BookingDetailActivity extends BaseActivity implements
        BookingDetailFragment.BookingDetailDelegate, MapFragment.MapDelegate {
    private String              cancelMessage;
    private ArrayList<CarBarnListEn> carBarns;
    private BaseFragment        currentFragment;
    private BookingDetailFragment detailFragment;
    private MapFragment         mapFragment;
    /**
     * Holds the time of the last update request that failed.
     */
    private String              pendingUpdate;
    private String              reserveId;
    private ReserveInfoEn   reserveInfo;

    /**
     * reserve_id is the only extra onResolveIntent reads.
     */
    public static void start(Context context, String reserveId) {
        Intent intent = new Intent(context, BookingDetailActivity.class);
        intent.putExtra("reserve_id", reserveId);
        context.startActivity(intent);
    }

    /**
     * A fragment not yet added is added to the container, an added one is shown; either way the
     * current one is hidden. Every switch after the first is pushed to the back stack so back
     * undoes it, and commitAllowingStateLoss lets it run even after state has been saved.
     */
    private void showFragment(BaseFragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) transaction.hide(currentFragment);
            transaction.add(R.id.fl_booking_detail, fragment, fragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(fragment);
        }
        if (currentFragment != null) transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    private BaseFragment getDetailFragment() {
        if (detailFragment == null) {
            detailFragment = new BookingDetailFragment();
        }
        return detailFragment;
    }

    /**
     * Created once with navigation enabled and reused on later menu taps.
     */
    private MapFragment getMapFragment() {
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            mapFragment.setNaviEnabled(true);
        }
        return mapFragment;
    }

    @Override
    public ReserveInfoEn getReserveInfo() {
        return reserveInfo;
    }

    @Override
    public void requestCarBarns(double lat, double lng) {
        carBarns = new ArrayList<CarBarnListEn>();
        CarBarnListEn en = new CarBarnListEn();
        en.setCb_name(reserveInfo.getCarBranName());
        en.setCb_db(reserveInfo.getCBDB());
        en.setCb_lb(reserveInfo.getCBLB());
        en.setCb_id(reserveInfo.getID());
        en.setDistance(DistanceCalculator.getInstance().calculateDistance(lng, lat,
                Double.parseDouble(reserveInfo.getCBLB()),
                        Double.parseDouble(
                reserveInfo.getCBDB())));
        carBarns.add(en);
        mapFragment.showCarBarns(carBarns);
    }

    @Override
    public void cancelBooking(final String reserveId) {
        ReserveEn.requestCancelInfo(UserBean.getInstance().getLoginId(),
                reserveId, new Callback() {
                    @Override
                    public void onComplete() {
                        // handleResult's first argument tells cancel (1) from update (0), its
                        // second failure (1) from success (0); onComplete is the network failure.
                        detailFragment.handleResult(1, 1);
                    }

                    @Override
                    public void onError(String msg) {
                        detailFragment.handleResult(1, 0);
                    }
                });
    }

    @Override
    public void changeCarNumber(final String reserveId, final String time) {
        ReserveEn.requestUpdate(UserBean.getInstance().getLoginId(), reserveId,
                time, new Callback() {
                    @Override
                    public void onComplete() {
                        detailFragment.handleResult(0, 1);
                    }

                    @Override
                    public void onError(String msg) {
                        pendingUpdate = time;
                        detailFragment.handleResult(0, 0);
                    }
                });
    }

    @Override
    public void checkEntryStatus(String reserveId) {
        ReserveEn.getCancelMessage(UserBean.getInstance().getLoginId(),
                UserBean.getInstance().getToken(), reserveId, new Callback() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String msg) {
                        // The cancel message arrives through onError's msg; a failed parse leaves
                        // the previous message in place, and onComplete stores nothing.
                        ReserveEn en = JsonUtils.parseJson(msg, ReserveEn.class);
                        if (en != null) {
                            cancelMessage = en.getCancelMsg();
                        }
                    }
                });
    }

    @Override
    public boolean isLoggedIn() {
        // Always reports not logged in to the fragments.
        return false;
    }

    @Override
    public ArrayList<CarBarnListEn> getCarBarns() {
        return carBarns == null ? null : carBarns;
    }

    public void loadReserveInfo() {
        // Shows the loading state first, then settles on normal, no-data or retry depending on
        // which callback runs.
        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);
        ReserveEn.requestInfoData(UserBean.getInstance().getLoginId(),
                reserveId, new Callback() {
                    @Override
                    public void onComplete() {
                        // onComplete is the failure path here: it shows retry and registers a
                        // handler that repeats this load, only if none is set yet, so repeated
                        // failures keep the first handler.
                        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);
                        if (getEmptyManager().getmEmptyInterface() == null) {
                            getEmptyManager().setEmptyInterface(
                                    new EmptyViewManager.EmptyInterface() {

                                        @Override
                                        public void doRetry() {
                                            loadReserveInfo();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Reservation data comes through onError's msg: JSON that parses is stored
                        // and the detail fragment refreshed, anything else shows the no-data
                        // state.
                        ReserveInfoEn en = JsonUtils.parseJson(msg,
                                ReserveInfoEn.class);
                        if (en != null) {
                            reserveInfo = en;
                            getEmptyManager()
                                    .setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
                            detailFragment.refresh();
                        } else {
                            getEmptyManager()
                                    .setType(EmptyViewManager.EmptyStyle.EmptyStyle_NODATA);
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        loadReserveInfo();
    }

    @Override
    public String getLotId() {
        return reserveId;
    }

    @Override
    public String getCancelMessage() {
        return cancelMessage;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_booking_detail;
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets first claim on back. If it declines, the map is popped off the
        // back stack and the navigation menu that was hidden when it opened is shown again; on
        // the detail itself back leaves.
        if (!currentFragment.onBackPressed()) {
            if (mFragmentManager.getBackStackEntryCount() == 0) {
                super.onBackPressed();
                return;
            }
            mFragmentManager.popBackStack();
            currentFragment = detailFragment;
            mAppBar.getMenu(1).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInitFragment() {
        showFragment(getDetailFragment());
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.bookingDetail));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.getNavButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mAppBar.addMenu(this, R.string.navigation);
        // Menu index 1 is the navigation item added just above; it stays hidden while the map is
        // shown until onBackPressed restores it.
        mAppBar.getMenu(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(getMapFragment());
                v.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPrepareData() {
        loadReserveInfo();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // loadReserveInfo and getLotId use this id later.
        reserveId = intent.getStringExtra("reserve_id");
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // The fragment manager has put the fragments back, the map over the detail when it was
        // shown; the request callbacks and Back talk to these.
        detailFragment = (BookingDetailFragment) mFragmentManager.findFragmentByTag(BookingDetailFragment.class.getName());
        mapFragment = (MapFragment) mFragmentManager.findFragmentByTag(MapFragment.class.getName());
        currentFragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.fl_booking_detail);
    }

    @Override
    protected void onSaveData(Bundle outState) {

    }
}
