/*
 * Screen that hosts OwnerBillFragment and owns the bill list it shows, exposed through the
 * BillProvider interface. onPrepareData shows the loading style and loads the first page, and the
 * fragment asks for a refresh or the next page through loadBills. Each response is parsed into a
 * BillList and its bills are appended. The activity then shows the list, or the no-data style when
 * it is empty. The list is kept across instance-state saves, and the fragment is found again by
 * its container ID.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydaro.parking.AppConfig;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.Bill;
import com.sydaro.parking.entity.user.BillList;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;

import java.util.ArrayList;
import java.util.HashMap;

public class OwnerBillActivity extends BaseActivity implements OwnerBillFragment.BillProvider{

    private OwnerBillFragment fragment;

    /**
     * Null until the first response or a restore. Loading a next page needs it to be non-empty.
     */
    private ArrayList<Bill> bills;

    public static void start(Context context){
        Intent intent = new Intent(context, OwnerBillActivity.class);
        context.startActivity(intent);
    }

    @Override
    public ArrayList<Bill> getBills() {

        return this.bills;
    }

    @Override
    public void loadBills(Boolean isRefresh) {

        String url =  AppConfig.baseUrl+"api/myaccount/mybilllist";
        String loginId = UserBean.getInstance().getLoginId();

        HashMap<String,String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("pageSize",""+ AppConfig.pageSize);
        // 刷新时从头加载，否则从最后一条账单之后加载
        String lastId;
        // isRefresh is unboxed here, so it must not be null. Example: if the last held bill has ID
        // 57, a next-page request sends 57 under AppConfig.lastIdKey. Load-more reads the last
        // element, so it requires at least one loaded bill.
        if(isRefresh){
            lastId = "0";
        }else{
            lastId = bills.get(bills.size()-1).getId();
        }
        params.put(AppConfig.lastIdKey,lastId);

        BillList.requestData(url, params, new Callback() {
            @Override
            public void onComplete() {
                // onComplete sets the retry style and onError sets normal or no-data. The style
                // left showing is whichever of the two runs last.
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);
            }

            @Override
            public void onError(String jsonString) {
                Log.e("fwq",jsonString);
                BillList tmpBills = JsonUtils.parseJson(jsonString, BillList.class);
                // Each page is added to the end; a refresh starts a new list only now, so rows
                // shown until the response arrives keep their bills.
                if(isRefresh) bills = new ArrayList<>();
                bills.addAll(tmpBills.getList());
                if(bills!=null&&bills.size()>0){
                    getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
                    // The fragment is told to refresh only when there are bills. An empty result
                    // leaves its list as it was.
                    fragment.refreshList();
                }else{
                    getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NODATA);
                }


            }
        });
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_bill;
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.bill));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {
        fragment = new OwnerBillFragment();
        mFragmentManager.beginTransaction().add(R.id.fl_owner_bill, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onPrepareData() {
        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);
        loadBills(true);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Stored under the key that onRestoreData reads back.
        outState.putParcelableArrayList("BILL_LIST",bills);
    }

    @Override
    protected void onResolveIntent(Intent loadIntent) {

    }

    @Override
    protected void onRestoreData(Bundle status) {
        this.bills = status.getParcelableArrayList("BILL_LIST");
        this.fragment = (OwnerBillFragment) mFragmentManager.findFragmentById(R.id.fl_owner_bill);

    }

}
