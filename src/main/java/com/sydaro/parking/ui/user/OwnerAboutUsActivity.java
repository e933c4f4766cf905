/*
 * Screen that shows owner_about_us_layout under an app bar with the about-us title and a back icon
 * that closes it. The title is the only thing set up. onPrepareData calls loadData, which has no
 * body, and the onClick it implements is empty.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;

public class OwnerAboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts this screen with an explicit intent from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OwnerAboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.owner_about_us_layout;
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.about_us));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {

    }

    private void loadData() {

    }

    @Override
    protected void onPrepareData() {
        loadData();
    }

    @Override
    protected void onSaveData(Bundle outState) {

    }

    @Override
    protected void onResolveIntent(Intent loadIntent) {

    }

    @Override
    protected void onRestoreData(Bundle status) {

    }

    @Override
    public void onClick(View v) {

    }
}
