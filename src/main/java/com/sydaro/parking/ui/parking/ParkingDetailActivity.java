/*
 * Shows one parking lot's details and lets the user book it, switching between a detail fragment
 * and a map fragment inside one container. The lot arrives as a parcelable extra, is kept across
 * recreation through the saved state, and is handed to both fragments through the callback
 * getters. A booking request from the detail fragment reads the user's token and login id, sends
 * the request, and then either opens the booking screens or, when the reply reports a shortfall,
 * offers a recharge and resubmits once payment succeeds. The map fragment reports the user's
 * position, and the activity turns the lot into a one-entry car barn list with its distance for
 * the map to draw.
 */
package com.sydaro.parking.ui.parking;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.booking.BookingAffirmEn;
import com.sydaro.parking.entity.booking.CarBarnEn;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.booking.ParkinglotListEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.booking.BookingDetailActivity;
import com.sydaro.parking.ui.booking.BookingManageActivity;
import com.sydaro.parking.ui.map.MapFragment;
import com.sydaro.parking.utils.DistanceCalculator;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.utils.PaymentHelper;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.GeneralDialog;
import com.sydaro.parking.volley.Callback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场详情
 */
public class ParkingDetailActivity extends BaseActivity implements MapFragment.MapDelegate, ParkingDetailFragment.ParkingDetailCallback {

    /**
     * The fragment currently shown; onBackPressed and switchFragment dereference it, so it must be
     * set by onInitFragment (or onRestoreData) before any back press or fragment switch.
     */
    private BaseFragment currentFragment;
    private ParkingDetailFragment detailFragment;
    private MapFragment mapFragment;

    private ParkinglotListEn parkingLot;
    private CarBarnEn carBarn;
    private String token;
    private String loginId;
    private BookingAffirmEn bookingAffirm;
    private String address;
    private WaitDialog loadingDialog;
    private double latitude;
    private double longitude;
    private Bundle bundle;

    private boolean recharged = false;

    /**
     * Puts the lot under "result_content", which is the key onResolveIntent reads and the key
     * onSaveData and onRestoreData reuse.
     */
    public static void start(Context context, ParkinglotListEn parkingLot) {
        Intent intent = new Intent(context, ParkingDetailActivity.class);
        intent.putExtra("result_content", parkingLot);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_parking_details;
    }

