/*
 * Builds JSON request bodies for adding and updating a lot's open times. requestAdd and
 * requestUpdate split a comma-separated week string and make one LotOpenTimeListEn per entry, each
 * with the same start time, end time and num. They wrap that list with the login id, token, lot id
 * and, for updates, the delete ids and dates, then hand it to Gson. Gson uses the field names as
 * JSON keys. As a Parcelable, the object carries the open-time list, login id, token and lot id,
 * in that order.
 */
package com.sydaro.parking.entity.time;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sydaro.parking.entity.BaseEntity;

import java.util.ArrayList;

public class JsonObjEn extends BaseEntity implements Parcelable {
    private ArrayList<LotOpenTimeListEn> openTimeList;
    private String loginId;
    private String token;
    private String lotId;
    private String delIdList;
    /**
     * These underscore names become the JSON keys as written, since no naming policy or annotation
     * is set.
     */
    private String open_date;
    private String end_date;

    public JsonObjEn() {
    }

    protected JsonObjEn(Parcel parcel) {
        openTimeList = new ArrayList<>();
        // The list is created first because readList appends into it. The ClassLoader must be able
        // to find LotOpenTimeListEn to rebuild each element that writeList wrote.
        parcel.readList(openTimeList, LotOpenTimeListEn.class.getClassLoader());
        loginId = parcel.readString();
        token = parcel.readString();
        lotId = parcel.readString();
    }

    public static final Creator<JsonObjEn> CREATOR = new Creator<JsonObjEn>() {
        @Override
        public JsonObjEn createFromParcel(Parcel in) {
            return new JsonObjEn(in);
        }

        @Override
        public JsonObjEn[] newArray(int size) {
            return new JsonObjEn[size];
        }
    };

    /**
     * @param weeks  逗号分隔的星期，每个星期生成一条开放时间
     * @return Json字符串
     */
    public static String requestAdd(String openStartTime, String openEndTime, String weeks, String num, String loginId, String token, String lotId) {
        // weeks must be non-null. split drops trailing empty strings, so "1,3," gives two entries,
        // but "1,,3" gives three, the middle one with an empty week.
        String[] week = weeks.split(",");
        ArrayList list = new ArrayList<LotOpenTimeListEn>();
        for (String we : week) {
            list.add(new LotOpenTimeListEn(openStartTime, openEndTime, we, num));
        }

        Gson gson = new Gson();
        // delIdList is an empty string, not null, so the JSON still has a delIdList key with an
        // empty value. open_date and end_date stay null, and default Gson leaves them out.
        return gson.toJson(new JsonObjEn(list, loginId, token, lotId, ""));
    }

    /**
     * @param delIdList  删除列表数据
     * @param weeks      逗号分隔的星期，为空时不添加开放时间
     * @return Json字符串
     */
    public static String requestUpdate(String delIdList, String openStartTime, String openEndTime,
                                       String weeks, String num, String loginId, String token, String lotId, String open_date, String end_date) {
        ArrayList list = new ArrayList<LotOpenTimeListEn>();
        // TextUtils.isEmpty treats null and "" alike, so an update without weeks sends
        // openTimeList as an empty array. For example, weeks "2,4" with delIdList "7" gives two
        // entries plus delIdList "7".
        if (!TextUtils.isEmpty(weeks)) {
            String[] week = weeks.split(",");
            for (String we : week) {
                list.add(new LotOpenTimeListEn(openStartTime, openEndTime, we, num));
            }
        }
        Gson gson = new Gson();
        return gson.toJson(new JsonObjEn(list, loginId, token, lotId, delIdList, open_date, end_date));
    }

    public JsonObjEn(ArrayList<LotOpenTimeListEn> openTimeList, String loginId, String token, String lotId, String delIdList) {
        setOpenTimeList(openTimeList);
        setLoginId(loginId);
        setToken(token);
        setLotId(lotId);
        this.delIdList = delIdList;
    }

    public JsonObjEn(ArrayList<LotOpenTimeListEn> openTimeList, String loginId, String token, String lotId, String delIdList, String open_date, String end_date) {
        setOpenTimeList(openTimeList);
        setLoginId(loginId);
        setToken(token);
        setLotId(lotId);
        this.delIdList = delIdList;
        this.open_date = open_date;
        this.end_date = end_date;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLotId() {
        return lotId;
    }

    public ArrayList<LotOpenTimeListEn> getOpenTimeList() {
        return openTimeList;
    }

    public String getToken() {
        return token;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setLotId(String lotId) {
        this.lotId = lotId;
    }

    public void setOpenTimeList(ArrayList<LotOpenTimeListEn> openTimeList) {
        this.openTimeList = openTimeList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "JsonObjEn{" +
                "openTimeList:" + openTimeList +
                ", loginId:'" + loginId + '\'' +
                ", token:'" + token + '\'' +
                ", lotId:'" + lotId + '\'' +
                ", delIdList:'" + delIdList + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Keep this order in step with the Parcel constructor: the list first, then loginId, token
        // and lotId.
        parcel.writeList(openTimeList);
        parcel.writeString(loginId);
        parcel.writeString(token);
        parcel.writeString(lotId);
    }
}
