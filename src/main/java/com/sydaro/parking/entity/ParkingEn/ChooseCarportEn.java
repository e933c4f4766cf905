/*
 * Describes one selectable carport by cb_name and lot_number and supports Android parceling.
 * requestData parses an embedded JSON object holding a four-entry ChooseCar array into the
 * CarPortEn wrapper. It keeps only that list in a static field shared across callers and passes
 * the list to the callback on the same thread.
 */
package com.sydaro.parking.entity.ParkingEn;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.JsonUtils;

import java.util.List;

/**
 * "ChooseCar": [
 * {
 * "cb_name": "软件园观日路10号地下车库",
 * "lot_number": "A0001"
 * },
 * <p>
 * {
 * "cb_name": "软件园观日路88号地下车库",
 * "lot_number": "B0001"
 * }
 * ]
 */

public class ChooseCarportEn extends BaseEntity implements Parcelable {
    /**
     * Holds the latest requestData result; every call replaces it.
     */
    private static List<ChooseCarportEn> mChooseCarportEn;

    /**
     * cb_name : 软件园观日路10号地下车库
     * lot_number : A0001
     */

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

        // cb_name is written before lot_number, and the parcel constructor reads them in the same
        // order, so both sides must change together.
        dest.writeString(cb_name);
        dest.writeString(lot_number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel constructor is protected, so instances built from parcels go through CREATOR.
     */
    protected ChooseCarportEn(Parcel in) {
        cb_name = in.readString();
        lot_number = in.readString();
    }

    /**
     * 反序列化过程
     */
    public static final Creator<ChooseCarportEn> CREATOR = new Creator<ChooseCarportEn>() {
        @Override
        public ChooseCarportEn createFromParcel(Parcel in) {
            return new ChooseCarportEn(in);
        }

        @Override
        public ChooseCarportEn[] newArray(int size) {
            return new ChooseCarportEn[size];
        }
    };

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

    public static void requestData(final ChooseCarportCallback callback) {
        String json = "{\n" +
                "  \"ChooseCar\": [\n" +
                "    {\n" +
                "      \"cb_name\": \"软件园观日路10号地下车库\",\n" +
                "      \"lot_number\": \"A0001\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"cb_name\": \"软件园观日路88号地下车库\",\n" +
                "      \"lot_number\": \"B0001\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"cb_name\": \"软件园观日路99号地下车库\",\n" +
                "      \"lot_number\": \"C0001\"\n" +
                "    },\n" +
                "     {\n" +
                "      \"cb_name\": \"软件园观日路11号地下车库\",\n" +
                "      \"lot_number\": \"D0001\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        // Only the ChooseCar list of the parsed wrapper is kept; the wrapper itself is discarded.
        mChooseCarportEn = JsonUtils.parseJson(json, CarPortEn.class).getChooseCar();
        // The callback is delivered synchronously, so it has run by the time requestData returns.
        callback.onLoaded(mChooseCarportEn);
    }

    /**
     * Single-method listener that receives the loaded carport list.
     */
    public interface ChooseCarportCallback {
        void onLoaded(List<ChooseCarportEn> avails);
    }
}
