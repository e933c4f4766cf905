/*
 * Holds one open-time entry for a lot: start time, end time, a single week value and num, all as
 * strings. JsonObjEn creates one entry per week when it builds add and update requests, and Gson
 * writes the four fields under their own names. An entry can also be parcelled, in the order
 * start, end, week, num.
 */
package com.sydaro.parking.entity.time;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

public class LotOpenTimeListEn extends BaseEntity implements Parcelable {
    private String openStartTime;
    private String openEndTime;
    private String week;
    private String num;

    /**
     * Values go through the setters. With no no-argument constructor, each instance starts from
     * all four values.
     */
    public LotOpenTimeListEn(String openStartTime, String openEndTime, String week, String num) {
        setOpenStartTime(openStartTime);
        setOpenEndTime(openEndTime);
        setWeek(week);
        setNum(num);
    }

    protected LotOpenTimeListEn(Parcel parcel) {
        openStartTime = parcel.readString();
        openEndTime = parcel.readString();
        week = parcel.readString();
        num = parcel.readString();
    }

    public static final Creator<LotOpenTimeListEn> CREATOR = new Creator<LotOpenTimeListEn>() {
        @Override
        public LotOpenTimeListEn createFromParcel(Parcel in) {
            return new LotOpenTimeListEn(in);
        }

        @Override
        public LotOpenTimeListEn[] newArray(int size) {
            return new LotOpenTimeListEn[size];
        }
    };

    public String getNum() {
        return num;
    }

    public String getOpenEndTime() {
        return openEndTime;
    }

    public String getOpenStartTime() {
        return openStartTime;
    }

    public String getWeek() {
        return week;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setOpenEndTime(String openEndTime) {
        this.openEndTime = openEndTime;
    }

    public void setOpenStartTime(String openStartTime) {
        this.openStartTime = openStartTime;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    @Override
    public String toString() {
        // ArrayList.toString calls this for each element, so JsonObjEn.toString shows entries in
        // this brace form. It is display text, separate from the JSON Gson produces.
        return "{" +
                "openStartTime:'" + openStartTime + '\'' +
                ", openEndTime:'" + openEndTime + '\'' +
                ", week:'" + week + '\'' +
                ", num:'" + num + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must match the read order in the Parcel constructor, or the values swap places when read
        // back.
        parcel.writeString(openStartTime);
        parcel.writeString(openEndTime);
        parcel.writeString(week);
        parcel.writeString(num);
    }
}
