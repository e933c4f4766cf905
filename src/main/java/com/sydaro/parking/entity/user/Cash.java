/*
 * Plain string-only record for one cash entry, holding an amount, a type and a success flag. It is
 * built through setters or from a Parcel, and it has no network code and no shared instance.
 */
package com.sydaro.parking.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydaro.parking.entity.BaseEntity;

public class Cash extends BaseEntity implements Parcelable {

    private String content;     //内容
    private String goldNum;     //金币数量
    private String isSuccess;   //是否成功
    private String typeName;    //类型名称
    private String id;          //id
    private String regTime;     //时间
    private String type;         //类型

    public Cash() {
    }

    /**
     * Reads seven strings in the order content, goldNum, isSuccess, typeName, id, regTime, type,
     * which writeToParcel must match.
     */
    protected Cash(Parcel in) {
        content = in.readString();
        goldNum = in.readString();
        isSuccess = in.readString();
        typeName = in.readString();
        id = in.readString();
        regTime = in.readString();
        type = in.readString();
    }

    /**
     * Factory Android uses to rebuild Cash objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Cash> CREATOR = new Creator<Cash>() {
        @Override
        public Cash createFromParcel(Parcel in) {
            return new Cash(in);
        }

        @Override
        public Cash[] newArray(int size) {
            return new Cash[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public String getId() {
        return id;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Writes nulls as well, so unset fields come back as null. Changing this order without
     * changing the constructor shifts values; swapping goldNum and isSuccess, for example, would
     * put the amount into the success flag.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(goldNum);
        dest.writeString(isSuccess);
        dest.writeString(typeName);
        dest.writeString(id);
        dest.writeString(regTime);
        dest.writeString(type);
    }
}
