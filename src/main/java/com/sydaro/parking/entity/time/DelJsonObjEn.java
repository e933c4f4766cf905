/*
 * Builds the JSON body for deleting lot open times. requestDel wraps the delete id list with the
 * login id, token and lot id in a DelJsonObjEn, and Gson turns the fields into a JSON object. The
 * same four strings can also be parcelled, in the order loginId, token, lotId, delIdList.
 */
package com.sydaro.parking.entity.time;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.sydaro.parking.entity.BaseEntity;

/**
 * Gson takes the JSON keys from these field names, so renaming a field changes the key sent. With
 * Gson's default settings, a null field is left out of the JSON.
 */
public class DelJsonObjEn extends BaseEntity implements Parcelable {
    private String loginId;
    private String token;
    private String lotId;
    private String delIdList;

    /**
     * @return Json字符串
     */
    public static String requestDel(String delIdList, String loginId, String token, String lotId) {
        // Arguments come in the order delIdList, loginId, token, lotId, the same as the
        // constructor but not the parcel order. All four are Strings, so swapping two still
        // compiles.
        Gson gson = new Gson();
        // Default Gson skips static fields such as CREATOR, so the output depends only on the four
        // instance fields.
        return gson.toJson(new DelJsonObjEn(delIdList, loginId, token, lotId));
    }

    public DelJsonObjEn(String delIdList, String loginId, String token, String lotId) {
        setDelIdList(delIdList);
        setLoginId(loginId);
        setToken(token);
        setLotId(lotId);
    }

    protected DelJsonObjEn(Parcel parcel) {
        loginId = parcel.readString();
        token = parcel.readString();
        lotId = parcel.readString();
        delIdList = parcel.readString();
    }

    public static final Creator<DelJsonObjEn> CREATOR = new Creator<DelJsonObjEn>() {
        @Override
        public DelJsonObjEn createFromParcel(Parcel in) {
            return new DelJsonObjEn(in);
        }

        @Override
        public DelJsonObjEn[] newArray(int size) {
            return new DelJsonObjEn[size];
        }
    };

    public String getDelIdList() {
        return delIdList;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLotId() {
        return lotId;
    }

    public String getToken() {
        return token;
    }

    public void setDelIdList(String delIdList) {
        this.delIdList = delIdList;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Gives readable, JSON-like text with unquoted keys; this differs from the Gson string
        // that requestDel returns.
        return "DelJsonObjEn{" +
                "loginId:'" + loginId + '\'' +
                ", token:'" + token + '\'' +
                ", lotId:'" + lotId + '\'' +
                ", delIdList:'" + delIdList + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(loginId);
        parcel.writeString(token);
        parcel.writeString(lotId);
        parcel.writeString(delIdList);
    }
}
