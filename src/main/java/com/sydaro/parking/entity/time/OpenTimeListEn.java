/*
 * Holds one opening-time record (start and end time strings, a WEEK value, record IDs and a NUM
 * group key) that can be passed between Android components as a Parcelable. reloadData parses a
 * JSON response through QueryTimeEn, groups the records by NUM, and folds each group into its
 * first record by joining the group's WEEK values with commas and recording each member's ID
 * against its original WEEK in keyValueMap. The parcel constructor and writeToParcel share a fixed
 * field order.
 */
package com.sydaro.parking.entity.time;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OpenTimeListEn extends BaseEntity implements Parcelable {
    private String ID;
    /**
     * A separate field from ID; reloadData reads only ID, and this one is just carried through the
     * parcel.
     */
    private String id;
    /**
     * Holds a single day value as parsed, but after reloadData it becomes a comma-joined list such
     * as "2,1".
     */
    private String WEEK;
    private String openStartTime;
    private String openEndTime;
    /**
     * Defaults to true and is not written to the parcel, so an unparcelled copy is always true
     * again.
     */
    private boolean isRepeat = true;
    /**
     * Grouping key for reloadData, where records with a null NUM are dropped.
     * QueryTimeEn.getEmptyNum compares it against "1" to "4".
     */
    private String NUM;

    public OpenTimeListEn() {

    }

    public OpenTimeListEn(String openStartTime, String openEndTime) {
        this.openStartTime = openStartTime;
        this.openEndTime = openEndTime;
    }

    public OpenTimeListEn(String openStartTime, String openEndTime, boolean isRepeat) {
        this.openStartTime = openStartTime;
        this.openEndTime = openEndTime;
        this.isRepeat = isRepeat;
    }
    
    public OpenTimeListEn(String ID, String WEEK, String openStartTime, String openEndTime, String NUM) {
        this.ID = ID;
        this.WEEK = WEEK;
        this.openStartTime = openStartTime;
        this.openEndTime = openEndTime;
        this.NUM = NUM;
    }

    static String input = "{\n" +
            "    \"openTimeList\": [\n" +
            "        {\n" +
            "            \"openStartTime\": \"00:30:00\",\n" +
            "            \"WEEK\": 2,\n" +
            "            \"hour2\": \"0030\",\n" +
            "            \"ID\": 43,\n" +
            "            \"openEndTime\": \"00:30:00\",\n" +
            "            \"hour1\": \"0030\",\n" +
            "            \"NUM\": \"2\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"openStartTime\": \"00:30\",\n" +
            "            \"WEEK\": 7,\n" +
            "            \"hour2\": \"0430\",\n" +
            "            \"ID\": 75,\n" +
            "            \"openEndTime\": \"04:30\",\n" +
            "            \"hour1\": \"0030\",\n" +
            "            \"NUM\": \"4\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"openStartTime\": \"00:30\",\n" +
            "            \"WEEK\": 1,\n" +
            "            \"hour2\": \"1230\",\n" +
            "            \"ID\": 113,\n" +
            "            \"openEndTime\": \"12:30\",\n" +
            "            \"hour1\": \"0030\",\n" +
            "            \"NUM\": \"2\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"openStartTime\": \"00:30\",\n" +
            "            \"WEEK\": 2,\n" +
            "            \"hour2\": \"1230\",\n" +
            "            \"ID\": 114,\n" +
            "            \"openEndTime\": \"12:30\",\n" +
            "            \"hour1\": \"0030\",\n" +
            "            \"NUM\": \"3\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"isSuccess\": \"0\",\n" +
            "    \"msg\": \"操作成功\"\n" +
            "}";
    /**
     * With the sample, the NUM "2" group holds IDs 43 (WEEK 2) and 113 (WEEK 1), so it prints one
     * record for ID 43 with WEEK "2,1". The two other groups stay single.
     */
    public static void main(String[] args) {
        ArrayList<OpenTimeListEn> openTimeList = OpenTimeListEn.reloadData(input);
        System.out.println(new Gson().toJson(openTimeList));
    }

    // 得出相同的NUM的OpenTimeListEn合并
    public static ArrayList<OpenTimeListEn> reloadData(String json){
        // The JSON must carry an openTimeList array, because the loop below walks that list
        // directly.
        ArrayList<OpenTimeListEn> openTimeList = JsonUtils.parseJson(json, QueryTimeEn.class).getOpenTimeList();
        // Maps each NUM string to its records in input order, so records that share a NUM collect
        // in one list.
        HashMap map = new HashMap();
        for (OpenTimeListEn openTimeListEn : openTimeList) {
            if (openTimeListEn.getNum() != null) {
                if (map.get(openTimeListEn.getNum()) == null) {
                    map.put(openTimeListEn.getNum(), new ArrayList<OpenTimeListEn>());
                }
                ((ArrayList) map.get(openTimeListEn.getNum())).add(openTimeListEn);
            }
        }
        // Output order follows HashMap iteration, not input order or NUM order.
        openTimeList = new ArrayList<>();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // The first record of each group is reused as the merged record, so its ID and start
            // and end times survive and the other members' times are discarded.
            OpenTimeListEn timeListEn = ((ArrayList<OpenTimeListEn>) entry.getValue()).get(0);
            // keyValueMap is filled before setWEEK runs, so the first record's own ID is stored
            // with its original single WEEK value.
            timeListEn.keyValueMap = new HashMap();
            String weekStr = "";
            for (OpenTimeListEn openTimeListEn : ((ArrayList<OpenTimeListEn>) entry.getValue())) {
                timeListEn.keyValueMap.put(openTimeListEn.getID(), openTimeListEn.getWEEK());
                weekStr += openTimeListEn.getWEEK() + ",";
            }
            // Drops the trailing comma, for example "2,1," becomes "2,1"; each group has at least
            // one record, so the string is never empty here.
            weekStr = weekStr.substring(0, weekStr.length() - 1);
            timeListEn.setWEEK(weekStr);
            openTimeList.add(timeListEn);
        }
        return openTimeList;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

    public String getNum() {
        return NUM;
    }

    public void setNum(String num) {
        this.NUM = num;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWEEK() {
        return WEEK;
    }

    public void setWEEK(String WEEK) {
        this.WEEK = WEEK;
    }

    public String getOpenStartTime() {
        return openStartTime;
    }

    public void setOpenStartTime(String openStartTime) {
        this.openStartTime = openStartTime;
    }

    public String getOpenEndTime() {
        return openEndTime;
    }

    public void setOpenEndTime(String openEndTime) {
        this.openEndTime = openEndTime;
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them; keyValueMap stays null
     * after this.
     */
    protected OpenTimeListEn(Parcel in) {
        ID = in.readString();
        id = in.readString();
        WEEK = in.readString();
        openStartTime = in.readString();
        openEndTime = in.readString();
        NUM = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, or fields land in the wrong members.
        dest.writeString(ID);
        dest.writeString(id);
        dest.writeString(WEEK);
        dest.writeString(openStartTime);
        dest.writeString(openEndTime);
        dest.writeString(NUM);
    }

    public static final Creator<OpenTimeListEn> CREATOR = new Creator<OpenTimeListEn>() {
        @Override
        public OpenTimeListEn createFromParcel(Parcel in) {
            return new OpenTimeListEn(in);
        }

        @Override
        public OpenTimeListEn[] newArray(int size) {
            return new OpenTimeListEn[size];
        }


    };

    /**
     * Raw map from ID to original WEEK, set only by reloadData and otherwise null.
     */
    public HashMap keyValueMap;
}
