/*
 * ParkingManagementEn sends the requests behind the parking lot management list: looking up a user
 * name by mobile, opening or closing a lot, and fetching the lots in use for a login. It also
 * carries the list reply, a success flag, a message and an ArrayList of ParkingLotListEn, and can
 * be parcelled. The lookup is a GET request and the other two are form POSTs; all three return at
 * once and report only through the Callback. getInstance keeps one lazily created shared object.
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
import com.sydaro.parking.volley.JsonGetRequest;
import com.sydaro.parking.volley.ParamList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ParkingManagementEn 停车场管理列表,及相关操作(开启,关闭)
 */
public class ParkingManagementEn extends BaseEntity implements Parcelable{

    public static final String PARKING_MANAGEMENT = "PARKING_MANAGEMENT";
    private static ParkingManagementEn mParkingManagementEn;

    public static ParkingManagementEn getInstance() {
        // Created on the first call and reused afterwards; the public constructor still lets other
        // code make separate instances.
        if(mParkingManagementEn ==null){
            mParkingManagementEn = new ParkingManagementEn();
        }
        return mParkingManagementEn;
    }

    public static void getUserName(final String mobile, final Callback callback) {
        String URL = AppConfig.baseUrl + "api/user/userbymobile";
        ParamList params = new ParamList();
        params.addParam("mobile", mobile);
        // Unlike the POST senders, mobile goes through ParamList.withQuery into the URL handed to
        // JsonGetRequest rather than into a form map.
        URL = ParamList.withQuery(params, URL);
        JsonGetRequest jsonGetRequest = new JsonGetRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The raw reply goes to onError; a VolleyError only calls onComplete() and is not
                // passed on.
                callback.onError(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        });
        jsonGetRequest.addToQueue();
    }

    public static void openOrClose(String lotId, String oprCode,
                                   String token, final Callback callback) {
        String URL = AppConfig.baseUrl + "api/parkinglot/openorclose";
        HashMap<String, String> params = new HashMap<>();
        params.put("lot_id", lotId);
        // oprCode is sent unchecked, so whatever value the caller passes reaches the server as
        // opr_code.
        params.put("opr_code", oprCode);
        params.put("token", token);
        FormPostRequest request = new FormPostRequest(
                URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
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

    public static void requestData(String loginId, String token, final Callback callback) {
        // Sends only loginId and token, with no paging or filter fields.
        String URL = AppConfig.baseUrl + "api/parkinglot/getusageparkinglot";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("token", token);
        FormPostRequest request = new FormPostRequest(
                URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Same mapping as the other senders: raw reply to onError, failure to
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


    public ParkingManagementEn() {
    }

    /**
     * These reply fields sit below the static senders; their place here has no effect, only the
     * Parcel order in writeToParcel does.
     */
    private String isSuccess;
    private String msg;
    private ArrayList<ParkingLotListEn> parkinglotlist;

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
     * Returns the stored list itself, so changes the caller makes to it show in this object.
     */
    public ArrayList<ParkingLotListEn> getParkinglotlist() {
        return parkinglotlist;
    }

    public void setParkinglotlist(ArrayList<ParkingLotListEn> parkinglotlist) {
        this.parkinglotlist = parkinglotlist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSuccess);
        dest.writeString(this.msg);
        // writeTypedList writes a count and then each ParkingLotListEn's 15 strings; a null list
        // reads back as null.
        dest.writeTypedList(this.parkinglotlist);
    }

    protected ParkingManagementEn(Parcel in) {
        this.isSuccess = in.readString();
        this.msg = in.readString();
        // Rebuilds each ParkingLotListEn through its CREATOR.
        this.parkinglotlist = in.createTypedArrayList(ParkingLotListEn.CREATOR);
    }

    public static final Parcelable.Creator<ParkingManagementEn> CREATOR = new Parcelable.Creator<ParkingManagementEn>() {
        @Override
        public ParkingManagementEn createFromParcel(Parcel source) {
            return new ParkingManagementEn(source);
        }

        @Override
        public ParkingManagementEn[] newArray(int size) {
            return new ParkingManagementEn[size];
        }
    };
}
