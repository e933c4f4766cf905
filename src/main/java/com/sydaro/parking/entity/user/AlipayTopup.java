/*
 * Describes the result of an Alipay top-up order and keeps the latest server reply in preferences.
 * requestData posts loginId, otherPlatformOn and orderAmount to the top-up endpoint, stores the
 * raw reply text under KEY_ALIPAY_TOPUP, and then passes the same text to the callback.
 * getInstance later turns that stored JSON into an object through GsonHelper. The class can also
 * travel as a Parcel or through Java serialization.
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

public class AlipayTopup extends BaseEntity implements Parcelable,Serializable {

    /**
     * Cached result of the first getInstance call; being static, it is not part of the Java
     * serialized form.
     */
    private static AlipayTopup mAlipayTopup;
    /**
     * Preferences key shared by saveInfo and getInstance; renaming it orphans whatever was saved
     * under the old name.
     */
    private static final String KEY_ALIPAY_TOPUP = "AlipayTopup";

    private String validGold;   //金币可用余额
    private String orderNumber; //定单
    private String orderAmount; //定单金额
    private String isSuccess;
    private String msg;

    public AlipayTopup() {
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them: validGold, orderNumber,
     * orderAmount, isSuccess, msg.
     */
    protected AlipayTopup(Parcel in) {
        validGold = in.readString();
        orderNumber = in.readString();
        orderAmount = in.readString();
        isSuccess = in.readString();
        msg = in.readString();
    }

    public static final Creator<AlipayTopup> CREATOR = new Creator<AlipayTopup>() {
        @Override
        public AlipayTopup createFromParcel(Parcel in) {
            return new AlipayTopup(in);
        }

        @Override
        public AlipayTopup[] newArray(int size) {
            return new AlipayTopup[size];
        }
    };
    /**
     * Built once from the saved JSON and then kept in memory. A later saveInfo does not refresh
     * this instance, so it can go stale until the process restarts. If nothing is saved yet, the
     * result depends on what GsonHelper.fromJson returns for that input.
     */
    public static AlipayTopup getInstance() {
        if (mAlipayTopup == null) {
            mAlipayTopup = GsonHelper.fromJson(PrefsHelper.getInstance(BaseApplication.getInstance())
                    .getString(KEY_ALIPAY_TOPUP), AlipayTopup.class);
        }
        return mAlipayTopup;
    }

    /**
     * All three arguments go out as form fields under their own names. The reply is saved before
     * the callback runs, so code inside the callback that reads the preference directly already
     * sees it, while the cached getInstance object stays as it was.
     */
    public static void requestData(String loginId, String otherPlatformOn, String orderAmount, final Callback callback) {
        String url = AppConfig.baseUrl + "api/myaccount/alipaytopup";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("otherPlatformOn", otherPlatformOn);
        params.put("orderAmount", orderAmount);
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
     * Overwrites the previous value under the key with the unparsed reply, so only the most recent
     * reply is kept.
     */
    private static  void saveInfo(String info) {
        PrefsHelper.getInstance(BaseApplication.getInstance())
                .putString(KEY_ALIPAY_TOPUP, info);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getValidGold() {
        return validGold;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setValidGold(String validGold) {
        this.validGold = validGold;
    }

    /**
     * The order here and in the Parcel constructor must stay identical, since parcels carry values
     * by position only.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(validGold);
        dest.writeString(orderNumber);
        dest.writeString(orderAmount);
        dest.writeString(isSuccess);
        dest.writeString(msg);
    }
}
