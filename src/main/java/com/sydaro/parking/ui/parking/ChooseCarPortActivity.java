/*
 * Lets the user pick a parking lot and add a licence plate to that lot's white or black list. The
 * activity loads parking-management data with the stored login id and token and keeps it in
 * parkingManagement. It hosts ChooseCarPortFragment, which reads that data through
 * ChooseCarPortDelegate and calls addPlate with the chosen lot id. The plate number and list type
 * come from startForPlate's intent extras and are sent with the lot id to ParkingLotEn.addLotPlat.
 * The loaded data is saved to and restored from the instance-state bundle.
 */
package com.sydaro.parking.ui.parking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.parking.LotPlatListEn;
import com.sydaro.parking.entity.parking.ParkingLotEn;
import com.sydaro.parking.entity.parking.ParkingManagementEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;

public class ChooseCarPortActivity extends BaseActivity implements ChooseCarPortFragment.ChooseCarPortDelegate{
    private ChooseCarPortFragment fragment;
    /**
     * Static reference to the most recently created fragment. ChooseCarPortFragment passes it to
     * its adapter, so it is only set once onInitFragment has run.
     */
    public static ChooseCarPortFragment currentFragment;
    /**
     * Both credentials are read from the UserBean singleton once, when the activity object is
     * constructed, not again per request.
     */
    private String loginId = UserBean.getInstance().getLoginId();
    private String token = UserBean.getInstance().getToken();
    private ParkingManagementEn parkingManagement;
    private String licensePlate, listType;
    /**
     * No plate or list-type extras are passed here, so licensePlate and listType stay null in this
     * mode.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ChooseCarPortActivity.class));
    }
    /**
     * The extra keys must match the ones read back in onResolveIntent.
     */
    public static void startForPlate(Context context, String type, String plateNum) {
        Intent intent = new Intent(context, ChooseCarPortActivity.class);
        intent.putExtra("LicensePlatNum", plateNum);
        intent.putExtra("list_type", type);
        context.startActivity(intent);
    }

    @Override
    public ParkingManagementEn getParkingManagement() {
        return parkingManagement;
    }

    /**
     * Picks a prefix by list type and appends statu. For example, the black-list type with the
     * success text gives the black-list prefix followed by that text. Any other type returns an
     * empty string without statu. A null listType throws NullPointerException, because a switch on
     * a String needs a non-null value.
     */
    public String buildActionText(String listType, String statu) {
        String text = "";
        switch (listType) {
            case LotPlatListEn.LIST_TYPE_WHITE:
                text = "添加白名单" + statu;
                break;
            case LotPlatListEn.LIST_TYPE_BLACK:
                text = "添加黑名单" + statu;
                break;
        }
        return text;
    }

    @Override
    public void addPlate(String lotId) {
        // The result toast and finish() run from the callback's onError, which in this Callback
        // receives the response JSON; onPrepareData also parses its data there. onComplete does
        // nothing here.
        ParkingLotEn.addLotPlat(licensePlate, lotId, listType, token, new Callback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String json) {
                ToastUtils.show(buildActionText(listType, "成功"));
                finish();
            }
        });

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_choose_carport;
    }

    @Override
    protected void onInitFragment() {
        fragment = new ChooseCarPortFragment();
        currentFragment = fragment;
        // commitAllowingStateLoss lets the add go through even after the activity state has been
        // saved.
        mFragmentManager.beginTransaction().add(R.id.fl_choose_carport, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.ChooseCarport_title));
        mAppBar.setBackgroundResource(R.color.blue);
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onPrepareData() {
        // The loading view stays until the callback switches to the retry, normal or no-data
        // state.
        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);
        ParkingManagementEn.requestData(loginId, token, new Callback() {
            @Override
            public void onComplete() {
                // onComplete shows the retry view. The retry hook is installed only while none is
                // set, so repeated calls keep the first listener, and each retry runs this whole
                // method again.
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);
                if (getEmptyManager().getmEmptyInterface() == null) {
                    getEmptyManager().setEmptyInterface(new EmptyViewManager.EmptyInterface() {
                        @Override
                        public void doRetry() {
                            onPrepareData();
                        }
                    });
                }
            }

            @Override
            public void onError(String json) {
                // The response JSON is parsed here. A non-null lot list shows the content and
                // makes the fragment rebuild its list through getParkingManagement; a null list
                // shows the no-data view.
                parkingManagement = JsonUtils.parseJson(json, ParkingManagementEn.class);
                if (parkingManagement.getParkinglotlist() != null) {
                    getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
                    fragment.reload();
                } else {
                    getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NODATA);
                }

            }
        });
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        licensePlate = intent.getStringExtra("LicensePlatNum");
        listType = intent.getStringExtra("list_type");
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Uses the same key as onSaveData, so the data saved before recreation is put back.
        parkingManagement = savedInstanceState.getParcelable("parking_management");
    }

    @Override
    protected void onSaveData(Bundle data) {
        data.putParcelable("parking_management", parkingManagement);
    }
}
