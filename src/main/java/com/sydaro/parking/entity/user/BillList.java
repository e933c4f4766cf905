/*
 * Wraps a list of Bill entries so the whole list can travel as one Parcel. It also offers a
 * generic form POST whose URL and parameters come entirely from the caller, with the raw reply
 * handed to the callback.
 */
package com.sydaro.parking.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillList extends BaseEntity implements Parcelable {

    /**
     * Starts as an empty list, so a default-constructed instance returns a non-null list from
     * getList.
     */
    private List<Bill> list = new ArrayList<>();

    public BillList() {
    }

    /**
     * Rebuilds each Bill through Bill.CREATOR. If the writer passed a null list, Android's
     * createTypedArrayList returns null here, replacing the empty default.
     */
    protected BillList(Parcel in) {
        list = in.createTypedArrayList(Bill.CREATOR);
    }

    public static final Creator<BillList> CREATOR = new Creator<BillList>() {
        @Override
        public BillList createFromParcel(Parcel in) {
            return new BillList(in);
        }

        @Override
        public BillList[] newArray(int size) {
            return new BillList[size];
        }
    };

    /**
     * Unlike the other request methods, this one adds no base URL or path; the caller supplies the
     * full address.
     */
    public static void requestData(String url, Map<String, String> params, final Callback callback) {
        FormPostRequest request = new FormPostRequest(url, params, new Response.Listener<String>() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Bill> getList() {
        return list;
    }

    /**
     * Stores the given reference itself, so later changes to the caller's list show through
     * getList.
     */
    public void setList(List<Bill> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}
