/*
 * Holds one user's account summary as strings and lets it move between Android components as a
 * Parcel. A process-wide instance is created empty on the first getInstance call and is filled
 * only through the setters. requestData posts loginId and token to the account endpoint and hands
 * the raw reply string to the callback; it neither parses the reply nor touches the shared
 * instance. Parcel reading and writing share one fixed field order that both sides must keep.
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

public class Account extends BaseEntity implements Parcelable {

    /**
     * Shared instance behind getInstance; it stays null until the first call, and nothing in this
     * class resets it.
     */
    private static Account mAccount;

    private String loginId;         //登录id
    private String token;           //token
    private String mobile;          //手机号
    private String totalGold;       //总额
    private String tasteGold;       //体验金
    private String validGold;       //可用余额
    private String myIncome;        //我的收益
    private String userName;        //用户名
    private String email;           //邮箱
    private String lastLoginDate;   //上次登录日期
    /**
     * Carried through the parcel like the other fields, in eleventh position between lastLoginDate
     * and noReadMsgNum.
     */
    private String Timeold;
    private String noReadMsgNum;    //未读消息数量



    public Account() {
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them. Parcel stores no
     * field names, so if token and mobile swapped places on one side only, the restored token
     * would hold the phone number.
     */
    protected Account(Parcel in) {
        loginId = in.readString();
        token = in.readString();
        mobile = in.readString();
        totalGold = in.readString();
        tasteGold = in.readString();
        validGold = in.readString();
        myIncome = in.readString();
        userName = in.readString();
        email = in.readString();
        lastLoginDate = in.readString();
        Timeold = in.readString();
        noReadMsgNum = in.readString();
    }

    /**
     * Parcelable factory used to rebuild instances; newArray only allocates an array of the given
     * size with null slots.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    /**
     * Lazily creates an instance with every field null on the first call and returns that same
     * object afterwards, so values set through it are visible to every later caller.
     */
    public static Account getInstance() {
        if (mAccount == null) {
            mAccount = new Account();
        }
        return mAccount;
    }

    /**
     * Builds the endpoint from AppConfig.baseUrl plus a fixed path and sends loginId and token as
     * form fields. The method returns once the request is handed to addToQueue, and any outcome
     * arrives later through the two listeners rather than as a return value.
     */
    public static void requestData(String loginId, String token, final Callback callback) {
        String url = AppConfig.baseUrl + "api/myaccount/myaccount";
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("token", token);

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
     * Zero signals that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getEmail() {
        return email;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMyIncome() {
        return myIncome;
    }

    public String getNoReadMsgNum() {
        return noReadMsgNum;
    }

    public String getTasteGold() {
        return tasteGold;
    }

    public String getTimeold() {
        return Timeold;
    }

    public String getToken() {
        return token;
    }

    public String getTotalGold() {
        return totalGold;
    }

    public String getUserName() {
        return userName;
    }

    public String getValidGold() {
        return validGold;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMyIncome(String myIncome) {
        this.myIncome = myIncome;
    }

    public void setNoReadMsgNum(String noReadMsgNum) {
        this.noReadMsgNum = noReadMsgNum;
    }

    public void setTasteGold(String tasteGold) {
        this.tasteGold = tasteGold;
    }

    public void setTimeold(String timeold) {
        Timeold = timeold;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalGold(String totalGold) {
        this.totalGold = totalGold;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setValidGold(String validGold) {
        this.validGold = validGold;
    }

    /**
     * Writes all twelve fields, nulls included, in the order the Parcel constructor reads them; a
     * new field must go in at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginId);
        dest.writeString(token);
        dest.writeString(mobile);
        dest.writeString(totalGold);
        dest.writeString(tasteGold);
        dest.writeString(validGold);
        dest.writeString(myIncome);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(lastLoginDate);
        dest.writeString(Timeold);
        dest.writeString(noReadMsgNum);
    }
}
