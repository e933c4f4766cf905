/*
 * Holds a dictionary response made of a success flag, a message and a list of ListEn entries, and
 * keeps a process-wide copy backed by preferences. requestData posts a dictType and token. When a
 * response arrives, saveInfo stores the raw JSON string under a fixed key before the caller's
 * callback runs. getInstance later builds the static instance by parsing that stored string with
 * GsonHelper.
 */
package com.sydaro.parking.entity.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.base.BaseApplication;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;
import com.sydaro.parking.volley.GsonHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DataDictionaryEn extends BaseEntity implements Parcelable {

    private String isSuccess;
    private String msg;
    private ArrayList<ListEn> list;
    /**
     * This preference key is shared by saveInfo and getInstance. Renaming it would leave
     * previously cached JSON unreachable.
     */
    private final static String DATA_DICTIONARY_EN = "DataDictionaryEn";
    /**
     * Static, so the parsed dictionary lives as long as the process and is shared by every caller
     * of getInstance.
     */
    private static DataDictionaryEn mDataDictionaryEn;

    public DataDictionaryEn() {
    }

    /**
     * Reads isSuccess, msg, then the entry list through ListEn.CREATOR, matching the order in
     * writeToParcel.
     */
    protected DataDictionaryEn(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        list = in.createTypedArrayList(ListEn.CREATOR);
    }

    /**
     * Parses the cached JSON only the first time it is called. Later calls return the same object,
     * even after saveInfo stores newer JSON. If nothing was cached, the result depends on
     * GsonHelper.fromJson and may be null, in which case the next call tries again.
     */
    public static DataDictionaryEn getInstance() {
        if (mDataDictionaryEn == null) {
            String cache = PrefsHelper.getInstance(BaseApplication.getInstance()).getString(DATA_DICTIONARY_EN);
            mDataDictionaryEn = GsonHelper.fromJson(cache, DataDictionaryEn.class);
        }
        return mDataDictionaryEn;
    }

    /**
     * Returns once the request is queued. The response is handled later on the listener.
     */
    public static void requestData(String token, String dictType, final Callback callback) {
        String url = AppConfig.baseUrl + "api/parkinglot/getfreeparkinglot";
        HashMap<String, String> map = new HashMap<>();
        map.put("dictType", dictType);
        map.put("token", token);

        FormPostRequest postRequest = new FormPostRequest(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Saving before the callback means code triggered by the callback already finds
                // the new JSON in preferences. The string is stored exactly as received.
                saveInfo(response);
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

    /**
     * Overwrites any earlier value under the key. It does not reset mDataDictionaryEn, which
     * getInstance has already filled.
     */
    private static void saveInfo(String json) {
        PrefsHelper.getInstance(BaseApplication.getInstance()).putString(DATA_DICTIONARY_EN, json);
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public ArrayList<ListEn> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setList(ArrayList<ListEn> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the Parcel constructor: two strings, then the typed list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSuccess);
        dest.writeString(msg);
        dest.writeTypedList(list);
    }
}
