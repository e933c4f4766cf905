/*
 * Acts as the top-level wrapper that JSON is parsed into. It groups lists of garages, images,
 * blacklist entries, allowed cars, choosable carports and reservation info, plus one usage object.
 * The requestData methods of the entity classes parse their JSON through this type and keep only
 * the list each one needs. Parceling writes the nested lists and object in a fixed sequence that
 * the parcel constructor mirrors, so the whole graph can be passed between Android components in
 * one piece.
 */
package com.sydaro.parking.entity.ParkingEn;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CarPortEn extends  BaseEntity implements Parcelable {

    /**
     * carport_data : [{"garage_name":"软件园观日路48号地下车库","garage_number":"B0001","openorcloseparking":true,"trusteeship_state":1},{"garage_name":"软件园观日路48号地下车库","garage_number":"B0001","openorcloseparking":false,"trusteeship_state":2},{"garage_name":"软件园观日路48号地下车库","garage_number":"B0001","openorcloseparking":true,"trusteeship_state":3}]
     * blacklist_numbers : [{"lot_number":"闽D12312A"},{"lot_number":"闽A88888A"},{"lot_number":"浙S69669A"}]
     * AllowCars : [{"licensePlatNum":"闽D88888A","cb_name":"火星大厦地下车库下车库","lot_number":"A0001"},{"licensePlatNum":"闽D12312A","cb_name":"软件园观日路88号地下车库","lot_number":"B0001"},{"licensePlatNum":"浙S66666A","cb_name":"软件园观日路11号地下车库","lot_number":"C0001"}]
     * ChooseCar : [{"cb_name":"软件园观日路10号地下车库","lot_number":"A0001"},{"cb_name":"软件园观日路88号地下车库","lot_number":"B0001"},{"cb_name":"软件园观日路99号地下车库","lot_number":"C0001"},{"cb_name":"软件园观日路11号地下车库","lot_number":"D0001"}]
     */

    private ParkingUsAgeEn parkingusage;
    private List<BlackListEn> blacklist_numbers;
    private List<AllowCarEn> AllowCars;
    private List<ChooseCarportEn> ChooseCar;

    /**
     * The reservation list is written last and read last in the parcel.
     */
    private List<ReserveListInfo> reserveListInfo;

    private List<CarBarnInfoEn> carport_data;
    private ArrayList<ImagesUrlEn> images;


    protected CarPortEn(Parcel in) {
        // The read order must mirror writeToParcel: carport_data, images, parkingusage,
        // blacklist_numbers, AllowCars, ChooseCar, reserveListInfo. Fields are found by position,
        // not by name.
        carport_data = in.createTypedArrayList(CarBarnInfoEn.CREATOR);
        images = in.createTypedArrayList(ImagesUrlEn.CREATOR);

        // The usage object is read with its class loader so the Parcel can locate its CREATOR.
        parkingusage = in.readParcelable(ParkingUsAgeEn.class.getClassLoader());
        blacklist_numbers = in.createTypedArrayList(BlackListEn.CREATOR);
        AllowCars = in.createTypedArrayList(AllowCarEn.CREATOR);
        ChooseCar = in.createTypedArrayList(ChooseCarportEn.CREATOR);

        reserveListInfo = in.createTypedArrayList(ReserveListInfo.CREATOR);
    }

    /**
     * 序列化过程
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // writeTypedList records each list's size, or a null marker, followed by its elements;
        // createTypedArrayList on the read side rebuilds the list as an ArrayList.
        dest.writeTypedList(carport_data);
        dest.writeTypedList(images);
        // writeParcelable also records the nested object's class name, which readParcelable in the
        // constructor relies on.
        dest.writeParcelable(parkingusage, flags);
        dest.writeTypedList(blacklist_numbers);
        dest.writeTypedList(AllowCars);
        dest.writeTypedList(ChooseCar);
        dest.writeTypedList(reserveListInfo);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so this returns zero.
        return 0;
    }

    /**
     * 反序列化过程
     */
    public static final Creator<CarPortEn> CREATOR = new Creator<CarPortEn>() {
        @Override
        public CarPortEn createFromParcel(Parcel in) {
            return new CarPortEn(in);
        }

        @Override
        public CarPortEn[] newArray(int size) {
            return new CarPortEn[size];
        }
    };


    public ParkingUsAgeEn getParkingusage() {
        return parkingusage;
    }

    public void setParkingusage(ParkingUsAgeEn parkingusage) {
        this.parkingusage = parkingusage;
    }

    public List<AllowCarEn> getAllowCars() {
        return AllowCars;
    }

    public void setAllowCars(List<AllowCarEn> allowCars) {
        AllowCars = allowCars;
    }

    public List<BlackListEn> getBlacklist_numbers() {
        return blacklist_numbers;
    }

    public void setBlacklist_numbers(List<BlackListEn> blacklist_numbers) {
        this.blacklist_numbers = blacklist_numbers;
    }

    public List<CarBarnInfoEn> getCarport_data() {
        return carport_data;
    }

    public void setCarport_data(List<CarBarnInfoEn> carport_data) {
        this.carport_data = carport_data;
    }

    /**
     * Images are exposed as an ArrayList, unlike the other collections, which are typed as List.
     */
    public ArrayList<ImagesUrlEn> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImagesUrlEn> images) {
        this.images = images;
    }

    public List<ChooseCarportEn> getChooseCar() {
        return ChooseCar;
    }

    public void setChooseCar(List<ChooseCarportEn> chooseCar) {
        ChooseCar = chooseCar;
    }

    public List<ReserveListInfo> getReserveListInfo() {
        return reserveListInfo;
    }

    public void setReserveListInfo(List<ReserveListInfo> reserveListInfo) {
        this.reserveListInfo = reserveListInfo;
    }

}
