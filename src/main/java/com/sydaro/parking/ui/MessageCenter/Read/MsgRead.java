/*
 * Marks one message as read on the server and keeps the server's reply (a success flag and a
 * message) in shared preferences and a static cache. requestData builds its URL from
 * AppConfig.baseUrl plus api/message/read and adds loginId and msgid through ParamList. On a
 * response it stores the raw body under the MSGREAD key and clears the cache. getInstance parses
 * the stored string lazily and reuses the result until the next save.
 */
package com.sydaro.parking.ui.MessageCenter.Read;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.base.BaseApplication;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.GsonHelper;
import com.sydaro.parking.volley.JsonGetRequest;
import com.sydaro.parking.volley.ParamList;

public class MsgRead extends BaseEntity implements Parcelable {
    private String isSuccess;
    private String msg;

    public MsgRead() {

    }

    protected MsgRead(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
    }

    public static final Creator<MsgRead> CREATOR = new Creator<MsgRead>() {
        @Override
        public MsgRead createFromParcel(Parcel in) {
            return new MsgRead(in);
        }

        @Override
        public MsgRead[] newArray(int size) {
            return new MsgRead[size];
        }
    };

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSuccess);
        dest.writeString(msg);
    }

    // 联网请求,没有更新没有返回
    public static void requestData(String loginId, String msgid, Callback callback) {
        String url = AppConfig.baseUrl + "api/message/read";
        ParamList pairs = new ParamList();
        pairs.addParam("loginId", loginId);
        pairs.addParam("msgid", msgid);

        new JsonGetRequest(ParamList.withQuery(pairs, url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a response reaches saveInfo; after a Volley error, the previously
                        // stored reply and the cache stay as they were.
                        saveInfo(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ).addToQueue();
    }

    // --------------- 储存,获取 ----------------------
    private static final String MSGREAD = "MSGREAD";

    // 缓存
    private static MsgRead mMsgRead = null;

    /**
     * 第一次调用从本地读取,加入缓存
     */
    public static MsgRead getInstance() {
        // The cached reply belongs to whichever message was marked last, because every request
        // overwrites the same MSGREAD key whatever its msgid.
        if (mMsgRead == null)
            mMsgRead = GsonHelper.fromJson(PrefsHelper.getInstance(BaseApplication.getInstance()).getString(MSGREAD), MsgRead.class);
        return mMsgRead;
    }


    /**
     * 存储到sp
     */
    private static void saveInfo(String info) {
        PrefsHelper.getInstance(BaseApplication.getInstance()).putString(MSGREAD, info);
        // Clearing after the write makes the next getInstance parse this reply rather than return
        // the previous message's result.
        mMsgRead = null;
    }
}
