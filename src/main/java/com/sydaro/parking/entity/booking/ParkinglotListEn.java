/*
 * Describes one parking lot: garage fields, lot id and number, order start and end dates, car
 * model, fees and its pictures. All of these are carried through a Parcel. Every value is kept as
 * the string the server sent, and no dates or amounts are parsed here. The picture list reuses
 * ParkingLotImgListEn, the same element type that BookingImgEn uses.
 */
package com.sydaro.parking.entity.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 列表实体对象
 */

public class ParkinglotListEn extends BaseEntity implements Parcelable{
    /**
     * cb_id through cb_db use the same names as the garage fields of CarBarnListEn.
     */
    private String cb_id;
    private String cb_name;
    private String cb_lb;
    private String cb_db;
    private String lot_id;
    private String lot_number;
    /**
     * Both order dates stay strings, so comparing or sorting them compares text in whatever format
     * arrives.
     */
    private String order_start_date;
    private String order_end_date;
    private String car_model;
    /**
     * lot_fees is a string; any arithmetic needs parsing by the caller.
     */
    private String lot_fees;
    private ArrayList<ParkingLotImgListEn> parkinglotimglist;

    /**
     * Reads ten strings and then the picture list, in writeToParcel's order. Inserting a field on
     * one side only would shift every later value.
     */
    protected ParkinglotListEn(Parcel in) {
        cb_id = in.readString();
        cb_name = in.readString();
        cb_lb = in.readString();
        cb_db = in.readString();
        lot_id = in.readString();
        lot_number = in.readString();
        order_start_date = in.readString();
        order_end_date = in.readString();
        car_model = in.readString();
        lot_fees = in.readString();
        // A list written as null comes back as null, and an empty list comes back as an empty
        // list.
        parkinglotimglist = in.createTypedArrayList(ParkingLotImgListEn.CREATOR);
    }

    public static final Creator<ParkinglotListEn> CREATOR = new Creator<ParkinglotListEn>() {
        @Override
        public ParkinglotListEn createFromParcel(Parcel source) {
            return new ParkinglotListEn(source);
        }

        @Override
        public ParkinglotListEn[] newArray(int size) {
            return new ParkinglotListEn[size];
        }
    };
    public ParkinglotListEn() {

    }


    public String getCar_model() {
        return car_model;
    }

    public String getCb_db() {
        return cb_db;
    }

    public String getCb_id() {
        return cb_id;
    }

    public String getCb_lb() {
        return cb_lb;
    }

    public String getCb_name() {
        return cb_name;
    }

    public String getLot_fees() {
        return lot_fees;
    }

    public String getLot_id() {
        return lot_id;
    }

    public String getLot_number() {
        return lot_number;
    }

    public String getOrder_end_date() {
        return order_end_date;
    }

    public String getOrder_start_date() {
        return order_start_date;
    }

    /**
     * Returns the stored list itself, so the caller's edits affect this object.
     */
    public ArrayList<ParkingLotImgListEn> getParkinglotimglist() {
        return parkinglotimglist;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public void setCb_db(String cb_db) {
        this.cb_db = cb_db;
    }

    public void setCb_id(String cb_id) {
        this.cb_id = cb_id;
    }

    public void setCb_lb(String cb_lb) {
        this.cb_lb = cb_lb;
    }

    public void setCb_name(String cb_name) {
        this.cb_name = cb_name;
    }

    public void setLot_fees(String lot_fees) {
        this.lot_fees = lot_fees;
    }

    public void setLot_id(String lot_id) {
        this.lot_id = lot_id;
    }

    public void setLot_number(String lot_number) {
        this.lot_number = lot_number;
    }

    public void setOrder_end_date(String order_end_date) {
        this.order_end_date = order_end_date;
    }

    public void setOrder_start_date(String order_start_date) {
        this.order_start_date = order_start_date;
    }

    public void setParkinglotimglist(ArrayList<ParkingLotImgListEn> parkinglotimglist) {
        this.parkinglotimglist = parkinglotimglist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the constructor's read order field for field, with the typed list
     * always last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cb_id);
        dest.writeString(this.cb_name);
        dest.writeString(this.cb_lb);
        dest.writeString(this.cb_db);
        dest.writeString(this.lot_id);
        dest.writeString(this.lot_number);
        dest.writeString(this.order_start_date);
        dest.writeString(this.order_end_date);
        dest.writeString(this.car_model);
        dest.writeString(this.lot_fees);
        // Each picture is written through ParkingLotImgListEn's own writeToParcel.
        dest.writeTypedList(this.parkinglotimglist);
    }
}
