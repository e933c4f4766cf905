/*
 * Lists the user's bookings page by page and gives them to BookingManageFragment through
 * BookingDataSource. onResume shows the loading style and reloads from the first page, while
 * loadBookings(false) asks for the page after the last loaded booking's ID. Replies are parsed
 * into the shared bookings list, the fragment is told to redraw, and the empty-view style follows
 * the outcome. The list is saved and restored across recreation under the key RESERVE_INFO_EN.
 */
package com.sydaro.parking.ui.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sydaro.parking.AppConfig;
import com.sydaro.parking.R;
import com.sydaro.parking.UmengEvents;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.parking.ReserveEn;
import com.sydaro.parking.entity.parking.ReserveInfoEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 预约管理
 */

public class BookingManageActivity extends BaseActivity implements BookingManageFragment.BookingDataSource {
    private BookingManageFragment fragment;
    /**
     * Null until the first refresh load or a restore; every refresh replaces it with a new list.
     */
    private ArrayList<ReserveInfoEn> bookings;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookingManageActivity.class));
    }

    public ArrayList<ReserveInfoEn> getBookingList() {
        return bookings;
    }
    /**
     * Read once when the activity is constructed, so every request from this instance sends the
     * same login ID.
     */
    private String loginId = UserBean.getInstance().getLoginId();


    @Override
    public void loadBookings(Boolean isRefresh) {
        String rserveListUrl = AppConfig.BASE_URL + "api/reserve/reserveListInfo";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("loginId", loginId);
        map.put("pageSize", AppConfig.PAGE_SIZE + "");
        if (isRefresh) {
            bookings = new ArrayList<>();
        } else {
            String lastReserveId = bookings.get(bookings.size() - 1).getID();
            map.put(AppConfig.LAST_ID_PARAM, lastReserveId);
        }
        ReserveEn.requestData(rserveListUrl, map, new Callback() {
            @Override
            public void onError(String msg) {
                // The reply text arrives here and is parsed; if the list then holds items the
                // fragment redraws, otherwise the no-data style shows.
                Log.e("dbg", msg);
                ReserveEn dataList = JsonUtils.parseJson(msg, ReserveEn.class);
                // A reply that does not parse adds nothing (no data when the list is empty).
                if (dataList != null) bookings.addAll(dataList.getReserveListInfo());
                if (null!=bookings && bookings.size()>0){
                    getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);

                    fragment.refreshList();
                }else {
                    getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NODATA);
                }
            }

            @Override
            public void onComplete() {
                // This callback switches the empty view to the retry style.
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);
            }
        });
    }

    @Override
    public List getBookings() {
        return getBookingList();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_booking_manage;
    }

    @Override
    protected void onInitFragment() {
        fragment = new BookingManageFragment();
        mFragmentManager.beginTransaction().add(R.id.fl_booking_manage, fragment, BookingManageFragment.class.getName()).commitAllowingStateLoss();
    }


    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.bookingManage));
        mAppBar.setBackgroundResource(R.color.blue);
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
        mAppBar.addMenu(this, R.drawable.topbar_icon_add);
        MobclickAgent.onEvent(this, UmengEvents.EVENT_BOOKING_MANAGE);
        mAppBar.getMenu(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.start(BookingManageActivity.this);
            }
        });
    }

    @Override
    protected void onPrepareData() {
    }


    @Override
    protected void onResolveIntent(Intent intent) {
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Restores the list and finds the fragment by the same tag onInitFragment added it under,
        // so a recreated activity reuses its existing fragment.
        bookings = savedInstanceState.getParcelableArrayList("RESERVE_INFO_EN");
        fragment = (BookingManageFragment) mFragmentManager.findFragmentByTag(BookingManageFragment.class.getName());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The loading style shows until loadBookings' callback sets the normal, no-data or retry
        // style.
        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);
        loadBookings(true);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelableArrayList("RESERVE_INFO_EN", bookings);
    }

}
