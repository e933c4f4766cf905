/*
 * Models the response to a free-lot search: a success flag, a message and a list of
 * ParkinglotListEn entries. The static requestData sends the search. It copies a QueryLotJsonEn
 * into form fields and queues a FormPostRequest against the parking-lot endpoint. Results arrive
 * asynchronously through the Volley listeners, which pass them on to the caller's Callback.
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

public class SearchBookingEn extends BaseEntity implements Parcelable {
    private String isSuccess;
    private String msg;
    /**
     * May be null. writeTypedList writes a null marker for it, and createTypedArrayList returns
     * null when reading that marker, so null round-trips.
     */
    private ArrayList<ParkinglotListEn> parkinglotlist;
    private String flag;

    /**
     * Reads isSuccess, msg and then the typed list, mirroring writeToParcel. Each element is
     * rebuilt through ParkinglotListEn.CREATOR.
     */
    protected SearchBookingEn(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        parkinglotlist = in.createTypedArrayList(ParkinglotListEn.CREATOR);
    }

    public static final Creator<SearchBookingEn> CREATOR = new Creator<SearchBookingEn>() {
        @Override
        public SearchBookingEn createFromParcel(Parcel in) {
            return new SearchBookingEn(in);
        }

        @Override
        public SearchBookingEn[] newArray(int size) {
            return new SearchBookingEn[size];
        }
    };

    /**
     * Returns as soon as the request is queued; the listeners run later, so callers must not
     * expect any data when this method returns.
     */
    public static void requestData(QueryLotJsonEn en, final Callback callback) {
        String url = AppConfig.baseUrl + "api/parkinglot/getfreeparkinglot";
        // Each getter value goes in as-is; HashMap accepts null values, and how they are encoded
        // is left to FormPostRequest.
        HashMap<String, String> map = new HashMap<>();
        map.put("cb_name", en.getCb_name());
        map.put("cb_lb", en.getCb_lb());
        map.put("cb_db", en.getCb_db());
        map.put("car_model", en.getCar_model());
        map.put("order_start_date", en.getOrder_start_date());
        map.put("order_end_date", en.getOrder_end_date());
        map.put("license_plat_num", en.getLicense_plat_num());
        FormPostRequest postRequest = new FormPostRequest(url, map, new Response.Listener<String>() {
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
        postRequest.addToQueue();
    }

    public String getFlag() {
        return flag;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<ParkinglotListEn> getParkinglotList() {
        return parkinglotlist;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setParkinglotList(ArrayList<ParkinglotListEn> parkinglotlist) {
        this.parkinglotlist = parkinglotlist;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor: two strings, then the typed list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSuccess);
        dest.writeString(msg);
        dest.writeTypedList(parkinglotlist);
    }
}
