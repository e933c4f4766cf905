/*
 * Holds one allowed-car record (plate number, cb_name, lot_number) that can be passed through an
 * Android Parcel. requestData builds a fixed JSON object with an AllowCars array and parses it
 * into a CarPortEn wrapper through JsonUtils. It keeps the extracted list in a static field shared
 * by all callers and hands that list synchronously to the callback. The parcel constructor must
 * read the three strings in the same order writeToParcel writes them.
 */
package com.sydaro.parking.entity.ParkingEn;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.JsonUtils;

import java.util.List;

public class AllowCarEn extends BaseEntity implements Parcelable {
    /**
     * Last list produced by requestData; every call overwrites it, and all instances share it.
     */
    private static List<AllowCarEn> mAllowCars;

    /**
     * cb_name : 软件园观日路88号地下车库
     * lot_number : B0001
     */

    private String licensePlatNum;
    private String cb_name;
    private String lot_number;

    /**
     * 序列化过程
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order plate, cb_name, lot_number is the parcel format; the parcel constructor
        // reads it back by position, so reordering either side scrambles the fields.
        dest.writeString(licensePlatNum);
        dest.writeString(cb_name);
        dest.writeString(lot_number);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    protected AllowCarEn(Parcel in) {
        licensePlatNum = in.readString();
        cb_name = in.readString();
        lot_number = in.readString();
    }

    /**
     * 反序列化过程
     */
    public static final Creator<AllowCarEn> CREATOR = new Creator<AllowCarEn>() {
        @Override
        public AllowCarEn createFromParcel(Parcel in) {
            return new AllowCarEn(in);
        }

        @Override
        public AllowCarEn[] newArray(int size) {
            return new AllowCarEn[size];
        }
    };

    public String getCb_name() {
        return cb_name;
    }

    public void setCb_name(String cb_name) {
        this.cb_name = cb_name;
    }

    /**
     * @return the licensePlatNum
     */
    public String getLicensePlatNum() {
        return licensePlatNum;
    }

    /**
     * @param licensePlatNum the licensePlatNum to set
     */
    public void setLicensePlatNum(String licensePlatNum) {
        this.licensePlatNum = licensePlatNum;
    }

    public String getLot_number() {
        return lot_number;
    }

    public void setLot_number(String lot_number) {
        this.lot_number = lot_number;
    }

    public static void requestData(final AllowCarCallback callback) {
        String json = "{\n" +
                "  \"AllowCars\": [\n" +
                "    {\n" +
                "      \"licensePlatNum\": \"闽D88888A\",\n" +
                "      \"cb_name\": \"火星大厦地下车库下车库\",\n" +
                "      \"lot_number\": \"A0001\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"licensePlatNum\": \"闽D12312A\",\n" +
                "      \"cb_name\": \"软件园观日路88号地下车库\",\n" +
                "      \"lot_number\": \"B0001\"\n" +
                "    },\n" +
                "    {\n" +
                "       \"licensePlatNum\": \"浙S66666A\",\n" +
                "      \"cb_name\": \"软件园观日路11号地下车库\",\n" +
                "      \"lot_number\": \"C0001\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        // The JSON is parsed as the CarPortEn wrapper and only its AllowCars list is kept; the
        // callback then runs on the calling thread before requestData returns.
        mAllowCars = JsonUtils.parseJson(json, CarPortEn.class).getAllowCars();
        callback.onLoaded(mAllowCars);
    }

    public interface AllowCarCallback {
        void onLoaded(List<AllowCarEn> avails);
    }
}
