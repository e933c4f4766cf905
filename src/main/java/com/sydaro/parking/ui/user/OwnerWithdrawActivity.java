/*
 * Withdrawal screen where the owner picks WeChat or Alipay, enters an amount, an account and a
 * name, and submits them through AlipayWithdrawal.requestData. onPrepareData binds the views and
 * wires the listeners. switchChannel keeps the two radio buttons and the two pairs of input rows
 * in step. onClick handles the channel row taps and the confirm button. The Alipay radio's checked
 * state decides which fields are read and which channel code is sent.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.AlipayWithdrawal;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.booking.KeyBoardFrameLayout;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.volley.Callback;

public class OwnerWithdrawActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton mRadioWechat;
    private RadioButton mRadioAlipay;
    private LinearLayout mLlWechat;
    private LinearLayout mLlAlipay;
    private LinearLayout mLlWechatName;
    private LinearLayout mLlAlipayName;
    private EditText mMoney;
    private Button mEnsure;
    private EditText mTxtWechatAddress;
    private EditText mTxtAlipayAddress;
    private EditText mTxtWechatName;
    private EditText mTxtAlipayName;
    private LinearLayout mLlWechatLine;
    private LinearLayout mLlAlipayLine;
    private KeyBoardFrameLayout mKbfl;
    private ScrollView mSvRoot;

    /**
     * Launches the screen with no extras, which matches the empty onResolveIntent.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OwnerWithdrawActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.withdraw;
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.withdraw));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();

    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveData(Bundle outState) {
    }

    @Override
    protected void onResolveIntent(Intent intent) {

    }

    @Override
    protected void onPrepareData() {

        mRadioWechat = (RadioButton) findViewById(R.id.RadioButton);
        mRadioAlipay = (RadioButton) findViewById(R.id.RadioButton1);

        mLlWechat = (LinearLayout) findViewById(R.id.ll_wechat);
        mLlAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
        mLlWechatName = (LinearLayout) findViewById(R.id.ll_wechatname);
        mLlAlipayName = (LinearLayout) findViewById(R.id.ll_alipayname);
        mLlWechatLine = (LinearLayout) findViewById(R.id.ll_wechat_line);
        mLlAlipayLine = (LinearLayout) findViewById(R.id.ll_alipay_line);
        mMoney = (EditText) findViewById(R.id.et_money1);

        mTxtWechatAddress = (EditText) findViewById(R.id.et_wechat);
        mTxtAlipayAddress = (EditText) findViewById(R.id.et_alipay);
        mTxtWechatName = (EditText) findViewById(R.id.et_wechatname);
        mTxtAlipayName = (EditText) findViewById(R.id.et_alipayname);

        mLlAlipayLine.setOnClickListener(this);
        mLlWechatLine.setOnClickListener(this);

        // Only the checked=true event acts. switchChannel itself unchecks the other radio, and
        // that false event is ignored, so the two listeners do not keep calling each other.
        mRadioWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    switchChannel(isChecked);
            }

        });

        // Checking Alipay passes !true, which is false and selects the Alipay branch of
        // switchChannel.
        mRadioAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    switchChannel(!isChecked);
            }

        });

        mEnsure = (Button) findViewById(R.id.btn_ensure);
        mEnsure.setOnClickListener(this);

        mSvRoot = (ScrollView) findViewById(R.id.sv_root);
        mKbfl = (KeyBoardFrameLayout) findViewById(R.id.kbfl);
        // When the frame gets shorter (h below oldh) while the amount field has focus, the scroll
        // view jumps to its bottom so the lower part of the form stays in view.
        mKbfl.setOnResizeListener(new KeyBoardFrameLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                if (h < oldh) {
                    if (mMoney.hasFocus()) {
                        mSvRoot.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }
            }
        });


    }

    /**
     * true shows the WeChat account and name rows and hides the Alipay ones; false does the
     * reverse. Both radios are set explicitly, so the result is the same whether a row tap or a
     * radio listener calls it.
     */
    private void switchChannel(boolean wechat) {
        if (wechat) {
            mRadioWechat.setChecked(wechat);
            mRadioAlipay.setChecked(!wechat);
            mLlAlipay.setVisibility(View.GONE);
            mLlAlipayName.setVisibility(View.GONE);
            mLlWechat.setVisibility(View.VISIBLE);
            mLlWechatName.setVisibility(View.VISIBLE);
        } else {
            mRadioWechat.setChecked(wechat);
            mRadioAlipay.setChecked(!wechat);
            mLlWechat.setVisibility(View.GONE);
            mLlWechatName.setVisibility(View.GONE);
            mLlAlipay.setVisibility(View.VISIBLE);
            mLlAlipayName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInitFragment() {
        // Looks up the same amount field as onPrepareData, so mMoney is set whichever of the two
        // hooks runs first.
        mMoney = (EditText) findViewById(R.id.et_money1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alipay_line:
                switchChannel(false);
                break;
            case R.id.ll_wechat_line:
                switchChannel(true);
                break;
            case R.id.btn_ensure:
                String money = mMoney.getText().toString();
                // Checks run in order: empty amount, then an amount over 3000, then the chosen
                // channel's account and name. The first failure shows a toast and nothing is sent;
                // for example "3000" passes and "3001" is rejected.
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.show("请输入提现金额！");
                } else if (Integer.valueOf(money) > 3000) {
                    ToastUtils.show("最多可提取3000");
                } else {

                    String address;
                    String name;
                    // The radio state decides the channel: Alipay fields when mRadioAlipay is
                    // checked, WeChat fields otherwise. Both account and name must be non-empty.
                    if (mRadioAlipay.isChecked()) {
                        address = mTxtAlipayAddress.getText().toString();
                        name = mTxtAlipayName.getText().toString();
                        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
                            ToastUtils.show("请输入完整信息！");
                            return;
                        }
                    } else {
                        address = mTxtWechatAddress.getText().toString();
                        name = mTxtWechatName.getText().toString();
                        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
                            ToastUtils.show("请输入完整信息！");
                            return;
                        }
                    }

                    // The request carries the login id, the amount text as typed, the chosen
                    // account and name, and a channel code: "11" when Alipay is checked, "13"
                    // otherwise.
                    AlipayWithdrawal.requestData(
                            UserBean.getInstance().getLoginId(),
                            money,
                            address,
                            name,
                            mRadioAlipay.isChecked() ? "11" : "13",
                            new Callback() {
                                // The screen shows a toast and closes itself from onError;
                                // onComplete does nothing.
                                @Override
                                public void onError(String error) {
                                    ToastUtils.show("提交成功！");
                                    finish();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
                break;
        }

    }

}
