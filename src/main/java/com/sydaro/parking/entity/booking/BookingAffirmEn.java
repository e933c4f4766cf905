/*
 * Holds the server's reply to a booking check: a success flag, a message, contract HTML, a
 * contract id and a version. It can pass the flag, message, HTML and version between Android
 * components as a Parcel. Two static methods post caller-supplied form fields to the reserve check
 * and contract endpoints. Each hands the raw response string to the supplied Callback, and this
 * class does not parse it.
 */
package com.sydaro.parking.entity.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;

import java.util.HashMap;

public class BookingAffirmEn extends BaseEntity implements Parcelable{
    /**
     *  "isSuccess" : "1",
     "msg" : "自动下送预约成功！",
     "HTML" : "'约定合同文本'",
     "ctId" : "合同标识id"
     */
    private String version;
    /**
     * HTML holds the contract text exactly as the server returns it.
     */
    private String HTML;
    private String ctId;
    private String isSuccess;
    private String msg;

    /**
     * Reads isSuccess, msg, HTML and version in the same order that writeToParcel writes them.
     * Changing the order on one side without the other shifts every later field.
     */
    protected BookingAffirmEn(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        HTML = in.readString();
        version = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     * newArray only allocates an empty array of the requested size.
     */
    public static final Creator<BookingAffirmEn> CREATOR = new Creator<BookingAffirmEn>() {
        @Override
        public BookingAffirmEn createFromParcel(Parcel source) {
            return new BookingAffirmEn(source);
        }

        @Override
        public BookingAffirmEn[] newArray(int size) {
            return new BookingAffirmEn[size];
        }
    };
    public BookingAffirmEn() {

    }

    public String getCtId() {
        return ctId;
    }

    public String getHTML() {
        return HTML;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getMsg() {
        return msg;
    }

    public String getVersion() {
        return version;
    }

    public void setCtId(String ctId) {
        this.ctId = ctId;
    }

    public void setHTML(String HTML) {
        this.HTML = HTML;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setVersion(String version) {
        this.version = version;
    }



    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay identical to the read order in the Parcel constructor.
        dest.writeString(this.isSuccess);
        dest.writeString(this.msg);
        dest.writeString(this.HTML);
        dest.writeString(this.version);
    }

    /**
     * 初始化数据
     */
    public static void requestData(HashMap<String, String> params,final Callback callback){
        // The path has no leading slash, so the URL is well formed only if AppConfig.BASE_URL ends
        // with one.
        String url = AppConfig.BASE_URL + "api/reserve/checkReserve";
        // Both Volley listeners report to the one Callback that was passed in. The response is
        // forwarded as an unparsed string.
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onError(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        };
        // The params map is sent as form fields exactly as the caller built it; this method adds
        // no fields of its own.
        new FormPostRequest(url, params, listener, errorListener).addToQueue();
    }
    /**
     * 获取合同内容
     */
    public static void requestContractData(HashMap<String, String> params,final Callback callback){
        // Same request flow as requestData, aimed at the checkContract endpoint. The caller
        // supplies every form field.
        String url = AppConfig.BASE_URL + "api/reserve/checkContract";
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onError(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        };
        new FormPostRequest(url, params, listener, errorListener).addToQueue();
    }
}
