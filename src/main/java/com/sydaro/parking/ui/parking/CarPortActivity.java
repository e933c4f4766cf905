/*
 * Shows two tabs in one content frame, a parking-lot list and a white/black plate list, and serves
 * as the data layer that both fragments call into through the callback interfaces it implements. A
 * fragment asks for an action such as entrusting, toggling, cancelling or deleting, and this class
 * sends the request. When the response data arrives in the callback's onError method, it parses
 * the data, stores it in parkingManagement, whiteList or blackList, and tells the owning fragment
 * to refresh or dismiss its dialogs. onComplete is used to dismiss dialogs or to show the
 * no-network layout. The lot list is requested in onPrepareData and again in every onResume. The
 * two plate lists come from one request each, and a Handler counts the replies so the loading view
 * closes only after both have arrived.
 */
package com.sydaro.parking.ui.parking;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sydaro.parking.R;
import com.sydaro.parking.UmengEvents;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.parking.LotEntrustEn;
import com.sydaro.parking.entity.parking.LotPlatListEn;
import com.sydaro.parking.entity.parking.ParkingLotEn;
import com.sydaro.parking.entity.parking.ParkingManagementEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.GeneralDialog;
import com.sydaro.parking.volley.Callback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 车位管理界面：车位管理/车牌管理
 */

