/*
 * Describes a parking reservation as seven strings and supplies a list of them through
 * requestData. requestData builds a JSON text with a "reserveListInfo" array of three entries and
 * parses it into a CarPortEn. It takes that list, stores it in the static mReserveListInfo and
 * passes it to the ReserveListCallback before returning, all on the caller's thread. Each JSON key
 * spells one of the field names here, including the capitalised LotName. Parcel support writes and
 * reads the seven strings in one fixed order so that instances survive being passed between
 * components.
 */
package com.sydaro.parking.entity.ParkingEn;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.JsonUtils;

import java.util.List;

/**
 * 停车预约信息数据模型
 */
public class ReserveListInfo extends BaseEntity implements Parcelable{
    private String carBranName;
    private String LotName;
    private String reserveStartTime;
    private String reserveEndTime;
    private String licensePlatNum;
    private String carType;
    private String carBranState;
    /**
     * Static and replaced on every requestData call, so the last loaded list is shared across the
     * class rather than held per object.
     */
    private static List<ReserveListInfo> mReserveListInfo;
    //流程一：首先在数据Bean中声明CREATOR属性
    public static final Creator<ReserveListInfo> CREATOR = new Creator<ReserveListInfo>() {

        //流程二：重写Creator接口中的两个方法，如果是简单的一级子类直接返回 子类名(source)即可。

        @Override
        public ReserveListInfo createFromParcel(Parcel source) {
            return new ReserveListInfo(source);
        }

        @Override
        public ReserveListInfo[] newArray(int size) {
            return new ReserveListInfo[size];
        }
    };

    //流程三：反序列化，构造函数，在这里申明一次Bean
    protected ReserveListInfo(Parcel in) {
        // Reads in the same order writeToParcel writes: carBranName, LotName, reserveStartTime,
        // reserveEndTime, licensePlatNum, carType, carBranState; one mismatch shifts every later
        // value into the wrong field.
        this.carBranName = in.readString();
        this.LotName = in.readString();
        this.reserveStartTime = in.readString();
        this.reserveEndTime = in.readString();
        this.licensePlatNum = in.readString();
        this.carType = in.readString();
        this.carBranState = in.readString();
    }

    public String getCarBranName() {
        return carBranName;
    }

    public void setCarBranName(String carBranName) {
        this.carBranName = carBranName;
    }

    public String getLotName() {
        return LotName;
    }

    public void setLotName(String lotName) {
        // Assigns the capitalised field directly; the parameter differs from it only in case, so
        // no this. is needed.
        LotName = lotName;
    }

    public String getReserveStartTime() {
        return reserveStartTime;
    }

    public void setReserveStartTime(String reserveStartTime) {
        this.reserveStartTime = reserveStartTime;
    }

    public String getReserveEndTime() {
        return reserveEndTime;
    }

    public void setReserveEndTime(String reserveEndTime) {
        this.reserveEndTime = reserveEndTime;
    }

    public String getLicensePlatNum() {
        return licensePlatNum;
    }

    public void setLicensePlatNum(String licensePlatNum) {
        this.licensePlatNum = licensePlatNum;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }
    public String getCarBranState() {
        return carBranState;
    }

    public void setCarBranState(String carBranState) {
        this.carBranState = carBranState;
    }
    //流程四：序列化
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor; new fields go at the same position
        // in both.
        dest.writeString(this.carBranName);
        dest.writeString(this.LotName);
        dest.writeString(this.reserveStartTime);
        dest.writeString(this.reserveEndTime);
        dest.writeString(this.licensePlatNum);
        dest.writeString(this.carType);
        dest.writeString(this.carBranState);
    }
    /**
     * 获取停车预约信息用到的回调接口
     */
    public interface ReserveListCallback{
        /**
         * Receives the whole parsed list at once; requestData calls it once per request.
         */
        void onReserveListLoaded(List<ReserveListInfo> list);
    }
    //获取停车预约信息数据模型实体类的接口回调，数据从此接口返回
    public static void requestData(ReserveListCallback reserveListCallback) {
        // Each entry holds seven keys matching this class's fields, and the start and end times
        // are kept as plain text rather than parsed into time values.
        String reserveListJson = "{\n" +
                "  \"reserveListInfo\": [\n" +
                "    {\n" +
                "      \"carBranName\": \"示例路1号地下车库\",\n" +
                "      \"LotName\": \"A0001\",\n" +
                "      \"reserveStartTime\": \"2015/7/13 10:00:00\",\n" +
                "        \"reserveEndTime\":\"2015/7/13 12:00:00\",\n" +
                "        \"licensePlatNum\":\"闽X 23531\",\n" +
                "       \"carType\": \"小型车\",\n" +
                "       \"carBranState\":\"已入库\"\n" +
                "    \n" +
                "    },\n" +
                "    {\n" +
                "      \"carBranName\": \"示例路1号地下车库\",\n" +
                "      \"LotName\": \"A0001\",\n" +
                "      \"reserveStartTime\": \"2015/7/20 11:00:00\",\n" +
                "        \"reserveEndTime\":\"2015/7/20 13:00:00\",\n" +
                "        \"licensePlatNum\":\"闽D 88121\",\n" +
                "       \"carType\": \"小型车\",\n" +
                "       \"carBranState\":\"未入库\"\n" +
                "    \n" +
                "    },\n" +
                "    {\n" +
                "      \"carBranName\": \"示例路1号地下车库\",\n" +
                "      \"LotName\": \"S0001\",\n" +
                "      \"reserveStartTime\": \"2015/9/20 20:00:00\",\n" +
                "        \"reserveEndTime\":\"2015/9/20 22:00:00\",\n" +
                "        \"licensePlatNum\":\"闽X 23531\",\n" +
                "       \"carType\": \"小型车\",\n" +
                "       \"carBranState\":\"已过期\"\n" +
                "    \n" +
                "    }\n" +
                "  ]\n" +
                "}";

        //将普通的字符串转化为叫做carPortEn的 JavaBean模型
        CarPortEn carPortEn = JsonUtils.parseJson(reserveListJson, CarPortEn.class);
        //从上边我们获得的carPortEn中获得停车预约信息列表
        mReserveListInfo = carPortEn.getReserveListInfo();

        //数据加载完成，回调onReserveListLoaded
        reserveListCallback.onReserveListLoaded(mReserveListInfo);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
