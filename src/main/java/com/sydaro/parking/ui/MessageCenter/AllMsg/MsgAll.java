/*
 * Holds the all-messages reply (a success flag, a message and a list of Pagelist entries) and
 * moves it between the network, shared preferences and a parsed in-memory copy. requestData sends
 * a GET to the caller's URL, and each response body is stored raw under the MSGALL key, which also
 * clears the cache. getInstance parses the stored string with GsonHelper only while the cache is
 * empty. The first call after each save therefore re-reads preferences, and later calls return
 * that same object.
 */
package com.sydaro.parking.ui.MessageCenter.AllMsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.base.BaseApplication;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.GsonHelper;
import com.sydaro.parking.volley.JsonGetRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @describtion 消息中心 全部消息
 */

public class MsgAll extends BaseEntity implements Parcelable {
    private String isSuccess;
    private String msg;
    /**
     * Starts as an empty list so a newly constructed object has a list to iterate; setPagelist can
     * replace it with any value, including null.
     */
    private List<Pagelist> pagelist = new ArrayList<>();

    public MsgAll() {
    }

    protected MsgAll(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        // Reads values in the order writeToParcel wrote them; the typed list comes last because it
        // was written after the two strings.
        pagelist = in.createTypedArrayList(Pagelist.CREATOR);
    }

    public static final Creator<MsgAll> CREATOR = new Creator<MsgAll>() {
        @Override
        public MsgAll createFromParcel(Parcel in) {
            return new MsgAll(in);
        }

        @Override
        public MsgAll[] newArray(int size) {
            return new MsgAll[size];
        }
    };

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public List<Pagelist> getPagelist() {
        return pagelist;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPagelist(List<Pagelist> pagelist) {
        this.pagelist = pagelist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSuccess);
        dest.writeString(msg);
        dest.writeTypedList(pagelist);
    }

    // 联网请求,保存数据
    public static void requestData(String url, final Callback callback) {
        new JsonGetRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Saving before the callback means any getInstance call made from inside
                        // the callback already sees this response.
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
    private static final String MSGALL = "MSGALL";

    // 缓存
    private static MsgAll mMsgAll = null;

    /**
     * 第一次调用从本地读取,加入缓存
     */
    public static MsgAll getInstance() {
        // Preferences are read only on the first call, or the first call after saveInfo; the
        // parsed object is then kept in the static mMsgAll, which all callers share.
        if (mMsgAll == null)
            mMsgAll = GsonHelper.fromJson(PrefsHelper.getInstance(BaseApplication.getInstance()).getString(MSGALL), MsgAll.class);
        return mMsgAll;
    }


    /**
     * 存储到sp
     */
    private static void saveInfo(String info) {
        PrefsHelper.getInstance(BaseApplication.getInstance()).putString(MSGALL, info);
        // Clearing the cache after the write forces the next getInstance to parse the newly stored
        // string instead of returning the old object.
        mMsgAll = null;
    }
}
