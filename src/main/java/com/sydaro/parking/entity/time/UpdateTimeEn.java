/*
 * Carries the isSuccess flag and message of an update reply and can be parcelled. Two static
 * requestData overloads post to different update endpoints. Both hand a successful response body
 * to callback.onError as raw text and call callback.onComplete on a Volley failure, without
 * building an UpdateTimeEn.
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

public class UpdateTimeEn extends BaseEntity implements Parcelable {
    private String isSuccess;
    private String msg;

    public UpdateTimeEn() {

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

    /**
     * Reads isSuccess then msg, the same order writeToParcel writes them.
     */
    protected UpdateTimeEn(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSuccess);
        dest.writeString(msg);
    }

    public static final Creator<UpdateTimeEn> CREATOR = new Creator<UpdateTimeEn>() {
        @Override
        public UpdateTimeEn createFromParcel(Parcel in) {
            return new UpdateTimeEn(in);
        }

        @Override
        public UpdateTimeEn[] newArray(int size) {
            return new UpdateTimeEn[size];
        }
    };

    /**
     * Sends the caller's prepared JSON text as the single form field jsonObj.
     */
    public static void requestData(String jsonObj, final Callback callback) {
        String url = AppConfig.baseUrl + "api/reserve/updateLotOpenTime";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jsonObj", jsonObj);
        new FormPostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onError(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();

            }
        }).addToQueue();

    }

    /**
     * The caller's map is passed as the form fields unchanged, so it must already hold every field
     * the endpoint needs.
     */
    public static void requestData(HashMap<String, String> params, final Callback callback) {
        String url = AppConfig.baseUrl + "api/parkinglot/updateParkinglotOpenDate";
        new FormPostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // As in the other overload, the body goes to onError unparsed.
                callback.onError(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();

            }
        }).addToQueue();

    }
}
