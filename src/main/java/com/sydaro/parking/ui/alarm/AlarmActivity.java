package com.sydaro.parking.ui.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.parking.ParkingLotListEn;
import com.sydaro.parking.entity.time.JsonObjEn;
import com.sydaro.parking.entity.time.OpenTimeListEn;
import com.sydaro.parking.entity.time.QueryTimeEn;
import com.sydaro.parking.entity.time.UpdateTimeEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;

import java.util.ArrayList;

/**
 * 时间设置
 */
public class AlarmActivity extends BaseActivity implements AlarmFragment.AlarmDelegate {
    private AlarmFragment alarmFragment;
    private String lotIdValue;
    private OpenTimeListEn openTimeListEn;
    private String loginId;
    private String delIdList;
    private String num;
    private boolean showWeek;
    private ParkingLotListEn parkingLotListEn;
    private ArrayList<OpenTimeListEn> openTimeList;





    /**
     * 启动AlarmActivity
     *
     * @param context    上下文
     * @param delIdList  主键集合
     * @param lotId      停车场ID
     * @param num        默认为1
     * @param isShowWeek 是否显示重复
     */
    public static void startWithDelIdList(Context context, String lotId, String num, OpenTimeListEn openTimeListEn, String delIdList, boolean isShowWeek, ParkingLotListEn parkingLotListEn) {
        Intent intent = new Intent(context, AlarmActivity.class);
        intent.putExtra("lot_id", lotId);
        intent.putExtra("num", num);
        intent.putExtra("delIdList", delIdList);
        intent.putExtra("openTimeListEn", openTimeListEn);
        intent.putExtra("isShowWeek", isShowWeek);
        intent.putExtra("parkingLotListEn", parkingLotListEn);

        context.startActivity(intent);
    }

    /**
     * 启动AlarmActivity
     *
     * @param context    上下文
     * @param lotId      停车场ID
     * @param num        默认为1
     * @param isShowWeek 是否显示重复
     */
    public static void start(final Context context, final String lotId, final String num, OpenTimeListEn openTimeListEn, final boolean isShowWeek) {
        Intent intent = new Intent(context, AlarmActivity.class);
        intent.putExtra("lot_id", lotId);
        intent.putExtra("num", num);
        intent.putExtra("openTimeListEn", openTimeListEn);
        intent.putExtra("isShowWeek", isShowWeek);
        context.startActivity(intent);
    }


    @Override
    public String getLotId() {
        return lotIdValue;
    }

    /**
     * Joins the keys of the entry's keyValueMap into one comma list, e.g. keys "7" and "9" give
     * "7,9". The trailing comma is cut, so an empty map makes substring(0, -1) throw.
     */
    public String getDelIdList(int position) {
        String delIdList = "";
        for (Object key : openTimeList.get(position).keyValueMap.keySet()) {
            delIdList += key + ",";
        }
        delIdList = delIdList.substring(0, delIdList.length() - 1);
        Log.w("AlarmActivity", delIdList);
        return delIdList;
    }

