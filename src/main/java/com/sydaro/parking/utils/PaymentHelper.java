package com.sydaro.parking.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;

import cn.beecloud.BCCallback;
import cn.beecloud.BCPay;
import cn.beecloud.BCPayResult;

import com.sydaro.parking.entity.user.AlipayTopup;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.user.PayChannelAdapter;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.volley.Callback;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Tops up the user's account: the user picks a pay channel (WeChat or Alipay, from
 * PayChannelAdapter), BeeCloud takes the payment, and a paid bill is recorded at the server before
 * the callback hears of it.
 */
public class PaymentHelper {

    public interface PaymentCallback {
        void onSuccess();
    }

    private static final int CHANNEL_WECHAT = 0;
    private static final String BILL_TITLE = "账户充值";

    private final Activity activity;
    private final String amount;
    private final PaymentCallback callback;

    /**
     * @param amount the sum in yuan, as typed (e.g. "50" or "12.5")
     */
    public PaymentHelper(Activity activity, String amount, PaymentCallback callback) {
        this.activity = activity;
        this.amount = amount;
        this.callback = callback;
    }

    /**
     * Checks the amount, then shows the pay channels in a dialog placed by the gravity (80 is
     * Gravity.BOTTOM).
     */
    public void startPayment(int gravity) {
        final int fee = toFen(amount);
        if (fee <= 0) {
            ToastUtils.show("请输入正确的充值金额");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("请选择支付方式")
                .setAdapter(new PayChannelAdapter(activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        pay(which, fee);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        Window window = dialog.getWindow();
        if (window != null) window.setGravity(gravity);
        dialog.show();
    }

    private void pay(int channel, int fee) {
        final String billNum = newBillNumber();
        BCCallback done = new BCCallback() {
            @Override
            public void done(final BCPayResult result) {
                // BeeCloud may answer on its own thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(result, billNum);
                    }
                });
            }
        };
        if (channel == CHANNEL_WECHAT) {
            BCPay.getInstance(activity).reqWXPaymentAsync(BILL_TITLE, fee, billNum, null, done);
        } else {
            BCPay.getInstance(activity).reqAliPaymentAsync(BILL_TITLE, fee, billNum, null, done);
        }
    }

    private void onPayResult(BCPayResult result, String billNum) {
        if (BCPayResult.RESULT_SUCCESS.equals(result.getResult())) {
            recordTopup(billNum);
        } else if (TextUtils.isEmpty(result.getErrMsg())) {
            ToastUtils.show("支付失败");
        } else {
            ToastUtils.show("支付失败：" + result.getErrMsg());
        }
    }

    /**
     * Tells the server of the paid bill; its answer (isSuccess "0") credits the account.
     */
    private void recordTopup(String billNum) {
        AlipayTopup.requestData(UserBean.getInstance().getLoginId(), billNum, amount, new Callback() {
            @Override
            public void onError(String msg) {
                AlipayTopup topup = JsonUtils.parseJson(msg, AlipayTopup.class);
                if (topup != null && "0".equals(topup.getIsSuccess())) {
                    callback.onSuccess();
                } else if (topup != null && !TextUtils.isEmpty(topup.getMsg())) {
                    ToastUtils.show(topup.getMsg());
                } else {
                    ToastUtils.show("充值记录失败，请联系客服");
                }
            }

            @Override
            public void onComplete() {
                ToastUtils.show("充值记录失败，请检查网络设置！");
            }
        });
    }

    /** Yuan text to fen (cents); 0 for text that is not a sum. */
    private static int toFen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).intValueExact();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A BeeCloud bill number: the time to the millisecond and three random digits. */
    private static String newBillNumber() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%03d", new Random().nextInt(1000));
    }
}