public class CarPortActivity extends BaseActivity implements View.OnClickListener,
        CarPortFragment.CarPortCallback, SpecialVehicleFragmentNew.SpecialVehicleNewPresenter {

    /**
     * 车位管理
     */
    public CarPortFragment carPortFragment;

    /**
     * 车牌管理
     */
    private SpecialVehicleFragmentNew specialVehicleFragment;

    /**
     * Tab that the next switch hides; it is null until the first switchFragment call, which is why
     * the add branch checks it first.
     */
    private BaseFragment currentFragment; //当前显示的Fragment

    /**
     * 车位管理页面的车位列表对象
     */
    private ParkingManagementEn parkingManagement;
    /**
     * Filled by loadLotList and read by the plate tab through getWhiteList and getBlackList;
     * deleteVehicle removes entries by index, so positions must match what that tab shows.
     */
    private ArrayList<LotPlatListEn> whiteList; //白名单列表
    private ArrayList<LotPlatListEn> blackList; //黑名单列表

    private TextView pmTab, specialTab;  //顶部分页
    private FrameLayout carportContent; //页面的内容显示部分
    private LinearLayout specialLayout; //Linearlayout里面放特殊车辆的布局部分

    /**
     * Field initializers run once when the activity object is built, so every later request uses
     * these values as they were at that moment.
     */
    private String loginId = UserBean.getInstance().getLoginId();
    private String token = UserBean.getInstance().getToken();
    /**
     * Number of finished plate-list requests since the last reset; the handler hides the loading
     * view and sets it back to 0 once it reaches 2, one per list.
     */
    private int loadCount = 0;

    /**
     * Starts this screen with no extras; onResolveIntent reads nothing from the intent.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, CarPortActivity.class));
    }


    /**
     * 切换Fragment
     * 如果未添加就添加，已添加就显示
     *
     * @param targetFragment
     */
    private void switchFragment(BaseFragment targetFragment) {
        FragmentTransaction lTransaction = mFragmentManager.beginTransaction();
        // Each fragment is added only once; later switches just hide and show, so each tab keeps
        // its views and state between switches.
        if (!targetFragment.isAdded()) {
            // The tab on screen is hidden, so the added one does not overlap it.
            if (currentFragment != null) {
                lTransaction.hide(currentFragment);
            }
            // The class name is used as the tag so that onRestoreData can find the same instance
            // after the activity is recreated.
            lTransaction.add(R.id.carport_content, targetFragment, targetFragment.getClass().getName());
        } else {
            lTransaction.hide(currentFragment).show(targetFragment);
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved; the
        // change is then lost if the activity is recreated.
        lTransaction.commitAllowingStateLoss();
        currentFragment = targetFragment;
    }

    /**
     * 懒加载  车位管理Fragment
     * 即用即加载，否则不加载
     */
    private BaseFragment lazyCarPortFragment() {
        // Keeps a fragment that onRestoreData recovered instead of creating a second instance.
        if (carPortFragment == null) {
            carPortFragment = new CarPortFragment();
        }
        return carPortFragment;
    }


    /**
     * 懒加载  特殊车辆Fragment
     * 即用即加载，否则不加载
     */
    private BaseFragment lazySpecialFragment() {
        if (specialVehicleFragment == null) {
            specialVehicleFragment = new SpecialVehicleFragmentNew();
        }
        return specialVehicleFragment;
    }

    @Override
    public ParkingManagementEn getParkingManagement() {
        return parkingManagement;
    }

    /**
     * The first pair styles the lot tab and the second pair the plate tab; backgrounds are
     * drawable ids and colors are color resource ids resolved through getResources.
     */
    public void setTabStyles(int fragmentOneBg, int fragmentTwoBg, int fragmentOneColor, int fragmentTwoColor) {
        pmTab.setBackgroundResource(fragmentOneBg);
        pmTab.setTextColor(getResources().getColor(fragmentOneColor));
        specialTab.setBackgroundResource(fragmentTwoBg);
        specialTab.setTextColor(getResources().getColor(fragmentTwoColor));
    }

    /**
     * 委托第一步：查询委托的电话号码
     *
     * @param tel 要委托的电话号码
     */
    @Override
    public void queryUserName(String tel) {
        // Before this call the fragment has shown its loading dialog and stored the entry dialog
        // in currentDialog, so both are dismissed whichever callback fires.
        ParkingManagementEn.getUserName(tel, new Callback() {
            @Override
            public void onComplete() {
                carPortFragment.getLoadingDialog().dismiss();
                carPortFragment.getCurrentDialog().dismiss();
            }

            @Override
            public void onError(String data) {
                // The returned user's name goes to the nickname confirmation dialog, which leads
                // on to the ratio dialog and finally to entrustParking.
                UserBean lUserBean = JsonUtils.parseJson(data, UserBean.class);
                carPortFragment.getLoadingDialog().dismiss();
                carPortFragment.getCurrentDialog().dismiss();
                carPortFragment.showNicknameDialog(lUserBean.getUserName());
            }
        });
    }

    /**
     * 开启或者关闭车位
     *
     * @param lotId 车位的唯一标识符
     * @param state 车位标记：1 ：开启 0：关闭
     */
    @Override
    public void toggleParking(String lotId, final String state) {
        ParkingManagementEn.openOrClose(lotId, state, token, new Callback() {
            @Override
            public void onComplete() {
                carPortFragment.getLoadingDialog().dismiss();
            }

            @Override
            public void onError(String data) {
                carPortFragment.getLoadingDialog().dismiss();
                // Only "1" and "0" reload the lot list and show a toast; any other state just
                // closes the loading dialog.
                switch (state) {
                    case "1":
                        reloadParkingData();
                        ToastUtils.show("车位开启成功!");

                        break;
                    case "0":
                        reloadParkingData();
                        ToastUtils.show("车位关闭成功!");

                        break;
                }
            }
        });
    }

    /**
     * 从车牌列表中删除车牌号码
     *
     * @param lotId    车位惟一标识
     * @param plate    车牌号
     * @param lotType  车位状态： 1 : 白名单，2：黑名单
     * @param position 集合中索引值
     */
    @Override
    public void deleteVehicle(String lotId, String plate, final String lotType, final int position) {
        ParkingLotEn.deleteLotPlat(plate, lotId, lotType, token, new Callback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String data) {
                ParkingLotEn pmParkingLot = JsonUtils.parseJson(data, ParkingLotEn.class);
                if (pmParkingLot != null) {
                    // The local list changes only when the reply parses and isSuccess is "0". The
                    // entry is then removed by position instead of reloading from the server, and
                    // the tab is told to redraw.
                    if (pmParkingLot.getIsSuccess().equals("0")) {
                        switch (lotType) {
                            case LotPlatListEn.LIST_TYPE_WHITE:
                                whiteList.remove(position);
                                specialVehicleFragment.reloadWhiteList();
                                break;
                            case LotPlatListEn.LIST_TYPE_BLACK:
                                blackList.remove(position);
                                specialVehicleFragment.reloadBlackList();
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 委托车位
     *
     * @param nickname 昵称
     * @param tel      要委托的电话号码
     * @param ratio    按照分配比例
     * @param lotId    车位的唯一标识
     */
    @Override
    public void entrustParking(final String nickname, String tel, String ratio, String lotId) {
        // The server receives the phone number, lot, ratio and the current login; nickname is used
        // only in the success toast.
        LotEntrustEn.lotEntrustEn(tel, lotId, loginId, token, ratio, new Callback() {
            @Override
            public void onComplete() {
                carPortFragment.getLoadingDialog().dismiss();
                carPortFragment.getCurrentDialog().dismiss();
            }

            @Override
            public void onError(String data) {
                carPortFragment.getLoadingDialog().dismiss();
                carPortFragment.getCurrentDialog().dismiss();
                // The lot list is reloaded so that the entrusted lot shows its new state.
                reloadParkingData();
                ToastUtils.show("您的车位委托给" + nickname + "成功");
            }
        });
    }

    @Override
    public CarPortFragment getCarPortFragment() {
        return carPortFragment;
    }

    /**
     * 获取车位下白名单和黑名单列表
     * 白名单：lottype值为1
     * 黑名单：lottype值为2
     *
     * @param lottype
     */

    public void loadLotList(final String lottype) {

        // One Message per call, sent once from whichever list branch runs.
        final Message message = Message.obtain();
        // The loading view opened here stays up until both list requests have counted in through
        // the handler.
        specialVehicleFragment.showLoading("");
        ParkingLotEn.requestListData(loginId, token, lottype, new Callback() {
            @Override
            public void onComplete() {
                // 没网络情况，界面显示
                specialVehicleFragment.showNetError();

            }

            @Override
            public void onError(String data) {

                // Each branch counts the request as loaded whether or not a list came back, so a
                // reply with no list still lets the loading view close; the tab is refreshed only
                // when a list exists.
                switch (lottype) {
                    case LotPlatListEn.LIST_TYPE_WHITE:
                        ParkingLotEn pmParkingLot = JsonUtils.parseJson(data, ParkingLotEn.class);
                        whiteList = (ArrayList<LotPlatListEn>) pmParkingLot.getLotplatlist();
                        if (whiteList != null) {
                            specialVehicleFragment.refreshWhiteList();
                            loadCount++;
                            message.what = 0x100;
                        } else {
                            loadCount++;
                            message.what = 0x100;
                        }
                        handler.sendMessage(message);
                        break;
                    case LotPlatListEn.LIST_TYPE_BLACK:
                        ParkingLotEn pmParkingLot1 = JsonUtils.parseJson(data, ParkingLotEn.class);
                        blackList = (ArrayList<LotPlatListEn>) pmParkingLot1.getLotplatlist();
                        if (blackList != null) {
                            specialVehicleFragment.refreshBlackList();
                            loadCount++;
                            message.what = 0x100;
                        } else {
                            loadCount++;
                            message.what = 0x100;
                        }
                        handler.sendMessage(message);
                        break;
                }


            }
        });
    }

    /**
     * 取消委托
     *
     * @param lotId      车位的唯一标识
     * @param cancelPromoter 取消托管的发起方
     */
    @Override
    public void cancelEntrust(String lotId, String cancelPromoter) {
        // The host dismisses both dialogs the fragment opened, reloads the lot list, and appends
        // the server's message to the toast.
        LotEntrustEn.cancelEntrustEn(lotId, token, cancelPromoter, new Callback() {
            @Override
            public void onComplete() {
                carPortFragment.getCurrentDialog().dismiss();
                carPortFragment.getLoadingDialog().dismiss();
            }

            @Override
            public void onError(String data) {
                carPortFragment.getLoadingDialog().dismiss();
                carPortFragment.getCurrentDialog().dismiss();
                reloadParkingData();
                ParkingManagementEn lManagement = JsonUtils.parseJson(data, ParkingManagementEn.class);
                ToastUtils.show("取消托管" + lManagement.getMsg());
            }
        });

    }

    /**
     * 刷新车位列表
     */
    @Override
    public void reloadParkingData() {
        // Called by pull-to-refresh, by the empty and network-error retry taps, and after each
        // successful change.
        requestParkingData();
    }

    /**
     * Built on the thread that creates the activity, so handleMessage runs on the main thread and
     * can touch the fragment's views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x100:
                    // Example: the white-list reply raises loadCount to 1 and nothing happens; the
                    // black-list reply raises it to 2, so loading hides and the count resets to 0.
                    if (loadCount == 2) {
                        specialVehicleFragment.hideLoading();
                        loadCount = 0;
                    }
                    break;
            }

        }
    };

    /**
     * 请求车位管理数据
     */
    public void requestParkingData() {

        // A single request returns every lot for this login.
        ParkingManagementEn.requestData(loginId, token, new Callback() {
            @Override
            public void onComplete() {
                // 没网络情况，界面显示
                carPortFragment.showNetError();
            }

            @Override
            public void onError(String data) {
                //数据请求成功
                parkingManagement = JsonUtils.parseJson(data, ParkingManagementEn.class);
                // A missing or empty lot list shows the empty layout instead of the list.
                if (parkingManagement.getParkinglotlist() != null && parkingManagement.getParkinglotlist().size() > 0) {
                    carPortFragment.refreshList();
                    carPortFragment.hideLoading();
                } else {
                    carPortFragment.showEmpty();
                }
            }
        });
    }

    @Override
    public ArrayList<LotPlatListEn> getWhiteList() {
        return whiteList;
    }

    @Override
    public ArrayList<LotPlatListEn> getBlackList() {
        return blackList;
    }

    @Override
    public void reloadWhiteList() {
        loadLotList(LotPlatListEn.LIST_TYPE_WHITE);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_carport;
    }

    @Override
    public void reloadBlackList() {
        loadLotList(LotPlatListEn.LIST_TYPE_BLACK);
    }

    // 隐藏键盘
    public void hideInput(View v) {
        // Hides the soft keyboard for the window that holds v.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private String dialNumber;

    public void showAddDialog() {
        // The number to dial is read from the inflated layout's text, not typed by the user.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_parking_add, null);
        dialNumber = ((TextView) view.findViewById(R.id.dialog_tel)).getText().toString();
        GeneralDialog.showNoTitleCustom(this, view, "立即拨打", "取消",
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // ACTION_DIAL only opens the dialer with the number filled in, so no call
                        // permission is involved.
                        super.onPositive(dialog);
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + dialNumber));
                        startActivity(intent);
                    }
                }).setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the content frame or the special layout reach the default branch, which hides
        // the keyboard.
        switch (v.getId()) {
            case R.id.btn_pm:
                MobclickAgent.onEvent(this, UmengEvents.CARPORT_PARKING_TAB);
                setTabStyles(R.drawable.tab_left_on, R.drawable.tab_right, R.color.white, R.color.black_50a);
                switchFragment(lazyCarPortFragment());
                break;

            case R.id.btn_Special:
                MobclickAgent.onEvent(this, UmengEvents.CARPORT_SPECIAL_TAB);
                setTabStyles(R.drawable.tab_left, R.drawable.tab_right_on, R.color.black_50a, R.color.white);
                switchFragment(lazySpecialFragment());
                break;

            case R.id.tv_arrow:
                // 点击箭头跳转选择车位页面
                ChooseCarPortActivity.start(this);
                break;

            default:
                hideInput(v);
                break;
        }
    }

    @Override
    protected void onInitFragment() {
        // The lot tab is the one shown first.
        switchFragment(lazyCarPortFragment());
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.carpot_title));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
        mAppBar.addMenu(this, R.drawable.topbar_icon_add);
        // A tap on the menu at index 1 logs an analytics event and opens the dial dialog.
        mAppBar.getMenu(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(CarPortActivity.this, UmengEvents.CARPORT_ADD);
                showAddDialog();
            }
        });
    }

    @Override
    protected void onPrepareData() {
        // Registers the tabs and the two background areas with this listener, then requests the
        // lot list; onResume requests it as well.
        pmTab = (TextView) findViewById(R.id.btn_pm);
        specialTab = (TextView) findViewById(R.id.btn_Special);
        pmTab.setOnClickListener(this);
        specialTab.setOnClickListener(this);
        carportContent = (FrameLayout) findViewById(R.id.carport_content);
        carportContent.setOnClickListener(this);
        specialLayout = (LinearLayout) findViewById(R.id.ll_special);
        specialLayout.setOnClickListener(this);
        requestParkingData();

    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        //恢复活动销毁时保存的状态
        parkingManagement = savedInstanceState.getParcelable("parking_management");
        // The fragment manager has put the tabs back (found by the tags they were added with);
        // those are the tabs to talk to, and the one not hidden is on screen.
        carPortFragment = (CarPortFragment) mFragmentManager.findFragmentByTag(CarPortFragment.class.getName());
        specialVehicleFragment = (SpecialVehicleFragmentNew) mFragmentManager.findFragmentByTag(SpecialVehicleFragmentNew.class.getName());
        // If the plate tab was never added, or is hidden, the lot tab counts as the one on screen.
        currentFragment = specialVehicleFragment != null && !specialVehicleFragment.isHidden() ? specialVehicleFragment : carPortFragment;
    }

    @Override
    protected void onResolveIntent(Intent intent) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the lot list each time the screen returns to the foreground.
        requestParkingData();
    }

    /**
     * Uses the same key that onRestoreData reads.
     */
    @Override
    protected void onSaveData(final Bundle outState) {
        //保存活动销毁时的状态
        outState.putParcelable("parking_management", parkingManagement);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {

    }


}
