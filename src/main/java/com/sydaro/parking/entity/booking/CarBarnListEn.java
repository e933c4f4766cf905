/*
 * Describes one garage entry: id, name, cb_lb, cb_db, distance, free lot count, a click flag and a
 * list of CarBarnListEnItem entries held in cb_doors. All of these values are carried through a
 * Parcel. Two entries count as equal when their cb_id strings match.
 */
package com.sydaro.parking.entity.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

import java.util.ArrayList;

/**
 * 列表实体对象
 */

public class CarBarnListEn extends BaseEntity implements Parcelable{
    private String cb_id;
    private String cb_name;
    private String cb_lb;
    private String cb_db;
    /**
     * distance and free_lot_num stay strings exactly as received; nothing here parses them as
     * numbers.
     */
    private String distance;
    private String free_lot_num;
    /**
     * isClick changes only through setClick. It still travels in the parcel as a single byte.
     */
    private boolean isClick;
    private ArrayList<CarBarnListEnItem> cb_doors;//车库属性

    /**
     * Read order must match writeToParcel. isClick is rebuilt from a byte, where any nonzero value
     * means true.
     */
    protected CarBarnListEn(Parcel in) {
        cb_id = in.readString();
        cb_name = in.readString();
        cb_lb = in.readString();
        cb_db = in.readString();
        distance = in.readString();
        free_lot_num = in.readString();
        isClick = in.readByte() != 0;
        cb_doors = in.createTypedArrayList(CarBarnListEnItem.CREATOR);
    }

    public static final Creator<CarBarnListEn> CREATOR = new Creator<CarBarnListEn>() {
        @Override
        public CarBarnListEn createFromParcel(Parcel source) {
            return new CarBarnListEn(source);
        }

        @Override
        public CarBarnListEn[] newArray(int size) {
            return new CarBarnListEn[size];
        }
    };
    public CarBarnListEn() {

    }
    /**
     * Leaves free_lot_num and cb_doors null, and isClick false.
     */
    public CarBarnListEn(String cb_id, String cb_name, String cb_lb, String cb_db, String distance) {
        this.cb_id = cb_id;
        this.cb_name = cb_name;
        this.cb_lb = cb_lb;
        this.cb_db = cb_db;
        this.distance = distance;
    }

    public String getCb_db() {
        return cb_db;
    }

    /**
     * Returns the stored list itself. It is null when the entry was built by either constructor
     * and not given doors afterwards.
     */
    public ArrayList<CarBarnListEnItem> getCb_doors() {
        return cb_doors;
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

    public String getDistance() {
        return distance;
    }

    public String getFree_lot_num() {
        return free_lot_num;
    }

    public void setCb_db(String cb_db) {
        this.cb_db = cb_db;
    }

    public void setCb_doors(ArrayList<CarBarnListEnItem> cb_doors) {
        this.cb_doors = cb_doors;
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

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setFree_lot_num(String free_lot_num) {
        this.free_lot_num = free_lot_num;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cb_id);
        dest.writeString(this.cb_name);
        dest.writeString(this.cb_lb);
        dest.writeString(this.cb_db);
        dest.writeString(this.distance);
        dest.writeString(this.free_lot_num);
        // The boolean is written as a byte, 1 for true and 0 for false, because the reader decodes
        // it from that position.
        dest.writeByte((byte) (this.isClick ? 1 : 0));
        // A null cb_doors is written as a null list and read back as null.
        dest.writeTypedList(this.cb_doors);
    }

    /**
     * Compares only cb_id, so two entries with the same id but different names count as equal. A
     * null cb_id on this entry throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        else if (o instanceof CarBarnListEn){
            return this.getCb_id().equals(((CarBarnListEn)o).getCb_id());
        }else {
            return super.equals(o);
        }
    }
}
