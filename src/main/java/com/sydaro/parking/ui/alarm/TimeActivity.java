/*
 * Shows the list of open times for one parking lot and feeds TimeFragment through TimeDelegate.
 * The lot comes in as an intent extra. reloadTimes either asks the server for the lot's repeating
 * times or, for a one-off lot, builds a single entry from the lot's open and end dates, and then
 * tells the fragment to reload. updateLotTime copies the mode and dates of an edited lot into the
 * held lot, so the next reloadTimes follows the new mode. The list and the last query result are
 * kept across recreation through the saved-state bundle.
 */
package com.sydaro.parking.ui.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.parking.ParkingLotListEn;
import com.sydaro.parking.entity.time.OpenTimeListEn;
import com.sydaro.parking.entity.time.QueryTimeEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;

import java.util.ArrayList;

/**
 * 时间列表
 */
public class TimeActivity extends BaseActivity implements TimeFragment.TimeDelegate {
 private TimeFragment timeFragment;
    private QueryTimeEn queryTimeEn; //批量查询
    private String loginId;
    private String lotId;
    private String token;
    private ParkingLotListEn parkingLot;
    /**
     * Starts empty so getOpenTimes has a list before the first load; a server reply replaces it,
     * and the one-off branch clears and refills it.
     */
    private ArrayList<OpenTimeListEn> openTimeList = new ArrayList<>();



    /**
     * 启动TimeActivity
     * @param context 上下文
     */
    public static void start(final Context context, ParkingLotListEn parkingLotListEn) {
        Intent intent = new Intent(context, TimeActivity.class);
        intent.putExtra("parkingLotListEn",parkingLotListEn);
        context.startActivity(intent);

    }

    @Override
    public ArrayList<OpenTimeListEn> getOpenTimes() {
        return openTimeList;
    }

    @Override
    public void updateLotTime(ParkingLotListEn parkingLotListEn) {
        // Only mode and dates are copied; the lot id and other fields of the held lot stay.
        this.parkingLot.setDay_state(parkingLotListEn.getDay_state());
        this.parkingLot.setOpen_date(parkingLotListEn.getOpen_date());
        this.parkingLot.setEnd_date(parkingLotListEn.getEnd_date());
    }

    @Override
    public String getLotId() {
        return lotId;
    }

    @Override
    public ParkingLotListEn getParkingLot() {
        return parkingLot;
    }

    @Override
    public void reloadTimes() {
        loginId = UserBean.getInstance().getLoginId();
        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);
        // day_state must be non-null here. An empty one counts as one-off, while AlarmFragment
        // treats it as repeating.
        boolean isRepeat= parkingLot.getDay_state().equals("0");
        if (isRepeat){//重复的情况
            QueryTimeEn.requestData(lotId, loginId, new Callback() {
                @Override
                public void onError(String json) {
                    // The reply arrives through onError. An unparsable or empty reply keeps the
                    // previous list and does not reload the fragment.
                    Log.w("TimeActivity",""+json);
                    queryTimeEn = JsonUtils.parseJson(json, QueryTimeEn.class);
                    getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
                    if (queryTimeEn != null && queryTimeEn.getOpenTimeList() != null && queryTimeEn.getOpenTimeList().size() >0){
                        openTimeList = queryTimeEn.reloadData(queryTimeEn.getOpenTimeList());
                        timeFragment.reload();
                    }
                }

                @Override
                public void onComplete() {
                    // After the callback the view is left in retry style, and a retry that runs
                    // reloadTimes again is installed only if none is set yet.
                    getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);

                    if (getEmptyManager().getmEmptyInterface() == null)
                    {
                        getEmptyManager().setEmptyInterface(new EmptyViewManager.EmptyInterface() {
                            @Override
                            public void doRetry() {
                                reloadTimes();
                            }
                        });
                    }
                }
            });
        }else {
            //不重复的情况
            try {
                openTimeList.clear();
                // The single one-off entry is built from the lot's own dates with isRepeat false.
                openTimeList.add(new OpenTimeListEn(parkingLot.getOpen_date(),parkingLot.getEnd_date(),isRepeat));
                timeFragment.reload();
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building or showing the entry leaves the view in retry style.
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_time;
    }

    @Override
    protected void onPrepareData() {
        loginId = UserBean.getInstance().getLoginId();
        token = UserBean.getInstance().getToken();
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText("时间列表");
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {
        timeFragment = new TimeFragment();
        mFragmentManager.beginTransaction().add(R.id.fl_time,timeFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Reads the same keys onSaveData writes; savedInstanceState must be non-null here.
        queryTimeEn = savedInstanceState.getParcelable("mQueryTimeEn");
        openTimeList = savedInstanceState.getParcelableArrayList("mReloadList");
    }

    @Override
    protected void onResolveIntent(Intent intent) {

        // The lot extra must be present, since its id is read straight away.
        parkingLot = intent.getParcelableExtra("parkingLotListEn");
        lotId = parkingLot.getLot_id();
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("mQueryTimeEn",queryTimeEn);
        outState.putParcelableArrayList("mReloadList",openTimeList);
    }
}
