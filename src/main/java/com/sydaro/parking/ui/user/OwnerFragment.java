/*
 * Shows the owner's account summary (name and mobile, balances, income, unread message count) and
 * turns taps on its rows into analytics events plus navigation to other screens. The Account comes
 * from mDelegate, typed by the generic AccountProvider argument. onViewInit only finds the views.
 * Listeners and text are set in bindData, which is reached only through refreshData, so the host
 * must call refreshData after the view is built and again whenever the account changes. Withdrawal
 * opens only when the valid balance parses to a number above zero; otherwise a toast is shown.
 */
package com.sydaro.parking.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.UmengEvents;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.user.Account;
import com.sydaro.parking.ui.MessageCenter.MsgActivity;
import com.sydaro.parking.utils.common.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * The type argument fixes mDelegate as an AccountProvider, which is the only source of the Account
 * shown here.
 */
public class OwnerFragment extends BaseFragment<OwnerFragment.AccountProvider> implements View.OnClickListener {

    private LinearLayout billLayout;
    private LinearLayout rechargeLayout;
    private LinearLayout sumLayout;
    private LinearLayout voucherLayout;
    private LinearLayout myIncomeLayout;
    private LinearLayout msgLayout;
    private LinearLayout moreLayout;

    private TextView phoneText;
    /**
     * Public, so code outside this class can reach the unread marker directly.
     */
    public ImageView redPoint;
    private TextView rechargeText;
    private TextView myIncomeText;
    private TextView sumText;
    private TextView voucherText;
    private TextView msgNumText;
    private TextView phoneNumberText;


    /**
     * Only looks views up; nothing is filled and no listener is set until bindData runs.
     */
    private void initViews() {
        //Linear Layout
        billLayout = (LinearLayout) findById(R.id.ll_bill);
        rechargeLayout = (LinearLayout) findById(R.id.ll_recharge);
        sumLayout = (LinearLayout) findById(R.id.ll_sum);
        voucherLayout = (LinearLayout) findById(R.id.ll_voucher);
        myIncomeLayout = (LinearLayout) findById(R.id.ll_myIncome);
        msgLayout = (LinearLayout) findById(R.id.ll_msg);
        moreLayout = (LinearLayout) findById(R.id.ll_more);


        //TextView
        phoneText = (TextView) findById(R.id.tv_phone);
        rechargeText = (TextView) findById(R.id.tv_recharge);
        myIncomeText = (TextView) findById(R.id.tv_myIncome);
        sumText = (TextView) findById(R.id.tv_sum);
        voucherText = (TextView) findById(R.id.tv_voucher);

        msgNumText = (TextView) findById(R.id.tv_msg_num);
        phoneNumberText = (TextView) findById(R.id.tv_phone_number);

        //小红点
        redPoint = (ImageView) findById(R.id.point);
    }


    /**
     * Safe to run repeatedly: a View holds a single OnClickListener, so each call replaces the
     * previous listeners instead of adding more.
     */
    private void bindData() {

        //为电话号牵线
        phoneNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPhone = new Intent();
                intentPhone.setAction(Intent.ACTION_DIAL);
                // The number is read from the view when the user taps, not when bindData runs;
                // ACTION_DIAL opens the dialer with it filled in but places no call.
                intentPhone.setData(Uri.parse("tel:" + phoneNumberText.getText().toString()));
                startActivity(intentPhone);
            }
        });

        //LinearLayout
        billLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        sumLayout.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        myIncomeLayout.setOnClickListener(this);

        //我的消息
        msgLayout.setOnClickListener(this);

        moreLayout.setOnClickListener(this);

        //加载数据
        phoneText.setText(TextUtils.isEmpty(mDelegate.getAccount().getUserName())
                ? mDelegate.getAccount().getMobile()
                : mDelegate.getAccount().getUserName() + "\n" + mDelegate.getAccount().getMobile());
        // Amounts are shown exactly as the Account returns them, with only the yuan sign put in
        // front; no rounding or formatting is done.
        rechargeText.setText("¥" + mDelegate.getAccount().getTotalGold());
        voucherText.setText("¥" + mDelegate.getAccount().getTasteGold());
        sumText.setText("¥" + mDelegate.getAccount().getValidGold());
        // A null or empty income shows as "¥0.00" rather than as a bare "¥".
        String myIncome = TextUtils.isEmpty(mDelegate.getAccount().getMyIncome()) ? "0.00" : mDelegate.getAccount().getMyIncome();

        myIncomeText.setText("¥" + myIncome);

        msgNumText.setText(mDelegate.getAccount().getNoReadMsgNum());

        // The point is hidden only when the count is exactly "0".
        redPoint.setVisibility(msgNumText.getText().equals("0") ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * The only public way to fill the screen, since onViewInit does not call bindData.
     */
    public void refreshData() {
        bindData();

    }


    /**
     * Implemented by the host so the fragment can read the current Account on every refresh and
     * every withdraw tap.
     */
    public interface AccountProvider {
        Account getAccount();
    }


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_owner;
    }

    @Override
    protected void onViewInit() {
        initViews();

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each handled row records its analytics event before opening its screen, so the event is
        // counted even if the launch fails.
        switch (v.getId()) {
            case R.id.ll_bill:
                MobclickAgent.onEvent(mActivity, UmengEvents.EVENT_BILL);
                OwnerBillActivity.start(mActivity);
                break;
            case R.id.ll_recharge:
                MobclickAgent.onEvent(mActivity, UmengEvents.EVENT_RECHARGE);
                OwnerRechargeActivity.start(mActivity);
                break;
            case R.id.ll_sum:
                // The balance string is parsed on every tap: "0.00" shows the toast, "12.50" opens
                // withdrawal, and text that is not a number makes parseDouble throw.
                if (Double.parseDouble(mDelegate.getAccount().getValidGold()) > 0) {
                    MobclickAgent.onEvent(mActivity, UmengEvents.EVENT_WITHDRAW);
                    OwnerWithdrawActivity.start(mActivity);
                } else {
                    ToastUtils.show("余额不足，无法提现！");
                }
                break;
            // The voucher and income rows have listeners but do nothing when tapped.
            case R.id.ll_voucher:
                break;
            case R.id.ll_myIncome:
                break;
            case R.id.ll_msg:
                MobclickAgent.onEvent(mActivity, UmengEvents.EVENT_MESSAGE);
                MsgActivity.launch(mActivity);
                break;
            case R.id.ll_more:
                MobclickAgent.onEvent(mActivity, UmengEvents.EVENT_MORE);
                OwnerMoreActivity.start(mActivity);
                break;
            default:
                break;

        }
    }
}
