/*
 * Screen that hosts OwnerFragment and hands it the user's account through the AccountProvider
 * interface. Each onResume fetches the account using the logged-in user's login ID and token, and
 * shows the loading style of the empty view meanwhile. The JSON response arrives in the callback
 * named onError. That callback parses it into account, restores the normal view and asks the
 * fragment to refresh. The account is saved in the instance state, and on restore the fragment is
 * found again by its class-name tag.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.Account;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;

public class OwnerActivity extends BaseActivity implements OwnerFragment.AccountProvider {
    private OwnerFragment fragment;
    private Account account;

    public static  void start(Context context){
        Intent intent = new Intent(context, OwnerActivity.class);
        context.startActivity(intent);
    }

    private void loadAccount() {

        String loginId = UserBean.getInstance().getLoginId();
        String token = UserBean.getInstance().getToken();

        getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);
        Account.requestData(loginId, token,new Callback() {
            @Override
            public void onComplete() {
                // onComplete sets the retry style. The retry handler is installed only when none
                // exists yet, so later loads do not replace it; a retry simply calls loadAccount
                // again.
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);
                if(getEmptyManager().getmEmptyInterface()==null){
                    getEmptyManager().setEmptyInterface(new EmptyViewManager.EmptyInterface() {
                        @Override
                        public void doRetry() {
                            loadAccount();
                        }
                    });
                }
            }
            @Override
            public void onError(String jsonString) {
                Log.e("fwq",jsonString);
                // account is assigned before refreshData, so a getAccount call made during the
                // refresh sees the new value.
                account = JsonUtils.parseJson(jsonString, Account.class);
                getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
                fragment.refreshData();
            }
        });

    }
    @Override
    public Account getAccount() {
        return this.account;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_layout_owner;
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.owner));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {
        fragment = new OwnerFragment();
        // onRestoreData uses the tag added here to find the fragment again.
        mFragmentManager.beginTransaction().add(R.id.fl_owner_container, fragment, OwnerFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("account",account);
    }

    @Override
    protected void onResolveIntent(Intent loadIntent) {

    }

    @Override
    protected void onRestoreData(Bundle status) {

        account = status.getParcelable("account");
        fragment = (OwnerFragment) mFragmentManager.findFragmentByTag(OwnerFragment.class.getName());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here refetches the account every time the screen returns to the front, not just
        // on first creation.
        loadAccount();

    }
}
