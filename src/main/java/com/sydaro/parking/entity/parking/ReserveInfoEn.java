/*
 * Holds one reservation row as plain strings and lets it travel between Android components as a
 * Parcelable. The fields are the lot, car brand and model, plate, start and end times, and a state
 * key and name, plus an array of lot picture addresses. The Parcel constructor and writeToParcel
 * must handle these fifteen values in exactly the same order, with the picture array last, because
 * a Parcel is read back by position. Instances are built empty and filled through setters, or
 * rebuilt by CREATOR, which ReserveListEn also uses for each of its rows.
 */
package com.sydaro.parking.entity.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

public class ReserveInfoEn extends BaseEntity implements Parcelable {
    private String ID;
    private String carBranName;  //车辆品牌名称
    private String carBranId;   //车辆品牌编号
    private String lotName;   //车位名称
    private String lotId;  //车位编号
    private String licensePlatNum;  //车牌号
    /**
     * Start and end times stay as the strings received; nothing here parses or compares them, so
     * format and ordering checks are up to the caller.
     */
    private String reserveStartTime;   //开始时间
    private String reserveEndTime;   //离开时间
    private String CBLB;
    private String CBDB;
    private String ctStateKey;
    private String ctStateName;
    private String carModelValue;
    private String carModelCode;  //车辆型号编号
    /**
     * May be null: writeStringArray records a null array and createStringArray gives null back, so
     * callers of getLotPicUrl should check before iterating.
     */
    private String[] lotPicUrl;  //车位图片地址

    public ReserveInfoEn() {
    }

    /**
     * Reads in the exact order writeToParcel writes. A new field needs its read and its write at
     * the same position in both methods, or every later value lands in the wrong field.
     */
    protected ReserveInfoEn(Parcel parcel) {
        ID = parcel.readString();
        carBranName = parcel.readString();
        carBranId = parcel.readString();
        lotName = parcel.readString();
        lotId = parcel.readString();
        licensePlatNum = parcel.readString();
        reserveStartTime = parcel.readString();
        reserveEndTime = parcel.readString();
        CBLB = parcel.readString();
        CBDB = parcel.readString();
        ctStateKey = parcel.readString();
        ctStateName = parcel.readString();
        carModelValue = parcel.readString();
        carModelCode = parcel.readString();
        lotPicUrl = parcel.createStringArray();
    }

    /**
     * Android finds this public static field by name to rebuild instances; newArray only allocates
     * the typed array and leaves every slot null.
     */
    public static final Creator<ReserveInfoEn> CREATOR = new Creator<ReserveInfoEn>() {
        @Override
        public ReserveInfoEn createFromParcel(Parcel in) {
            return new ReserveInfoEn(in);
        }

        @Override
        public ReserveInfoEn[] newArray(int size) {
            return new ReserveInfoEn[size];
        }
    };

    public String getCBDB() {
        return CBDB;
    }

    public String getCBLB() {
        return CBLB;
    }

    public String getCarBranId() {
        return carBranId;
    }

    public String getCarBranName() {
        return carBranName;
    }

    public String getCarModelCode() {
        return carModelCode;
    }

    public String getCarModelValue() {
        return carModelValue;
    }

    public String getCtStateKey() {
        return ctStateKey;
    }

    public String getCtStateName() {
        return ctStateName;
    }

    public String getID() {
        return ID;
    }

    public String getLicensePlatNum() {
        return licensePlatNum;
    }

    public String getLotId() {
        return lotId;
    }

    public String getLotName() {
        return lotName;
    }

    /**
     * Returns the stored array itself, so changing its elements also changes this object.
     */
    public String[] getLotPicUrl() {
        return lotPicUrl;
    }

    public String getReserveEndTime() {
        return reserveEndTime;
    }

    public String getReserveStartTime() {
        return reserveStartTime;
    }

    public void setCBDB(String CBDB) {
        this.CBDB = CBDB;
    }

    public void setCBLB(String CBLB) {
        this.CBLB = CBLB;
    }

    public void setCarBranId(String carBranId) {
        this.carBranId = carBranId;
    }

    public void setCarBranName(String carBranName) {
        this.carBranName = carBranName;
    }

    public void setCarModelCode(String carModelCode) {
        this.carModelCode = carModelCode;
    }

    public void setCarModelValue(String carModelValue) {
        this.carModelValue = carModelValue;
    }

    public void setCtStateKey(String ctStateKey) {
        this.ctStateKey = ctStateKey;
    }

    public void setCtStateName(String ctStateName) {
        this.ctStateName = ctStateName;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setLicensePlatNum(String licensePlatNum) {
        this.licensePlatNum = licensePlatNum;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setLotName(String lotName) {
        this.lotName = lotName;
    }

    public void setLotPicUrl(String[] lotPicUrl) {
        this.lotPicUrl = lotPicUrl;
    }

    public void setReserveEndTime(String reserveEndTime) {
        this.reserveEndTime = reserveEndTime;
    }

    public void setReserveStartTime(String reserveStartTime) {
        this.reserveStartTime = reserveStartTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Zero flags and no file descriptors: every field is written as a plain string or string
     * array, whatever flags are passed in.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ID);
        parcel.writeString(carBranName);
        parcel.writeString(carBranId);
        parcel.writeString(lotName);
        parcel.writeString(lotId);
        parcel.writeString(licensePlatNum);
        parcel.writeString(reserveStartTime);
        parcel.writeString(reserveEndTime);
        parcel.writeString(CBLB);
        parcel.writeString(CBDB);
        parcel.writeString(ctStateKey);
        parcel.writeString(ctStateName);
        parcel.writeString(carModelValue);
        parcel.writeString(carModelCode);
        parcel.writeStringArray(lotPicUrl);
    }
}
