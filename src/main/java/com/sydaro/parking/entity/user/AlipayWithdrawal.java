/*
 * Carries the result of an Alipay withdrawal and remembers the last server reply in preferences.
 * requestData sends loginId, amount, buyer_email, payeeName and payChannel as form fields. It
 * writes the raw reply under KEY_ALIPAY_WITHDRAWAL and then hands that reply to the callback.
 * getInstance parses the saved text once with GsonHelper and keeps the result for the rest of the
 * process.
 */
package com.sydaro.parking.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.base.BaseApplication;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;
import com.sydaro.parking.volley.GsonHelper;

import java.io.Serializable;
import java.util.HashMap;

public class AlipayWithdrawal extends BaseEntity implements Parcelable,Serializable {

    /**
     * This exact string is what saveInfo writes and getInstance reads; changing it leaves replies
     * saved earlier unreachable.
     */
    private static final String KEY_ALIPAY_WITHDRAWAL = "AlipyWithdrawal";
    /**
     * Filled on the first getInstance call only; later saveInfo calls do not replace it, so it
     * keeps the first parsed reply.
     */
    private static AlipayWithdrawal mAlipayWithdrawal;
    private String validGold;
    private String orderNumber;
    private String amount;
    private String isSuccess;
    private String msg;

    public AlipayWithdrawal() {
    }

    /**
     * Field order matches writeToParcel: validGold, orderNumber, amount, isSuccess, msg. Here
     * amount sits in the slot where AlipayTopup keeps orderAmount.
     */
    protected AlipayWithdrawal(Parcel in) {
        validGold = in.readString();
        orderNumber = in.readString();
        amount = in.readString();
        isSuccess = in.readString();
        msg = in.readString();
    }

    public static final Creator<AlipayWithdrawal> CREATOR = new Creator<AlipayWithdrawal>() {
        @Override
        public AlipayWithdrawal createFromParcel(Parcel in) {
            return new AlipayWithdrawal(in);
        }

        @Override
        public AlipayWithdrawal[] newArray(int size) {
            return new AlipayWithdrawal[size];
        }
    };
    /**
     * Reads the stored string only while the cache is null. What comes back when nothing has been
     * saved yet is decided by PrefsHelper.getString and GsonHelper.fromJson.
     */
    public static AlipayWithdrawal getInstance() {
        if (mAlipayWithdrawal == null) {
            mAlipayWithdrawal = GsonHelper.fromJson(PrefsHelper.getInstance(BaseApplication.getInstance())
                    .getString(KEY_ALIPAY_WITHDRAWAL), AlipayWithdrawal.class);
        }
        return mAlipayWithdrawal;
    }

    /**
     * Builds the URL from AppConfig.baseUrl and a fixed path. Parameter names are sent exactly as
     * the map keys, including buyer_email with its underscore. Saving happens before the callback,
     * inside the same listener.
     */
    public static void requestData(String loginId, String amount,String buyer_email,String payeeName,String payChannel, final Callback callback) {
        String url = AppConfig.baseUrl + "api/myaccount/alipaywithdrawal";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("amount", amount);
        params.put("buyer_email", buyer_email);
        params.put("payeeName", payeeName);
        params.put("payChannel", payChannel);
        FormPostRequest request = new FormPostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                saveInfo(response);
                callback.onError(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        });
        request.addToQueue();
    }
    /**
     * Replaces any earlier reply under the same key with the unparsed text.
     */
    private static  void saveInfo(String info) {
        PrefsHelper.getInstance(BaseApplication.getInstance())
                .putString(KEY_ALIPAY_WITHDRAWAL, info);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public String getAmount() {
        return amount;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getValidGold() {
        return validGold;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setValidGold(String validGold) {
        this.validGold = validGold;
    }

    /**
     * Must stay in step with the Parcel constructor; inserting a field in one place only shifts
     * every later value by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(validGold);
        dest.writeString(orderNumber);
        dest.writeString(amount);
        dest.writeString(isSuccess);
        dest.writeString(msg);
    }
}
