/*
 * Carries one parking-usage record of five strings and flattens it into a Parcel so it can be
 * passed between Android components. CREATOR rebuilds an instance through the Parcel constructor.
 * That constructor reads the fields back in exactly the order writeToParcel writes them: cb_name,
 * lot_number, start_end_time, cartype, distance.
 */
package com.sydaro.parking.entity.ParkingEn;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

/**
 * 停车数据模型
 */
public class ParkingUsAgeEn extends BaseEntity implements Parcelable{
    private String cb_name;
    private String  lot_number;
    private String start_end_time;
    private String cartype;
    private String distance;

    //流程一：首先在数据Bean中声明CREATOR属性
    public static final Creator<ParkingUsAgeEn> CREATOR = new Creator<ParkingUsAgeEn>() {

        //流程二：重写Creator接口中的两个方法，如果是简单的一级子类直接返回 子类名(source)即可。

        @Override
        public ParkingUsAgeEn createFromParcel(Parcel source) {
            return new ParkingUsAgeEn(source);
        }

        @Override
        public ParkingUsAgeEn[] newArray(int size) {
            // Only allocates the array; its elements stay null until the framework fills them.
            return new ParkingUsAgeEn[size];
        }
    };

    protected ParkingUsAgeEn(Parcel in) {
        // Parcel values carry no names, so these reads must match writeToParcel one for one;
        // swapping two lines would put, for example, the lot number into cb_name.
        this.cb_name = in.readString();
        this.lot_number = in.readString();
        this.start_end_time = in.readString();
        this.cartype = in.readString();
        this.distance = in.readString();
    }

    public String getCb_name() {
        return cb_name;
    }

    public void setCb_name(String cb_name) {
        this.cb_name = cb_name;
    }

    public String getStart_end_time() {
        return start_end_time;
    }

    public void setStart_end_time(String start_end_time) {
        this.start_end_time = start_end_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
    public String getLot_number() {
        return lot_number;
    }

    public void setLot_number(String lot_number) {
        this.lot_number = lot_number;
    }
    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }
    //流程四：序列化
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; a new field must go at the same
        // position in both methods.
        dest.writeString(this.cb_name);
        dest.writeString(this.lot_number);
        dest.writeString(this.start_end_time);
        dest.writeString(this.cartype);
        dest.writeString(this.distance);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }
}
