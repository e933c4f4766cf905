/*
 * LotPlatListEn is one entry of a parking lot's whitelist or blacklist: a lot paired with a
 * licence plate, plus a list type, a name and a lot number, all as strings. It is Parcelable, and
 * ParkingLotEn writes and rebuilds its list of these entries through CREATOR. The Parcel order
 * differs from the field declaration order, but writer and reader agree.
 */
package com.sydaro.parking.entity.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

/**
 * LotPlatListEn 获取及添加车位黑名单白名单返回列表
 */
public class LotPlatListEn extends BaseEntity implements Parcelable{

    /**
     * Codes for list_type, kept as strings to match the field: "1" marks a whitelist entry and "2"
     * a blacklist entry.
     */
    public static final String LIST_TYPE_WHITE = "1";//白名单
    public static final String LIST_TYPE_BLACK = "2";//黑名单

    private String id;
    private String list_type;
    private String lot_id;
    private String license_plat_num;
    private String cb_name;
    private String lot_number;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getList_type() {
        return list_type;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    public String getLicense_plat_num() {
        return license_plat_num;
    }

    public void setLicense_plat_num(String license_plat_num) {
        this.license_plat_num = license_plat_num;
    }

    public String getCb_name() {
        return cb_name;
    }

    public void setCb_name(String cb_name) {
        this.cb_name = cb_name;
    }

    public String getLot_number() {
        return lot_number;
    }

    public void setLot_number(String lot_number) {
        this.lot_number = lot_number;
    }

    public String getLot_id() {
        return lot_id;
    }

    public void setLot_id(String lot_id) {
        this.lot_id = lot_id;
    }

    public LotPlatListEn() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel order is not declaration order: lot_id is written last, after lot_number.
        // Only this sequence and the constructor's must agree; the field layout does not matter.
        dest.writeString(this.id);
        dest.writeString(this.list_type);
        dest.writeString(this.license_plat_num);
        dest.writeString(this.cb_name);
        dest.writeString(this.lot_number);
        dest.writeString(this.lot_id);
    }

    /**
     * Each readString lines up with one writeString above; moving lot_id up here alone would make
     * it and every later field take a neighbour's value.
     */
    protected LotPlatListEn(Parcel in) {
        this.id = in.readString();
        this.list_type = in.readString();
        this.license_plat_num = in.readString();
        this.cb_name = in.readString();
        this.lot_number = in.readString();
        this.lot_id = in.readString();
    }

    public static final Creator<LotPlatListEn> CREATOR = new Creator<LotPlatListEn>() {
        @Override
        public LotPlatListEn createFromParcel(Parcel source) {
            return new LotPlatListEn(source);
        }

        @Override
        public LotPlatListEn[] newArray(int size) {
            return new LotPlatListEn[size];
        }
    };
}
