/*
 * Models one garage entry: a name, a number, an open-or-close parking flag and a trusteeship state
 * string, all parcelable. Parceling writes the boolean as a single byte, so the write and read
 * sides must agree on both field order and encoding. requestData parses an embedded three-entry
 * carport_data JSON array through the CarPortEn wrapper, caches the list in a static field and
 * delivers it synchronously to the callback.
 */
package com.sydaro.parking.entity.ParkingEn;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.JsonUtils;

import java.util.List;

public class CarBarnInfoEn extends BaseEntity implements Parcelable {
    /**
     * Static cache of the most recent requestData result, shared by every caller and replaced on
     * each call.
     */
    private static List<CarBarnInfoEn> carport_data;


    /**
     * garage_name : 软件园观日路48号地下车库
     * garage_number : B0001
     * openorcloseparking : true
     * trusteeship_state : 1
     */

    private String garage_name;
    private String garage_number;
    private boolean openorcloseparking;
    private String trusteeship_state;

    /**
     * 序列化过程
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(garage_name);
        dest.writeString(garage_number);
        // The flag is stored as one byte: true writes 1 and false writes 0.
        dest.writeByte((byte) (openorcloseparking ? 1 : 0));
        dest.writeString(trusteeship_state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order as writeToParcel.
     */
    protected CarBarnInfoEn(Parcel in) {
        garage_name = in.readString();
        garage_number = in.readString();
        // Any nonzero byte reads back as true, so a written 1 restores true and a written 0
        // restores false.
        openorcloseparking = in.readByte() != 0;
        // This is read last because trusteeship_state is written last; swapping any two reads
        // shifts every later field.
        trusteeship_state = in.readString();
    }

    /**
     * 反序列化过程
     */
    public static final Creator<CarBarnInfoEn> CREATOR = new Creator<CarBarnInfoEn>() {
        @Override
        public CarBarnInfoEn createFromParcel(Parcel in) {
            return new CarBarnInfoEn(in);
        }

        @Override
        public CarBarnInfoEn[] newArray(int size) {
            return new CarBarnInfoEn[size];
        }
    };

    public String getGarage_name() {
        return garage_name;
    }

    public void setGarage_name(String garage_name) {
        this.garage_name = garage_name;
    }

    public String getGarage_number() {
        return garage_number;
    }

    public void setGarage_number(String garage_number) {
        this.garage_number = garage_number;
    }

    public boolean isOpenorcloseparking() {
        return openorcloseparking;
    }

    public void setOpenorcloseparking(boolean openorcloseparking) {
        this.openorcloseparking = openorcloseparking;
    }

    public String getTrusteeship_state() {
        return trusteeship_state;
    }

    public void setTrusteeship_state(String trusteeship_state) {
        this.trusteeship_state = trusteeship_state;
    }

    public static void requestData(final CarBarnInfoCallback callback) {
        String json = "{\n" +
                "  \"carport_data\": [\n" +
                "    {\n" +
                "      \"garage_name\": \"软件园观日路48号地下车库\",\n" +
                "      \"garage_number\": \"B0001\",\n" +
                "      \"openorcloseparking\": true,\n" +
                "      \"trusteeship_state\": 1\n" +
                "    },\n" +
                "     {\n" +
                "      \"garage_name\": \"软件园观日路48号地下车库\",\n" +
                "      \"garage_number\": \"B0001\",\n" +
                "      \"openorcloseparking\": false,\n" +
                "      \"trusteeship_state\": 2\n" +
                "    },\n" +
                "     {\n" +
                "      \"garage_name\": \"软件园观日路48号地下车库\",\n" +
                "      \"garage_number\": \"B0001\",\n" +
                "      \"openorcloseparking\": true,\n" +
                "      \"trusteeship_state\": 3\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        // Only the carport_data list of the parsed wrapper is kept; the three entries share the
        // same garage name and number and differ only in the flag and state values.
        carport_data = JsonUtils.parseJson(json, CarPortEn.class).getCarport_data();
        // The callback runs on the calling thread before requestData returns.
        callback.onLoaded(carport_data);
    }

    public interface CarBarnInfoCallback {
        void onLoaded(List<CarBarnInfoEn> avails);
    }
}
