/*
 * Sends the form POSTs that put a parking lot up for transfer and cancel that transfer, and
 * carries a reply of success flag, message, login id and user name that can cross Android
 * components as a Parcelable. Both static senders build a HashMap of form fields, wrap it in a
 * FormPostRequest aimed at a path under AppConfig.baseUrl and queue it. They return at once and
 * report only through the Callback. The four reply fields are written and read in one fixed order.
 */
package com.sydaro.parking.entity.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;

import java.util.HashMap;

/**
 * lotEntrustEn 车位转让和取消转让实体类
 */
public class LotEntrustEn extends BaseEntity implements Parcelable {

    private String isSuccess;
    private String msg;
    private String loginId;
    private String user_name;

    //车位转让
    public static void lotEntrustEn(String mobile, String lotId,
                                    String loginId, String token, String scale,
                                    final Callback callback) {
        // The path is appended directly to AppConfig.baseUrl with no separator added, so the base
        // must end with a slash for the URL to be well formed.
        String URL = AppConfig.baseUrl + "api/parkinglot/lotentrust";
        HashMap<String, String> params = new HashMap<>();
        // Form keys are sent exactly as spelled here, mixing lot_id with loginId, so renaming a
        // key changes the request itself.
        params.put("mobile", mobile);
        params.put("lot_id", lotId);
        params.put("loginId", loginId);
        params.put("scale", scale);
        params.put("token", token);
        FormPostRequest request = new FormPostRequest(
                URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any reply from the server, whatever its content, is passed raw to
                // callback.onError; parsing it and judging isSuccess is left to the callback.
                callback.onError(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley failure reaches the callback only as onComplete() with no argument, so
                // the VolleyError itself is not passed on.
                callback.onComplete();
            }
        });
        // The request is only queued here; the method returns before either listener runs.
        request.addToQueue();
    }
    //取消车位转让
    public static void cancelEntrustEn(String lotId, String token, String cancelPromoter,
                                          final Callback callback) {
        String URL = AppConfig.baseUrl + "api/parkinglot/cancellotentrust";
        HashMap<String, String> params = new HashMap<>();
        params.put("lot_id", lotId);
        // Cancelling sends no mobile, loginId or scale, only the lot, the cancel_promoter value
        // and the token.
        params.put("cancel_promoter", cancelPromoter);
        params.put("token", token);
        FormPostRequest request = new FormPostRequest(
                URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same mapping as lotEntrustEn: a reply goes raw to onError, a failure to
                // onComplete().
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
     * Leaves all four fields null until the setters fill them.
     */
    public LotEntrustEn() {
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSuccess);
        dest.writeString(this.msg);
        dest.writeString(this.loginId);
        dest.writeString(this.user_name);
    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them; a field added to one of
     * the two methods must be added at the same place in the other.
     */
    protected LotEntrustEn(Parcel in) {
        this.isSuccess = in.readString();
        this.msg = in.readString();
        this.loginId = in.readString();
        this.user_name = in.readString();
    }

    public static final Creator<LotEntrustEn> CREATOR = new Creator<LotEntrustEn>() {
        @Override
        public LotEntrustEn createFromParcel(Parcel source) {
            return new LotEntrustEn(source);
        }

        @Override
        public LotEntrustEn[] newArray(int size) {
            return new LotEntrustEn[size];
        }
    };
}
