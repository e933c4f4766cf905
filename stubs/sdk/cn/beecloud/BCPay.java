// Stand-in for the BeeCloud Android SDK (cn.beecloud.BCPay): WeChat pay set-up; keeps the WeChat app
// id. No payment is made (billing is not rebuilt).
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class BCPay {

    private static String wechatAppId;

    public static void initWechatPay(Context context, String appId) {
        wechatAppId = appId;
    }

    // Stand-in: the pay calls of utils.PaymentHelper. Billing is not rebuilt, so every bill
    // answers unpaid (RESULT_FAIL) to the callback on the main thread; nothing is charged.

    private static BCPay instance;

    public static synchronized BCPay getInstance(Context context) {
        if (instance == null) instance = new BCPay();
        return instance;
    }

    /** A WeChat payment of billTotalFee fen for the bill. */
    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        answerUnpaid(callback);
    }

    /** An Alipay payment of billTotalFee fen for the bill. */
    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        answerUnpaid(callback);
    }

    private static void answerUnpaid(final BCCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(new BCPayResult(BCPayResult.RESULT_FAIL, "支付服务不可用"));
            }
        });
    }
}
