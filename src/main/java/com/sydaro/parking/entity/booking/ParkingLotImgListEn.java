/*
 * Wraps a single lot picture URL string so that lists of pictures can travel through a Parcel, as
 * BookingImgEn and ParkinglotListEn do with their typed lists.
 */
package com.sydaro.parking.entity.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

/**
 * 列表实体对象
 */

public class ParkingLotImgListEn extends BaseEntity implements Parcelable{
    private String lotPicUrl;

    /**
     * Reads back the only string that writeToParcel writes. A null URL comes back as null.
     */
    protected ParkingLotImgListEn(Parcel in) {
        lotPicUrl = in.readString();
    }

    public static final Creator<ParkingLotImgListEn> CREATOR = new Creator<ParkingLotImgListEn>() {
        @Override
        public ParkingLotImgListEn createFromParcel(Parcel source) {
            return new ParkingLotImgListEn(source);
        }

        @Override
        public ParkingLotImgListEn[] newArray(int size) {
            return new ParkingLotImgListEn[size];
        }
    };
    public ParkingLotImgListEn() {

    }


    public String getLotPicUrl() {
        return lotPicUrl;
    }

    public void setLotPicUrl(String lotPicUrl) {
        this.lotPicUrl = lotPicUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The single write has to stay paired with the single read in the Parcel constructor.
        dest.writeString(this.lotPicUrl);
    }
}
