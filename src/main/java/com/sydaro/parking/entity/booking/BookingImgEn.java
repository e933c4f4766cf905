/*
 * Holds the server's list of pictures for one parking lot, together with a success flag and a
 * message, and can be sent through a Parcel. requestData posts the lot id as the single form field
 * lot_id. It hands the raw response string to the Callback, and this class does not turn that
 * string into an instance.
 */
package com.sydaro.parking.entity.booking;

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

/**
 * 列表实体对象
 */

public class BookingImgEn extends BaseEntity implements Parcelable{
    private String isSuccess;
    private String msg;
    private ArrayList<ParkingLotImgListEn> parkinglotimglist;

    /**
     * Reads the fields in writeToParcel's order. The list is rebuilt through
     * ParkingLotImgListEn.CREATOR, and a list written as null comes back as null.
     */
    protected BookingImgEn(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        parkinglotimglist = in.createTypedArrayList(ParkingLotImgListEn.CREATOR);
    }

    public static final Creator<BookingImgEn> CREATOR = new Creator<BookingImgEn>() {
        @Override
        public BookingImgEn createFromParcel(Parcel source) {
            return new BookingImgEn(source);
        }

        @Override
        public BookingImgEn[] newArray(int size) {
            return new BookingImgEn[size];
        }
    };
    public BookingImgEn() {

    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
    public ArrayList<ParkingLotImgListEn> getParkinglotimglist() {
        return parkinglotimglist;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setParkinglotimglist(ArrayList<ParkingLotImgListEn> parkinglotimglist) {
        this.parkinglotimglist = parkinglotimglist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSuccess);
        dest.writeString(this.msg);
        // writeTypedList writes each element through the element's own writeToParcel. It also
        // accepts a null list.
        dest.writeTypedList(this.parkinglotimglist);
    }

    /**
     * 初始化数据
     * @param lotId
     * @param callback
     */
    public static void requestData(String lotId, final Callback callback){
        // The endpoint path is appended to AppConfig.BASE_URL without a separator of its own.
        String url = AppConfig.BASE_URL + "api/parkinglot/getparkinglotimgs";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onError(response);
            }
        };
        // Network failures reach the same Callback; no VolleyError details are passed on.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        };
        // lot_id is the only form field sent. A null lotId is placed into the map as is.
        HashMap<String, String> params = new HashMap<>();
        params.put("lot_id",lotId);
        new FormPostRequest(url, params, listener, errorListener).addToQueue();
    }
}
