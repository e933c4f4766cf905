/*
 * GetRespon holds a reply made of a success flag and a message, both kept as strings, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor move
 * the two strings in one fixed order, isSuccess then msg. CREATOR calls that constructor to
 * rebuild an instance.
 */
package com.sydaro.parking.entity.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

/**
 * Volley 返回数据
 */
public class GetRespon extends BaseEntity implements Parcelable{

    private String isSuccess;
    private String msg;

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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isSuccess);
        dest.writeString(this.msg);
    }

    /**
     * Reads must follow the order writeToParcel writes; swapping these two lines would put the
     * message into isSuccess and the flag into msg.
     */
    protected GetRespon(Parcel in) {
        this.isSuccess = in.readString();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<GetRespon> CREATOR = new Parcelable.Creator<GetRespon>() {
        @Override
        public GetRespon createFromParcel(Parcel source) {
            return new GetRespon(source);
        }

        @Override
        public GetRespon[] newArray(int size) {
            return new GetRespon[size];
        }
    };
}
