/*
 * Recharge page: reads the amount the owner types and hands it, as text, to PaymentHelper, which
 * starts payment anchored at the bottom of the screen. A successful payment finishes the activity.
 * The amount field is found in onInitFragment and the button in onPrepareData, and the click
 * handler relies on both lookups having happened.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.utils.PaymentHelper;
import com.sydaro.parking.utils.common.ToastUtils;

/**
 * 充值页面
 */
public class OwnerRechargeActivity extends BaseActivity {

    /**
     * Found in onInitFragment rather than onPrepareData; the click handler reads it at tap time.
     */
    private EditText amountInput;

    /**
     * Replaced by a new PaymentHelper on every tap that has an amount.
     */
    private PaymentHelper rechargeDialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, OwnerRechargeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutID() {
        return R.layout.recharge;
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

        mAppBar.setTitleText(getString(R.string.recharge));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {
        amountInput = (EditText) findViewById(R.id.et_money);
    }

    @Override
    protected void onPrepareData() {
        Button mBtnRecharge = (Button) findViewById(R.id.btn_sure);

        mBtnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; "0" or spaces alone are passed on unchanged.
                if (TextUtils.isEmpty(amountInput.getText().toString())) {
                    ToastUtils.show("请输入充值金额");
                } else {
                    // The amount goes to PaymentHelper as the raw string, without parsing. Only
                    // success is handled, by closing this page.
                    rechargeDialog = new PaymentHelper(OwnerRechargeActivity.this, amountInput.getText().toString(), new PaymentHelper.PaymentCallback() {
                        @Override
                        public void onSuccess() {
                            finish();
                        }
                    });
                    // Gravity.BOTTOM sets where PaymentHelper places its payment view.
                    rechargeDialog.startPayment(Gravity.BOTTOM);
                }
            }
        });

    }
}
