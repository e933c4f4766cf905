/*
 * ReserveEn sends the parking reservation requests, fetching reservation info, the cancel prompt
 * text and the cancel message, updating a reservation with a licence plate, plus a general poster
 * for any URL and form. It also carries the reply: a success flag, a message, a cancel message and
 * a list of ReserveInfoEn. Every sender wraps its form in a FormPostRequest, queues it and returns
 * at once; the Callback gets the raw reply through onError, or onComplete() on a Volley failure.
 * The reply is Parcelable, with the three strings written before the list.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ReserveEn 车位预约列表
 */
public class ReserveEn extends BaseEntity implements Parcelable{


    private String isSuccess;
    private String msg;
    private ArrayList<ReserveInfoEn> reserveListInfo;
    /**
     * Declared after the list but written to the Parcel before it; the reading constructor mirrors
     * that order.
     */
    private String cancelMsg;

    public String getCancelMsg() {
        return cancelMsg;
    }

    public void setCancelMsg(String cancelMsg) {
        this.cancelMsg = cancelMsg;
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

    public ArrayList<ReserveInfoEn> getReserveListInfo() {
        return reserveListInfo;
    }

    public void setReserveListInfo(ArrayList<ReserveInfoEn> reserveListInfo) {
        this.reserveListInfo = reserveListInfo;
    }

    /**
     * Leaves every field, the list included, null.
     */
    public ReserveEn() {
    }

    /**
     * 获取车位预约列表数据
     *
     * @param loginId
     * @param id
     * @param callback
     */
    public static void requestInfoData(String loginId, String id,
                                       final Callback callback) {
        String URL = AppConfig.baseUrl + "api/reserve/reserveInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        // The key is upper-case ID, beside camelCase loginId; keys go out exactly as spelled.
        params.put("ID", id);
        FormPostRequest request = new FormPostRequest(
                URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply of any content goes raw to onError; a failure calls onComplete() without
                // the VolleyError.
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
     * Generic form POST: the caller supplies the whole URL, so AppConfig.baseUrl is not applied,
     * and the params map is handed straight to FormPostRequest.
     */
    public static void requestData(String url, Map<String, String> params,
                                   final Callback callback) {
        FormPostRequest request = new FormPostRequest(url, params,
                new Response.Listener<String>() {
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

    /**
     * 获取取消预约提示文字
     *
     * @param callback
     */
    public static void requestCancelInfo(String loginId,
                                         String id, final Callback callback) {
        // This endpoint sends no token; getCancelMessage below posts the same loginId and ID to a
        // different path and adds the token.
        String URL = AppConfig.baseUrl + "api/reserve/cancelInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("ID", id);
        FormPostRequest request = new FormPostRequest(
                URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onError(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same mapping as the other senders: reply to onError, failure to onComplete().
                callback.onComplete();

            }
        });
        request.addToQueue();
    }

    /**
     * 获取取消预约提示文字
     *
     * @param callback
     */
    public static void getCancelMessage(String loginId, String token, String id,
                                        final Callback callback) {
        String URL = AppConfig.baseUrl + "api/reserve/getCancelMessage";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("token", token);
        // ID is the reservation key shared with requestInfoData and requestCancelInfo, sent under
        // the same upper-case name.
        params.put("ID", id);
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

    /**
     * 更新预约信息
     *
     * @param loginId
     * @param id
     * @param licensePlatNum
     * @param callback
     */
    public static void requestUpdate(String loginId, String id,
                                     String licensePlatNum, final Callback callback) {
        // The path is appointInfo, and the plate goes under the camelCase key licensePlatNum,
        // where ParkingLotEn sends license_plat_num.
        String URL = AppConfig.baseUrl + "api/reserve/appointInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("licensePlatNum", licensePlatNum);
        params.put("ID", id);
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
        // Only queued; the caller learns the result through the callback.
        request.addToQueue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSuccess);
        dest.writeString(this.msg);
        // cancelMsg goes before the typed list; the constructor reads it in the same slot.
        dest.writeString(this.cancelMsg);
        dest.writeTypedList(this.reserveListInfo);
    }

    protected ReserveEn(Parcel in) {
        this.isSuccess = in.readString();
        this.msg = in.readString();
        this.cancelMsg = in.readString();
        // Entries are rebuilt through ReserveInfoEn.CREATOR into a new ArrayList; a null list
        // written above comes back null.
        this.reserveListInfo = in.createTypedArrayList(ReserveInfoEn.CREATOR);
    }

    public static final Creator<ReserveEn> CREATOR = new Creator<ReserveEn>() {
        @Override
        public ReserveEn createFromParcel(Parcel source) {
            return new ReserveEn(source);
        }

        @Override
        public ReserveEn[] newArray(int size) {
            // Only allocates the array; every slot starts null.
            return new ReserveEn[size];
        }
    };
}
