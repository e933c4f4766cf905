/*
 * Sends a JSON string of lot open times to the add-open-time endpoint. It also defines the
 * parcelable shape of a result: a success flag, a message and a list of OpenTimeListEn entries.
 * requestData only builds and queues a form POST and returns at once. The outcome reaches the
 * caller solely through the Callback, and nothing in this class fills an AddTimeEn from the reply.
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

import java.util.ArrayList;
import java.util.HashMap;

public class AddTimeEn extends BaseEntity implements Parcelable {

    private String isSuccess;
    private String msg;

    private ArrayList<OpenTimeListEn> lotOpenTimeList;

    /**
     * Posts jsonObj as a single form field to the add-open-time endpoint; the raw response text is
     * passed to onError unparsed (the app's convention), and any Volley error becomes onComplete without details.
     */
    public static void requestData(String jsonObj, final Callback callback) {
        // The path is appended straight to AppConfig.BASE_URL, so that base must end with a slash
        // for the two to join into a valid address.
        String requestUrl = AppConfig.BASE_URL + "api/reserve/addLotOpenTime";

        HashMap<String, String> param = new HashMap<>();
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

        // Nothing is sent until the request is queued, and the method returns before any listener
        // runs, so no result is available on return.
        request.addToQueue();
    }

    public AddTimeEn() {
    }

    protected AddTimeEn(Parcel parcel) {
        isSuccess = parcel.readString();
        msg = parcel.readString();
        // Each entry is rebuilt through OpenTimeListEn.CREATOR, which matches the writeTypedList
        // call in writeToParcel; a null list comes back as null.
        lotOpenTimeList = parcel.createTypedArrayList(OpenTimeListEn.CREATOR);
    }

    public static final Creator<AddTimeEn> CREATOR = new Creator<AddTimeEn>() {
        @Override
        public AddTimeEn createFromParcel(Parcel in) {
            return new AddTimeEn(in);
        }

        @Override
        public AddTimeEn[] newArray(int size) {
            return new AddTimeEn[size];
        }
    };

    public String getIsSuccess() {
        return isSuccess;
    }

    public ArrayList<OpenTimeListEn> getLotOpenTimeList() {
        return lotOpenTimeList;
    }

    public String getMsg() {
        return msg;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLotOpenTimeList(ArrayList<OpenTimeListEn> lotOpenTimeList) {
        this.lotOpenTimeList = lotOpenTimeList;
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
        // Keep this order in step with the Parcel constructor: isSuccess, msg, then the typed
        // list.
        parcel.writeString(isSuccess);
        parcel.writeString(msg);
        parcel.writeTypedList(lotOpenTimeList);
    }
}
