/*
 * Holds the search criteria for a free-lot query as eight nullable strings and lets them travel
 * between Android components as a Parcel. SearchBookingEn.requestData reads the getters to build
 * its form post. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, so the two must always change together.
 */
package com.sydaro.parking.entity.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

public class QueryLotJsonEn extends BaseEntity implements Parcelable {
    private String cb_name;
    private String cb_lb;
    private String cb_db;
    private String cb_id;
    private String car_model;
    /**
     * Both dates are kept as plain strings and passed on unchanged; nothing here parses them or
     * checks that the start comes before the end.
     */
    private String order_start_date;
    private String order_end_date;
    private String license_plat_num;

    public QueryLotJsonEn() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them: cb_name, cb_lb, cb_db, cb_id, car_model,
     * start date, end date, plate. Every field is a String, so a mismatched order would not fail;
     * values would silently land in the wrong fields.
     */
    protected QueryLotJsonEn(Parcel in) {
        cb_name = in.readString();
        cb_lb = in.readString();
        cb_db = in.readString();
        cb_id = in.readString();
        car_model = in.readString();
        order_start_date = in.readString();
        order_end_date = in.readString();
        license_plat_num = in.readString();
    }

    /**
     * Android looks up this public static final field by name to rebuild instances from a Parcel,
     * for example when one is read back from Intent extras.
     */
    public static final Creator<QueryLotJsonEn> CREATOR = new Creator<QueryLotJsonEn>() {
        @Override
        public QueryLotJsonEn createFromParcel(Parcel in) {
            return new QueryLotJsonEn(in);
        }

        @Override
        public QueryLotJsonEn[] newArray(int size) {
            return new QueryLotJsonEn[size];
        }
    };

    /**
     * Stores each argument exactly as given, nulls included, so callers may leave any criterion
     * unset.
     */
    public QueryLotJsonEn(String cb_name, String cb_lb, String cb_db, String cb_id, String car_model, String order_start_date, String order_end_date, String license_plat_num) {
        this.cb_name = cb_name;
        this.cb_lb = cb_lb;
        this.cb_db = cb_db;
        this.cb_id = cb_id;
        this.car_model = car_model;
        this.order_start_date = order_start_date;
        this.order_end_date = order_end_date;
        this.license_plat_num = license_plat_num;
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

    public String getLicense_plat_num() {
        return license_plat_num;
    }

    public String getOrder_end_date() {
        return order_end_date;
    }

    public String getOrder_start_date() {
        return order_start_date;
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

    public void setLicense_plat_num(String license_plat_num) {
        this.license_plat_num = license_plat_num;
    }

    public void setOrder_end_date(String order_end_date) {
        this.order_end_date = order_end_date;
    }

    public void setOrder_start_date(String order_start_date) {
        this.order_start_date = order_start_date;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cb_name);
        dest.writeString(cb_lb);
        dest.writeString(cb_db);
        dest.writeString(cb_id);
        dest.writeString(car_model);
        dest.writeString(order_start_date);
        dest.writeString(order_end_date);
        dest.writeString(license_plat_num);
    }
}