    @Override
    public void onBackPressed() {
        // The visible fragment handles Back first. When it returns false, any wait dialog from a
        // booking is dismissed before the default handling runs. The default handling pops the map
        // transaction off the back stack, or finishes the activity when the detail is showing.
        if (!currentFragment.onBackPressed()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitFragment() {
        // The detail fragment is the first one shown, so this switch sees a null currentFragment
        // and adds no back-stack entry.
        switchFragment(getDetailFragment());
    }

    private void switchFragment(BaseFragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // First visit hides the current one and adds the fragment; later visits hide the current
        // one and show the cached instance, so each fragment is created once and keeps its state.
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.add(R.id.fl_parking_detail, fragment);
        } else {
            ft.hide(currentFragment).show(fragment);
        }
        // Every switch after the first goes on the back stack, so back from the map pops the
        // transaction and returns to the detail view, and back on the detail leaves.
        if (currentFragment != null) ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * 获取车位详情界面
     */
    private ParkingDetailFragment getDetailFragment() {
        if (detailFragment == null) {
            detailFragment = new ParkingDetailFragment();
        }
        return detailFragment;
    }

    /**
     * 获取地图界面
     */
    private MapFragment getMapFragment() {
        // Navigation is enabled once, when the instance is created; onRestoreData enables it again
        // on an instance the fragment manager recreates.
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            mapFragment.setNaviEnabled(true);
        }
        return mapFragment;
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.parking_detail_title));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The location menu opens the map fragment; switchFragment adds it on the first tap and
        // shows the cached one on later taps.
        mAppBar.addMenu(this, R.drawable.topbar_icon_location);
        mAppBar.getMenu(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(getMapFragment());
            }
        });
    }

    @Override
    protected void onPrepareData() {
        // A pop of the back stack (Back on the map) brings the detail back: it is current again.
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                currentFragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.fl_parking_detail);
            }
        });
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        parkingLot = intent.getParcelableExtra("result_content");
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        // Reads the lot under the same key onSaveData wrote, so a recreated activity serves the
        // same lot to its fragments.
        parkingLot = savedInstanceState.getParcelable("result_content");
        // The fragment manager has put the fragments back: the one on top is current, and a map
        // there is the one the map's callbacks reach.
        currentFragment = (BaseFragment) mFragmentManager.findFragmentById(R.id.fl_parking_detail);
        if (currentFragment instanceof MapFragment) {
            mapFragment = (MapFragment) currentFragment;
            mapFragment.setNaviEnabled(true);
        }
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("result_content", parkingLot);
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void requestCarBarns(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        carBarn = new CarBarnEn();
        address = DistanceCalculator.getInstance().calculateDistance(longitude, latitude,
                Double.parseDouble(parkingLot.getCb_lb()), Double.parseDouble(parkingLot.getCb_db()));
        ArrayList<CarBarnListEn> list = new ArrayList<>();
        // The lot becomes the only entry in a fresh car barn list, so the map shows exactly this
        // lot, and getCarBarns returns the same list afterwards.
        list.add(new CarBarnListEn(parkingLot.getLot_id(), parkingLot.getCb_name(), parkingLot.getCb_lb(), parkingLot.getCb_db(), address));
        carBarn.setCarbarnList(list);
        mapFragment.showCarBarns(carBarn.getCarbarnList());
    }

    /**
     * 提交预约并处理回调
     */
    private void submitBooking(final String licensePlatNum) {
        HashMap<String, String> mapParme = new HashMap<>();
        mapParme.put("token", token);
        mapParme.put("loginId", loginId);
        mapParme.put("licensePlatNum", licensePlatNum);
        mapParme.put("reserveStartTime", parkingLot.getOrder_start_date());
        mapParme.put("reserveEndTime", parkingLot.getOrder_end_date());
        mapParme.put("carModel", parkingLot.getCar_model());
        mapParme.put("carBranID", parkingLot.getCb_id());
        mapParme.put("lotID", parkingLot.getLot_id());
        loadingDialog = new WaitDialog(this);
        loadingDialog.show("请稍后...");
        // Final alias so the delayed resubmit inside the payment callback can read the same plate
        // again.
        final HashMap<String, String> params = mapParme;
        BookingAffirmEn.requestData(mapParme, new Callback() {
            @Override
            public void onComplete() {
                // A completed request closes the wait dialog and leaves this screen.
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onError(String msg) {
                Log.w("ParkingDetailActivity", msg);
                // The reply text is parsed as a booking result whether or not the booking went
                // through, so its isSuccess field decides the branch.
                bookingAffirm = JsonUtils.parseJson(msg, BookingAffirmEn.class);
                loadingDialog.dismiss();
                // An isSuccess of "0" means the booking was made. It opens that booking's detail
                // when a ctId is returned, otherwise the booking list. This activity then
                // finishes, and the reply message is shown.
                if (bookingAffirm.getIsSuccess().equals("0")) {
                    if (TextUtils.isEmpty(bookingAffirm.getCtId())) {
                        BookingManageActivity.start(ParkingDetailActivity.this);
                    } else {
                        BookingDetailActivity.start(ParkingDetailActivity.this, bookingAffirm.getCtId());
                    }
                    finish();
                    ToastUtils.show(bookingAffirm.getMsg());
                } else {
                    JSONObject jsonObject = null;
                    try {
                        // On any other result, msg must itself be JSON; its lackGold field is the
                        // amount offered for recharge.
                        jsonObject = new JSONObject(bookingAffirm.getMsg());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject == null) {
                        loadingDialog.dismiss();
                        ToastUtils.show("服务器数据出错，请重试");
                    } else if (recharged) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("充值尚未到账，请稍后重试");
                            }
                        }, 1000);
                    }else {
                        final JSONObject finalJsonObject = jsonObject;
                        GeneralDialog.showNormal(ParkingDetailActivity.this, "充值", "余额不足，请先充值！",
                                "立即充值", "取消", new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        new PaymentHelper(ParkingDetailActivity.this, finalJsonObject.optString("lackGold"),
                                                new PaymentHelper.PaymentCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        loadingDialog.show("请稍后...");
                                                        // Waits 2 s after payment, closes this wait dialog and
                                                        // resubmits (which shows its own), and sets recharged
                                                        // so a second shortfall does not loop back into payment.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                recharged = true;
                                                                loadingDialog.dismiss();
                                                                submitBooking(params.get("licensePlatNum"));
                                                            }
                                                        }, 2000);
                                                    }
                                                }).startPayment(80);
                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        loadingDialog.dismiss();
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    public void bookParking(String licensePlatNum) {
        token = UserBean.getInstance().getToken();
        loginId = UserBean.getInstance().getLoginId();
        submitBooking(licensePlatNum);
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public ArrayList<CarBarnListEn> getCarBarns() {
        // Stays null until the map has reported a position through requestCarBarns.
        return carBarn == null ? null : carBarn.getCarbarnList();
    }

    @Override
    public ParkinglotListEn getParkingLot() {
        return parkingLot;
    }
}