    @Override
    public void submitTime(final String startTime, final String endTime, final String week, final String openDate, final String endDate) {
        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);
        // Sends the delIdList and the num found at load time (the delIdList extra when the load
        // found none), so a save replaces the rows that loadTimes picked. The week argument is ""
        // when the mode does not repeat.
        String requestJson = JsonObjEn.requestUpdate(delIdList, startTime, endTime, week, num, loginId, "", lotIdValue, openDate, endDate);
        Log.w("AlarmActivity", requestJson);
        UpdateTimeEn.requestData(requestJson, new Callback() {
            @Override
            public void onError(String json) {
                Log.w("AlarmActivity", "" + json);
                UpdateTimeEn updateTimeEn = JsonUtils.parseJson(json, UpdateTimeEn.class);
                if (updateTimeEn != null && updateTimeEn.getIsSuccess().equals("0")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("openDate",openDate);
                    resultIntent.putExtra("endDate",endDate);
                    // The repeat flag is read from the fragment at the moment of the reply, not
                    // from the time of the call.
                    resultIntent.putExtra("isRepeat",alarmFragment.isRepeat());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }

            @Override
            public void onComplete() {
                // This runs after every request, so the empty view is left in retry style. The
                // retry action is installed on every failed save, and it resubmits this save's
                // values.
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);

                getEmptyManager().setEmptyInterface(new EmptyViewManager.EmptyInterface() {
                    @Override
                    public void doRetry() {
                        submitTime(startTime, endTime, week, openDate, endDate);
                    }
                });
            }
        });
    }

    @Override
    public boolean isShowWeek() {
        return showWeek;
    }

    @Override
    public ParkingLotListEn getParkingLot() {
        return parkingLotListEn;
    }

    @Override
    public OpenTimeListEn getOpenTime() {
        return openTimeListEn;
    }

    @Override
    public void loadTimes() {
        loginId = UserBean.getInstance().getLoginId();
        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);

        // The reply arrives through onError. The group with the tapped entry's NUM (the first one
        // when no entry came) becomes the current time and supplies the ids and the num that a
        // later submit will replace.
        QueryTimeEn.requestData(lotIdValue, loginId, new Callback() {
            @Override
            public void onError(String json) {
                Log.w("AlarmActivity", "" + json);
                QueryTimeEn queryTimeEn = JsonUtils.parseJson(json, QueryTimeEn.class);
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
                // A reply that cannot be parsed counts as one with no entries.
                if (queryTimeEn != null && queryTimeEn.getOpenTimeList() != null && queryTimeEn.getOpenTimeList().size() > 0) {
                    openTimeList = queryTimeEn.reloadData(queryTimeEn.getOpenTimeList());
                    if (openTimeList != null && openTimeList.size() > 0) {
                        int group = 0;
                        for (int i = 0; i < openTimeList.size(); i++) {
                            if (openTimeListEn != null && openTimeList.get(i).getNum().equals(openTimeListEn.getNum())) {
                                group = i;
                            }
                        }
                        openTimeListEn = openTimeList.get(group);
                        delIdList = getDelIdList(group);
                        num = openTimeListEn.getNum();
                    }
                }
                // The fragment is refreshed even when no entries came back. In that case
                // getOpenTime still returns its earlier value, which is null when the screen first
                // opens.
                alarmFragment.refreshViews();
            }

            @Override
            public void onComplete() {
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);

                // Pressing retry after a failed load loads again.
                if (getEmptyManager().getmEmptyInterface() == null) {
                    getEmptyManager().setEmptyInterface(new EmptyViewManager.EmptyInterface() {
                        @Override
                        public void doRetry() {
                            loadTimes();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void onPrepareData() {
        if (UserBean.isLogin()) {loginId = UserBean.getInstance().getLoginId();
        }
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.set_time));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
        mAppBar.addMenu(this, R.string.save_alarm);
        mAppBar.getMenu(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmFragment.submit();
            }
        });
    }

    @Override
    protected void onInitFragment() {
        alarmFragment = new AlarmFragment();
        mFragmentManager.beginTransaction().add(R.id.fl_alarm, alarmFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // The fragment manager has put the editor back; that one is the editor to talk to.
        alarmFragment = (AlarmFragment) mFragmentManager.findFragmentById(R.id.fl_alarm);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        lotIdValue = intent.getStringExtra("lot_id");
        delIdList = intent.getStringExtra("delIdList");
        num = intent.getStringExtra("num");
        // "1" until loadTimes finds the edited group and takes its NUM.
        num = "1";
        openTimeListEn = intent.getParcelableExtra("openTimeListEn");
        // When the isShowWeek extra is absent, this defaults to true and the week row is shown.
        showWeek = intent.getBooleanExtra("isShowWeek", true);
        // start() does not put this extra, so parkingLotListEn is null on that route, and the
        // fragment calls getParkingLot() without a check.
        parkingLotListEn = intent.getParcelableExtra("parkingLotListEn");
    }

    @Override
    protected void onSaveData(Bundle outState) {

    }
}
