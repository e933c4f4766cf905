/*
 * Sends a delete-open-times JSON string to the server and describes the parcelable result shape, a
 * success flag and a message. requestData queues one form POST and returns at once. The outcome
 * reaches the caller only through the Callback, and nothing shown here fills a DelTimeEn from the
 * reply.
 */
package com.sydaro.parking.entity.time;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;

import java.util.HashMap;

public class DelTimeEn extends BaseEntity implements Parcelable {
    private String isSuccess;
    private String msg;

    public DelTimeEn() {
    }

    protected DelTimeEn(Parcel parcel) {
        // Two strings, read in the same order writeToParcel writes them.
        isSuccess = parcel.readString();
        msg = parcel.readString();
    }

    public static final Creator<DelTimeEn> CREATOR = new Creator<DelTimeEn>() {
        @Override
        public DelTimeEn createFromParcel(Parcel in) {
            return new DelTimeEn(in);
        }

        @Override
        public DelTimeEn[] newArray(int size) {
            return new DelTimeEn[size];
        }
    };

    /**
     * Same flow as adding, against the delete endpoint: the raw body goes to onError, and every
     * Volley error goes to onComplete with no cause.
     */
    public static void requestData(String jsonObj, final Callback callback) {
        // The URL is joined to BASE_URL the same way as the add request, so the base needs its
        // trailing slash here too.
        String requestUrl = AppConfig.BASE_URL + "api/reserve/deleteLotOpenTime";

        HashMap<String, String> param = new HashMap<>();
        // The jsonObj string is passed through unchanged; its content is not checked before
        // sending.
        param.put("jsonObj", jsonObj);

        FormPostRequest request = new FormPostRequest(requestUrl, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onError(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                callback.onComplete();
            }
        });

        // The request goes out only once it is queued, and the method returns before either
        // listener runs.
        request.addToQueue();
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(isSuccess);
        parcel.writeString(msg);
    }
}
