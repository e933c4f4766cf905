/*
 * Fetches the unread messages for a login id and keeps the reply (a success flag, a message and a
 * list of UnRead entries) in shared preferences plus a parsed static cache. requestData sends a
 * GET to AppConfig.baseUrl plus api/message/noread, with loginId as its only parameter. A response
 * is written raw under the MSGUNREAD key before the callback runs, while a Volley error skips the
 * save. getInstance parses the stored string only while the cache is empty, so the cached object
 * always follows the last stored reply.
 */
package com.sydaro.parking.ui.MessageCenter.Unread;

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

import java.util.ArrayList;
import java.util.List;

/**
 * @describtion 消息中心 未读消息
 */

public class MsgUnread extends BaseEntity implements Parcelable {
    private String isSuccess;
    private String msg;
    /**
     * Initialised as empty so that a default-constructed object can be iterated before any data is
     * set.
     */
    private List<UnRead> list = new ArrayList<>();

    public MsgUnread() {
    }

    protected MsgUnread(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        // UnRead.CREATOR rebuilds each entry in the field order UnRead itself writes. The list
        // must be read after the two strings, matching writeToParcel.
        list = in.createTypedArrayList(UnRead.CREATOR);
    }

    public static final Creator<MsgUnread> CREATOR = new Creator<MsgUnread>() {
        @Override
        public MsgUnread createFromParcel(Parcel in) {
            return new MsgUnread(in);
        }

        @Override
        public MsgUnread[] newArray(int size) {
            return new MsgUnread[size];
        }
    };

    public String getIsSuccess() {
        return isSuccess;
    }

    public List<UnRead> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setList(List<UnRead> list) {
        this.list = list;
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
        dest.writeTypedList(list);
    }

    // 联网请求,保存数据
    public static void requestData(String loginId, final Callback callback) {
        String url = AppConfig.baseUrl + "api/message/noread";
        ParamList pairs = new ParamList();
        pairs.addParam("loginId", loginId);

        new JsonGetRequest(ParamList.withQuery(pairs, url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        saveInfo(response);
                        callback.onError(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onComplete();
                    }
                }
        ).addToQueue();
    }

    // --------------- 储存,获取 ----------------------
    private static final String MSGUNREAD = "MSGUNREAD";

    // 缓存
    private static MsgUnread mMsgUnread = null;

    /**
     * 第一次调用从本地读取,加入缓存
     */
    public static MsgUnread getInstance() {
        // The key holds a single reply, for whichever loginId was requested last. Switching
        // accounts therefore keeps returning the earlier account's list until a new response has
        // been saved.
        if (mMsgUnread == null)
            mMsgUnread = GsonHelper.fromJson(PrefsHelper.getInstance(BaseApplication.getInstance()).getString(MSGUNREAD), MsgUnread.class);
        return mMsgUnread;
    }


    /**
     * 存储到sp
     */
    private static void saveInfo(String info) {
        PrefsHelper.getInstance(BaseApplication.getInstance()).putString(MSGUNREAD, info);
        // Reset after the write so the next getInstance parses the newly stored list.
        mMsgUnread = null;
    }
}
