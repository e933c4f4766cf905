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

/**
 * Withdrawal form for an owner: picks WeChat or Alipay, shows only that channel's account and name
 * fields, checks the amount and fields, then submits.
 */
public class OwnerWithdrawActivity extends BaseActivity implements View.OnClickListener {

    private RadioButton mRadio1;
    private RadioButton mRadio2;
    private LinearLayout mLayout1;
    private LinearLayout mLayout2;
    private LinearLayout mLayout3;
    private LinearLayout mLayout4;
    private EditText mMoney;
    private Button mEnsure;
    private EditText mTxtAddress1;
    private EditText mTxtAddress2;
    private EditText mTxtWechatName;
    private EditText mTxtAlipayName;
    private LinearLayout mLlWechatLine;
    private LinearLayout mLlAlipayLine;
    private KeyBoardFrameLayout mKbfl;
    private ScrollView mSvRoot;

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

        mRadio1 = (RadioButton) findViewById(R.id.RadioButton);
        mRadio2 = (RadioButton) findViewById(R.id.RadioButton1);

        mLayout1 = (LinearLayout) findViewById(R.id.ll_wechat);
        mLayout2 = (LinearLayout) findViewById(R.id.ll_alipay);
        mLayout3 = (LinearLayout) findViewById(R.id.ll_wechatname);
        mLayout4 = (LinearLayout) findViewById(R.id.ll_alipayname);
        mLlWechatLine = (LinearLayout) findViewById(R.id.ll_wechat_line);
        mLlAlipayLine = (LinearLayout) findViewById(R.id.ll_alipay_line);
        mMoney = (EditText) findViewById(R.id.et_money1);

        mTxtAddress1 = (EditText) findViewById(R.id.et_wechat);
        mTxtAddress2 = (EditText) findViewById(R.id.et_alipay);
        mTxtWechatName = (EditText) findViewById(R.id.et_wechatname);
        mTxtAlipayName = (EditText) findViewById(R.id.et_alipayname);

        mLlAlipayLine.setOnClickListener(this);
        mLlWechatLine.setOnClickListener(this);

        // Only the checked edge acts; switchChannel sets both radios, so the unchecked callbacks
        // it fires are ignored here and cannot loop.
        mRadio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    switchChannel(isChecked);
            }

        });

        // Checking this radio selects Alipay, so it passes false (the negation of true) to
        // switchChannel.
        mRadio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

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
        // A drop in height is taken as the soft keyboard opening; the scroll view then goes to the
        // bottom so the amount field stays in view.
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
     * True shows the WeChat fields and hides the Alipay ones; false does the reverse. Both radios
     * are set every time so exactly one stays checked.
     */
    private void switchChannel(boolean flag) {
        if (flag) {
            mRadio1.setChecked(flag);
            mRadio2.setChecked(!flag);
            mLayout2.setVisibility(View.GONE);
            mLayout4.setVisibility(View.GONE);
            mLayout1.setVisibility(View.VISIBLE);
            mLayout3.setVisibility(View.VISIBLE);
        } else {
            mRadio1.setChecked(flag);
            mRadio2.setChecked(!flag);
            mLayout1.setVisibility(View.GONE);
            mLayout3.setVisibility(View.GONE);
            mLayout2.setVisibility(View.VISIBLE);
            mLayout4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInitFragment() {
        // Looks up the same view already bound in onPrepareData.
        mMoney = (EditText) findViewById(R.id.et_money1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The row layouts switch the channel the same way as the radio buttons.
            case R.id.ll_alipay_line:
                switchChannel(false);
                break;
            case R.id.ll_wechat_line:
                switchChannel(true);
                break;
            case R.id.btn_ensure:
                String money = mMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    ToastUtils.show("请输入提现金额！");
                } else if (Integer.valueOf(money) > 3000) {
                    ToastUtils.show("最多可提取3000");
                } else {

                    String address;
                    String name;
                    // The radio state decides the channel: Alipay fields when mRadio2 is checked,
                    // WeChat fields otherwise. Both account and name must be non-empty.
                    if (mRadio2.isChecked()) {
                        address = mTxtAddress2.getText().toString();
                        name = mTxtAlipayName.getText().toString();
                        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
                            ToastUtils.show("请输入完整信息！");
                            return;
                        }
                    } else {
                        address = mTxtAddress1.getText().toString();
                        name = mTxtWechatName.getText().toString();
                        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(name)) {
                            ToastUtils.show("请输入完整信息！");
                            return;
                        }
                    }

                    // The amount is sent as the raw text that was entered. The channel code is
                    // "11" for Alipay and "13" for WeChat.
                    AlipayWithdrawal.requestData(
                            UserBean.getInstance().getLoginId(),
                            money,
                            address,
                            name,
                            mRadio2.isChecked() ? "11" : "13",
                            new Callback() {
                                // This callback shows the success toast and closes the screen;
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
