/*
 * ParkingLotListEn is one parking lot record in a list reply: identifiers, owner and delegate
 * names and mobiles, state flags, open and end dates and a scale value, all held as strings behind
 * plain getters and setters. No value is parsed or checked here; each is stored exactly as set. It
 * is Parcelable, and ParkingManagementEn writes its list of these records and rebuilds each one
 * through CREATOR, so the write and read sequences below form the wire layout those lists depend
 * on.
 */
package com.sydaro.parking.entity.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

/**
 * ParkingLotListEn 查询符合条件的停车场对象
 */
public class ParkingLotListEn extends BaseEntity implements Parcelable{


    /**
     * Every field is a String, so dates, states and the scale reach callers as text and any
     * conversion happens outside this class.
     */
    private String lot_id;
    private String cb_id;
    private String user_name;
    private String lot_number;
    private String delegate_mobile;
    private String cb_name;
    private String delegate_user_name;
    private String lot_openorclose;
    private String lot_state;
    private String delegate_state;
    private String mobile;
    private String day_state;
    private String open_date;
    private String end_date;
    private String scacle;

    public String getLot_id() {
        return lot_id;
    }

    public void setLot_id(String lot_id) {
        this.lot_id = lot_id;
    }

    public String getCb_id() {
        return cb_id;
    }

    public void setCb_id(String cb_id) {
        this.cb_id = cb_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getLot_number() {
        return lot_number;
    }

    public void setLot_number(String lot_number) {
        this.lot_number = lot_number;
    }

    public String getDelegate_mobile() {
        return delegate_mobile;
    }

    public void setDelegate_mobile(String delegate_mobile) {
        this.delegate_mobile = delegate_mobile;
    }

    public String getCb_name() {
        return cb_name;
    }

    public void setCb_name(String cb_name) {
        this.cb_name = cb_name;
    }

    public String getDelegate_user_name() {
        return delegate_user_name;
    }

    public void setDelegate_user_name(String delegate_user_name) {
        this.delegate_user_name = delegate_user_name;
    }

    public String getLot_openorclose() {
        return lot_openorclose;
    }

    public void setLot_openorclose(String lot_openorclose) {
        this.lot_openorclose = lot_openorclose;
    }

    public String getLot_state() {
        return lot_state;
    }

    public void setLot_state(String lot_state) {
        this.lot_state = lot_state;
    }

    public String getDelegate_state() {
        return delegate_state;
    }

    public void setDelegate_state(String delegate_state) {
        this.delegate_state = delegate_state;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDay_state() {
        return day_state;
    }

    public void setDay_state(String day_state) {
        this.day_state = day_state;
    }

    public String getOpen_date() {
        return open_date;
    }

    public void setOpen_date(String open_date) {
        this.open_date = open_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getScacle() {
        return scacle;
    }

    public void setScacle(String scacle) {
        this.scacle = scacle;
    }

    /**
     * Leaves all 15 fields null until the setters fill them.
     */
    public ParkingLotListEn() {
    }

    @Override
    public int describeContents() {
        // 0 tells Android that none of the written values is a file descriptor.
        return 0;
    }

    /**
     * Writes 15 strings in declaration order from lot_id to scacle.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields never set still occupy their slot and keep the later
        // fields aligned.
        dest.writeString(this.lot_id);
        dest.writeString(this.cb_id);
        dest.writeString(this.user_name);
        dest.writeString(this.lot_number);
        dest.writeString(this.delegate_mobile);
        dest.writeString(this.cb_name);
        dest.writeString(this.delegate_user_name);
        dest.writeString(this.lot_openorclose);
        dest.writeString(this.lot_state);
        dest.writeString(this.delegate_state);
        dest.writeString(this.mobile);
        dest.writeString(this.day_state);
        dest.writeString(this.open_date);
        dest.writeString(this.end_date);
        dest.writeString(this.scacle);
    }

    /**
     * Reads the same 15 strings in the same order as writeToParcel. A field inserted in one method
     * but not in the other shifts every value after it.
     */
    protected ParkingLotListEn(Parcel in) {
        // readString gives back null for a slot written as null, so a partly filled record
        // survives the round trip unchanged.
        this.lot_id = in.readString();
        this.cb_id = in.readString();
        this.user_name = in.readString();
        this.lot_number = in.readString();
        this.delegate_mobile = in.readString();
        this.cb_name = in.readString();
        this.delegate_user_name = in.readString();
        this.lot_openorclose = in.readString();
        this.lot_state = in.readString();
        this.delegate_state = in.readString();
        this.mobile = in.readString();
        this.day_state = in.readString();
        this.open_date = in.readString();
        this.end_date = in.readString();
        this.scacle = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild this type;
     * ParkingManagementEn also passes it to createTypedArrayList.
     */
    public static final Parcelable.Creator<ParkingLotListEn> CREATOR = new Parcelable.Creator<ParkingLotListEn>() {
        @Override
        public ParkingLotListEn createFromParcel(Parcel source) {
            return new ParkingLotListEn(source);
        }

        @Override
        public ParkingLotListEn[] newArray(int size) {
            // Only allocates the array; every slot starts null.
            return new ParkingLotListEn[size];
        }
    };
}
