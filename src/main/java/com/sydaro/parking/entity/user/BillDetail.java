/*
 * Describes one bill in detail, including parking data, and can be passed between components as a
 * Parcel. requestData posts loginId, type and orderNumber to the bill detail endpoint and gives
 * the raw reply text to the callback. It neither parses the reply nor fills a BillDetail.
 * Instances are therefore built by the setters or from a Parcel, whose read and write order must
 * match.
 */
package com.sydaro.parking.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;

import java.util.HashMap;

public class BillDetail extends BaseEntity implements Parcelable {

    private String content;         //内容
    private String typeName;        //类型名称
    private String parkingNumber;   //车牌号
    private String startDate;       //开始时间
    private String regTime;         //注册(申请)时间
    private String endDate;         //结束时间
    private String isSuccess;       //是否成功
    private String goldNum;         //金额
    private String msg;             //说明
    private String parkingPlace;    //停车点
    /**
     * Stored under an upper-case name and exposed through getTYPE and setTYPE. It is separate from
     * the type form field that requestData sends.
     */
    private String TYPE;            //类型

    public BillDetail() {
    }

    /**
     * Reads eleven strings, starting with content and ending with TYPE, exactly as writeToParcel
     * writes them. Parcel keeps no names, so order is the only link between the two methods.
     */
    protected BillDetail(Parcel in) {
        content = in.readString();
        typeName = in.readString();
        parkingNumber = in.readString();
        startDate = in.readString();
        regTime = in.readString();
        endDate = in.readString();
        isSuccess = in.readString();
        goldNum = in.readString();
        msg = in.readString();
        parkingPlace = in.readString();
        TYPE = in.readString();
    }

    /**
     * Parcelable factory; newArray returns an array of the given size with null slots.
     */
    public static final Creator<BillDetail> CREATOR = new Creator<BillDetail>() {
        @Override
        public BillDetail createFromParcel(Parcel in) {
            return new BillDetail(in);
        }

        @Override
        public BillDetail[] newArray(int size) {
            return new BillDetail[size];
        }
    };

    /**
     * The caller's type and orderNumber are sent unchanged next to loginId; for example, type "1"
     * and orderNumber "A1" become the form fields type=1 and orderNumber=A1. The request is handed
     * to addToQueue and the method returns, with results arriving through the listeners.
     */
    public static void requestData(String loginId, String type, String orderNumber, final Callback callback) {
        String url = AppConfig.baseUrl + "api/myaccount/mybilldetail";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("type", type);
        params.put("orderNumber", orderNumber);

        FormPostRequest request = new FormPostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onError(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        });
        request.addToQueue();
    }

    /**
     * Zero, since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public String getParkingNumber() {
        return parkingNumber;
    }

    public String getParkingPlace() {
        return parkingPlace;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setParkingNumber(String parkingNumber) {
        this.parkingNumber = parkingNumber;
    }

    public void setParkingPlace(String parkingPlace) {
        this.parkingPlace = parkingPlace;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Keep this in step with the Parcel constructor. Adding a new field at the end of both lists
     * is the change least likely to shift existing values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(typeName);
        dest.writeString(parkingNumber);
        dest.writeString(startDate);
        dest.writeString(regTime);
        dest.writeString(endDate);
        dest.writeString(isSuccess);
        dest.writeString(goldNum);
        dest.writeString(msg);
        dest.writeString(parkingPlace);
        dest.writeString(TYPE);
    }
}
