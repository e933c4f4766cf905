/*
 * Wraps a time-query response: an isSuccess flag, a message and a list of OpenTimeListEn records,
 * all parcelled, with the list written through OpenTimeListEn.CREATOR. getEmptyNum finds the
 * lowest unused NUM from 1 to 4, and reloadData merges an already parsed list by NUM. requestData
 * posts a lot and login id to the check endpoint and hands the raw outcome to a Callback.
 */
package com.sydaro.parking.entity.time;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class QueryTimeEn extends BaseEntity implements Parcelable {
    private String isSuccess;
    private String msg;
    private ArrayList<OpenTimeListEn> openTimeList;

    // 获得第一个空隙
    public static int getEmptyNum(ArrayList<OpenTimeListEn> openTimeList){
        // Returns the smallest NUM from 1 to 4 that no record uses, or 5 when all four are taken.
        // For NUMs "1","2","4": i=1 finds a match so num becomes 2, i=2 finds one so num becomes
        // 3, i=3 finds none, and i=4 is skipped since num is 3, giving 3. Each record's NUM must
        // be non-null, because equals is called on it.
        int num = 1;
        for (int i=1;i<=4;i++){
            if (num == i){
                for (OpenTimeListEn openTimeListEn : openTimeList){
                    if (openTimeListEn.getNum().equals("" + i)){
                        num++;
                        break;
                    }
                }
            }
        }
        return num;
    }

    /**
     * Does the same NUM grouping as OpenTimeListEn.reloadData but on a list the caller has already
     * parsed. It leaves this object's fields alone and changes the first record of each group in
     * place.
     */
    public ArrayList<OpenTimeListEn> reloadData(ArrayList<OpenTimeListEn> openTimeList){
        HashMap map = new HashMap();
        for (OpenTimeListEn openTimeListEn : openTimeList) {
            if (openTimeListEn.getNum() != null) {
                if (map.get(openTimeListEn.getNum()) == null) {
                    map.put(openTimeListEn.getNum(), new ArrayList<OpenTimeListEn>());
                }
                ((ArrayList) map.get(openTimeListEn.getNum())).add(openTimeListEn);
            }
        }
        openTimeList = new ArrayList<>();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            OpenTimeListEn timeListEn = ((ArrayList<OpenTimeListEn>) entry.getValue()).get(0);
            timeListEn.keyValueMap = new HashMap();
            String weekStr = "";
            for (OpenTimeListEn openTimeListEn : ((ArrayList<OpenTimeListEn>) entry.getValue())) {
                timeListEn.keyValueMap.put(openTimeListEn.getID(), openTimeListEn.getWEEK());
                weekStr += openTimeListEn.getWEEK() + ",";
            }
            weekStr = weekStr.substring(0, weekStr.length() - 1);
            timeListEn.setWEEK(weekStr);
            openTimeList.add(timeListEn);
        }
        return openTimeList;
    }

    public static void requestData(String lotId, String loginId, final Callback callback) {
        // Sends lotId and loginId as form fields; the request is queued and the result arrives
        // asynchronously.
        String url = AppConfig.baseUrl + "api/reserve/checkLotOpenTime";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lotId", lotId);
        params.put("loginId", loginId);
        new FormPostRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A successful response body goes to callback.onError as raw text, unparsed.
                callback.onError(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley failure calls callback.onComplete and passes on no error detail.
                callback.onComplete();

            }
        }).addToQueue();

    }

    public QueryTimeEn() {

    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<OpenTimeListEn> getOpenTimeList() {
        return openTimeList;
    }

    public void setOpenTimeList(ArrayList<OpenTimeListEn> openTimeList) {
        this.openTimeList = openTimeList;
    }

    /**
     * Reads in writeToParcel's order: the two strings, then the typed list.
     */
    protected QueryTimeEn(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        openTimeList = in.createTypedArrayList(OpenTimeListEn.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSuccess);
        dest.writeString(msg);
        dest.writeTypedList(openTimeList);
    }

    public static final Creator<QueryTimeEn> CREATOR = new Creator<QueryTimeEn>() {
        @Override
        public QueryTimeEn createFromParcel(Parcel in) {
            return new QueryTimeEn(in);
        }

        @Override
        public QueryTimeEn[] newArray(int size) {
            return new QueryTimeEn[size];
        }
    };

    public static void main(String[] args) {
        // In this sample NUM appears both quoted and as a bare number, and WEEK and ID are bare
        // numbers mapped onto String fields.
        String input = "{\"openTimeList\":[{\"openStartTime\":\"03:30\",\"WEEK\":3,\"hour2\":\"1330\",\"ID\":178,\"openEndTime\":\"13:30\",\"hour1\":\"0330\",\"NUM\":\"4\"},{\"openStartTime\":\"00:00:00\",\"WEEK\":1,\"hour2\":\"1000\",\"ID\":221,\"openEndTime\":\"10:00:00\",\"hour1\":\"0000\",\"NUM\":3},{\"openStartTime\":\"03:30\",\"WEEK\":4,\"hour2\":\"0400\",\"ID\":222,\"openEndTime\":\"13:30\",\"hour1\":\"0000\",\"NUM\":4}],\"isSuccess\":\"0\",\"msg\":\"操作成功\"}";
        QueryTimeEn queryTimeEn = JsonUtils.parseJson(input, QueryTimeEn.class);
    }
}
