/*
 * Represents one blacklist entry that holds a single lot_number string and can be parceled for
 * passing between Android components. requestData parses an embedded JSON object with a
 * blacklist_numbers array through the CarPortEn wrapper, stores the resulting list in a static
 * field and passes it straight to the callback.
 */
package com.sydaro.parking.entity.ParkingEn;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.JsonUtils;

import java.util.List;

public class BlackListEn extends BaseEntity implements Parcelable {
    /**
     * lot_number : 闽D12312A
     */

    private static List<BlackListEn> mBlackListEn;

    private String lot_number;


    /**
     * 序列化过程
     *
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // This is the only field written; the parcel constructor reads this one string back.
        dest.writeString(lot_number);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected BlackListEn(Parcel in) {
        lot_number = in.readString();
    }

    /**
     * 反序列化过程
     */
    public static final Creator<BlackListEn> CREATOR = new Creator<BlackListEn>() {
        @Override
        public BlackListEn createFromParcel(Parcel in) {
            return new BlackListEn(in);
        }

        @Override
        public BlackListEn[] newArray(int size) {
            return new BlackListEn[size];
        }
    };

    public String getLot_number() {
        return lot_number;
    }

    public void setLot_number(String lot_number) {
        this.lot_number = lot_number;
    }

    /**
     * Callers receive the list only through the callback, because the method returns nothing.
     */
    public static void requestData(final BlackListCallback callback) {
        String json = "{\n" +
                "  \"blacklist_numbers\": [\n" +
                "    {\n" +
                "      \"lot_number\": \"闽D12312A\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"lot_number\": \"闽A88888A\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"lot_number\": \"浙S69669A\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        // Only the blacklist_numbers list of the parsed wrapper is kept; each call replaces the
        // static field, and the callback fires synchronously.
        mBlackListEn = JsonUtils.parseJson(json, CarPortEn.class).getBlacklist_numbers();
        callback.onLoaded(mBlackListEn);
    }

    public interface BlackListCallback {
        void onLoaded(List<BlackListEn> avails);
    }
}
