/*
 * Shows the payment order layout with a back button in the app bar. Every other lifecycle hook is
 * empty, and the class has no start helper and no click handling.
 */
package com.sydaro.parking.ui.user;

import android.content.Intent;
import android.os.Bundle;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;

public class OwnerPayOrderActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.payment_order;
    }

    @Override
    protected void onResolveIntent(Intent IntentValue) {

    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitTitle() {
        // No title text is set here, only the back icon and the finish behaviour.
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {

    }

    @Override
    protected void onPrepareData() {

    }
}
