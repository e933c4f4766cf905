/*
 * Describes one reserved lot as strings: identifiers, barn and lot names, place, reservation
 * window and fees. It implements Parcelable so it can be passed between components. The only
 * declared constructor takes a Parcel, so the rest of the app gets instances through CREATOR.
 */
package com.sydaro.parking.entity.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

public class ReserveLotListEn extends BaseEntity implements Parcelable {
    private String id;
    private String carBarnNum;
    private String barnName;
    private String lotName;
    private String lotPlace;
    private String reserveStartTime;
    private String reserveEndTime;
    /**
     * fee and totalFee are strings, so any arithmetic on them needs parsing by the caller; this
     * class enforces no numeric format.
     */
    private String fee;
    private String totalFee;

    /**
     * Reads nine strings in the same order writeToParcel writes them. Since all are strings, a
     * reordering would shift values between fields rather than throw.
     */
    protected ReserveLotListEn(Parcel in) {
        id = in.readString();
        carBarnNum = in.readString();
        barnName = in.readString();
        lotName = in.readString();
        lotPlace = in.readString();
        reserveStartTime = in.readString();
        reserveEndTime = in.readString();
        fee = in.readString();
        totalFee = in.readString();
    }

    /**
     * Used by Parcel and by writeTypedList/createTypedArrayList in containing classes to recreate
     * entries.
     */
    public static final Creator<ReserveLotListEn> CREATOR = new Creator<ReserveLotListEn>() {
        @Override
        public ReserveLotListEn createFromParcel(Parcel in) {
            return new ReserveLotListEn(in);
        }

        @Override
        public ReserveLotListEn[] newArray(int size) {
            return new ReserveLotListEn[size];
        }
    };

    public String getBarnName() {
        return barnName;
    }

    public String getCarBarnNum() {
        return carBarnNum;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public String getLotName() {
        return lotName;
    }

    public String getLotPlace() {
        return lotPlace;
    }

    public String getReserveEndTime() {
        return reserveEndTime;
    }

    public String getReserveStartTime() {
        return reserveStartTime;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setBarnName(String barnName) {
        this.barnName = barnName;
    }

    public void setCarBarnNum(String carBarnNum) {
        this.carBarnNum = carBarnNum;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLotName(String lotName) {
        this.lotName = lotName;
    }

    public void setLotPlace(String lotPlace) {
        this.lotPlace = lotPlace;
    }

    public void setReserveEndTime(String reserveEndTime) {
        this.reserveEndTime = reserveEndTime;
    }

    public void setReserveStartTime(String reserveStartTime) {
        this.reserveStartTime = reserveStartTime;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Returns 0 because there are no file descriptors to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(carBarnNum);
        dest.writeString(barnName);
        dest.writeString(lotName);
        dest.writeString(lotPlace);
        dest.writeString(reserveStartTime);
        dest.writeString(reserveEndTime);
        dest.writeString(fee);
        dest.writeString(totalFee);
    }
}
