/*
 * Holds a garage list reply: a success flag, a message and a list of CarBarnListEn. The reply can
 * travel through a Parcel. requestData builds the form fields for the getcarbarninfo endpoint and
 * passes the raw response string to the Callback; a short overload searches by name alone. equals
 * compares two replies by the garage names in their lists, not by the flag or the message.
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
import java.util.Iterator;

/**
 * 列表实体对象
 */

public class CarBarnEn extends BaseEntity implements Parcelable{
    private static final String CAR_BARN_EN = "CarBarnEn";
    private String isSuccess;
    private String msg;
    private ArrayList<CarBarnListEn> carbarnlist;
    private static CarBarnEn mCarBarnEn;

    /**
     * Reads in writeToParcel's order, rebuilding the garage list element by element through
     * CarBarnListEn.CREATOR.
     */
    protected CarBarnEn(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        carbarnlist = in.createTypedArrayList(CarBarnListEn.CREATOR);

    }

    public static final Creator<CarBarnEn> CREATOR = new Creator<CarBarnEn>() {
        @Override
        public CarBarnEn createFromParcel(Parcel source) {
            return new CarBarnEn(source);
        }

        @Override
        public CarBarnEn[] newArray(int size) {
            return new CarBarnEn[size];
        }
    };
    public CarBarnEn() {

    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<CarBarnListEn> getCarbarnList() {
        return carbarnlist;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public void setCarbarnList(ArrayList<CarBarnListEn> carbarnlist) {
        this.carbarnlist = carbarnlist;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 初始化数据
     */
    public static void requestData(String cb_name, final Callback callback){
        // Passes empty strings, not nulls, for token, cb_lb, cb_db and loginId, so all five keys
        // are always present. For example, requestData("A", cb) posts cb_name=A with the other
        // four fields empty.
        requestData("",cb_name,"","","",callback);
    }
    /**
     * 初始化数据
     */
    public static void requestData(String token,String cb_name, String cb_lb, String cb_db, String loginId,final Callback callback){
        // The path is appended directly to AppConfig.BASE_URL.
        String url = AppConfig.BASE_URL + "api/parkinglot/getcarbarninfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("cb_name",cb_name);
        params.put("token",token);
        params.put("cb_lb",cb_lb);
        params.put("cb_db",cb_db);
        params.put("loginId",loginId);
        // Both listeners report only through the supplied Callback, which receives the raw string
        // on a reply.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onError(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        };
        new FormPostRequest(url, params, listener, errorListener).addToQueue();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSuccess);
        dest.writeString(this.msg);
        dest.writeTypedList(this.carbarnlist);
    }

    /**
     * Returns true when every cb_name in the other object's list also appears in this list; extra
     * entries on this side are ignored. For example, if this list holds A and B and the other
     * holds only A, the result is true, and it is false with the roles swapped. An empty other
     * list gives true. A null list or a null name in the other object throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof CarBarnEn) {
            ArrayList<CarBarnListEn> others = ((CarBarnEn) o).getCarbarnList();
            for (CarBarnListEn other : others) {
                // isContain records whether the current name was found. The inner loop stops at
                // the first match.
                boolean isContain = false;
                Iterator<CarBarnListEn> iterator = this.carbarnlist.iterator();
                while (iterator.hasNext()) {
                    CarBarnListEn own = iterator.next();
                    if (other.getCb_name().equals(own.getCb_name())) {
                        isContain = true;
                        break;
                    }
                }
                // A single name missing from this list is enough to return false.
                if (!isContain)
                    return false;
            }
            return true;
        } else
            return super.equals(o);
    }
}
