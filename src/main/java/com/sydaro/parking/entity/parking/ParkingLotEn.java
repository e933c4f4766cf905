/*
 * ParkingLotEn sends the requests that list, add and delete whitelist and blacklist entries for
 * parking lots, and carries the reply: a success flag, a message and a list of LotPlatListEn
 * entries. The three static senders build a form, post it through FormPostRequest under
 * AppConfig.baseUrl and return at once; the raw reply goes to the Callback, which parses it.
 * getInstance keeps one shared object in a static field, created on first use. The reply is
 * Parcelable, with the entry list written after the two strings.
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
import java.util.List;

/**
 * ParkingLotEn 获取及添加车位黑名单白名单返回对象
 */
public class ParkingLotEn extends BaseEntity implements Parcelable {


    public static final String PARKING_LOT = "PARKING_LOT";
    /**
     * Shared instance handed out by getInstance; null until its first call.
     */
    private static ParkingLotEn mParkingLotEn;

    private String isSuccess;
    private String msg;
    private List<LotPlatListEn> lotplatlist;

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

    public List<LotPlatListEn> getLotplatlist() {
        return lotplatlist;
    }

    public void setLotplatlist(List<LotPlatListEn> lotplatlist) {
        this.lotplatlist = lotplatlist;
    }

    public static void requestListData(String loginId, String token,
                                       String listType, final Callback callback) {
        // list_type carries the same kind of code as LotPlatListEn.list_type, so one call fetches
        // either whitelist or blacklist entries.
        String URL = AppConfig.baseUrl + "api/parkinglot/getlotplat";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("token", token);
        params.put("list_type", listType);
        FormPostRequest request = new FormPostRequest(
                URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The server reply goes raw to callback.onError, while a Volley failure only
                // triggers callback.onComplete(), without the VolleyError.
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

    public static void deleteLotPlat(String licensePlatNum, String lotId,
                                     String listType, String token,
                                     final Callback callback) {
        // Delete and add send the same four fields and differ only in the endpoint path; the entry
        // is named by plate, lot and list type, with no entry id sent.
        String URL = AppConfig.baseUrl + "api/parkinglot/deletelotplat";
        HashMap<String, String> params = new HashMap<>();
        params.put("license_plat_num", licensePlatNum);
        params.put("lot_id", lotId);
        params.put("token", token);
        params.put("list_type", listType);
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
        // Only queued; the outcome arrives later through the callback.
        request.addToQueue();
    }

    public static void addLotPlat(String licensePlatNum, String lotId,
                                  String listType, String token,
                                  final Callback callback) {
        String URL = AppConfig.baseUrl + "api/parkinglot/lotplat";
        HashMap<String, String> params = new HashMap<>();
        params.put("license_plat_num", licensePlatNum);
        params.put("lot_id", lotId);
        params.put("token", token);
        params.put("list_type", listType);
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

    public static ParkingLotEn getInstance() {
        // The first call creates the object and each later call returns that same one.
        if (mParkingLotEn == null) {
            mParkingLotEn = new ParkingLotEn();
        }
        return mParkingLotEn;
    }

    /**
     * Public, so code outside getInstance can still create separate instances.
     */
    public ParkingLotEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSuccess);
        dest.writeString(this.msg);
        // writeTypedList writes the size and then each LotPlatListEn through its own
        // writeToParcel; a null list is written so that it reads back as null.
        dest.writeTypedList(this.lotplatlist);
    }

    protected ParkingLotEn(Parcel in) {
        this.isSuccess = in.readString();
        this.msg = in.readString();
        // createTypedArrayList rebuilds the entries with LotPlatListEn.CREATOR and returns a new
        // ArrayList, not the list object that was written.
        this.lotplatlist = in.createTypedArrayList(LotPlatListEn.CREATOR);
    }

    public static final Parcelable.Creator<ParkingLotEn> CREATOR = new Parcelable.Creator<ParkingLotEn>() {
        @Override
        public ParkingLotEn createFromParcel(Parcel source) {
            return new ParkingLotEn(source);
        }

        @Override
        public ParkingLotEn[] newArray(int size) {
            return new ParkingLotEn[size];
        }
    };
}
