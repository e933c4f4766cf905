/*
 * Base for the app's Volley requests that return a string body. Subclasses set listener, headers,
 * params or body and cacheTtl in their constructors, then addToQueue hands the request to
 * VolleyManager. A successful body is decoded as UTF-8, given a cache entry that expires after
 * cacheTtl, and passed to listener through notifyListener. A failure is first shown to the user as
 * a toast, then goes on to Volley's error listener. The request listens for event 624485 through
 * EventDispatcher; that event clears listener, and both the success and the error path unregister
 * from it.
 */
package com.sydaro.parking.volley;

import android.os.Message;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sydaro.parking.base.BaseApplication;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.MainActivity;
import com.sydaro.parking.utils.EventDispatcher;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.utils.common.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于封装通用网络请求过程
 * ***********************
 */
public abstract class ApiRequest extends Request<String> implements
        EventDispatcher.EventListener {
    /**
     * Set by subclasses; when null, notifyListener drops the result without a call, and onEvent
     * sets it to null.
     */
    protected Response.Listener<String> listener;
    /**
     * Returned unchanged by getHeaders; subclasses fill it from formHeaders or jsonHeaders.
     */
    protected Map<String, String> headers;
    /**
     * When non-null, replaces Volley's default params in getParams.
     */
    protected Map<String, String> params;
    protected byte[] body;

    //网络缓存时间
    protected long cacheTtl = 1L;


    /**
     * Caching is off unless a subclass turns it on; the policy waits 15000 ms with 0 retries, so a
     * request fails after one 15 s timeout.
     */
    public ApiRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        setShouldCache(false);
        // 超时容错机制
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
    }

    /**
     * Builds a fresh map on each call and reads the ticket from preferences at that moment; an
     * empty or missing ticket leaves the header out.
     */
    public static Map<String, String> formHeaders() {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Charset", "UTF-8");
        header.put("Content-Type", "application/x-www-form-urlencoded");
        String ticket = PrefsHelper.getInstance(BaseApplication.getInstance()).getString("ticket");
        if (!TextUtils.isEmpty(ticket)) {
            header.put("ticket", ticket);
        }
        header.put("os", "android");
        header.put("version", "10250");
        return header;
    }

    /**
     * Same headers as formHeaders except the JSON content type.
     */
    public static Map<String, String> jsonHeaders() {
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Charset", "UTF-8");
        header.put("Content-Type", "application/json");
        String ticket = PrefsHelper.getInstance(BaseApplication.getInstance()).getString("ticket");
        if (!TextUtils.isEmpty(ticket)) {
            header.put("ticket", ticket);
        }
        header.put("os", "android");
        header.put("version", "10250");
        return header;
    }

    public void addToQueue() {
        VolleyManager.addRequest(this, getTag());
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Always decodes as UTF-8, whatever charset the response declares, unlike the error
            // path below.
            String str = new String(response.data, "utf-8");
            return Response.success(str,
                    CacheHeaderParser.parseWithTtl(response, cacheTtl));
        } catch (Exception e) {
            // Any decoding or header failure becomes a ParseError, which Volley sends to the error
            // listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        EventDispatcher.unregister(624485, this);
        NetworkResponse response = volleyError.networkResponse;

        // Timeout and no-connection toasts take precedence; status handling runs only when a
        // response actually came back.
        if (volleyError instanceof TimeoutError) {
            ToastUtils.show("连接超时，请检查网络设置！");
        } else if (volleyError instanceof NoConnectionError) {
            ToastUtils.show("网络不可用，请检查网络设置！");
        } else if (response != null) {
            switch (response.statusCode) {
                // A 403 while logged in logs the user out and reopens MainActivity; a 403 while
                // logged out shows nothing.
                case 403:
                    if (UserBean.isLogin()) {
                        ToastUtils.show("帐号在其他设备登录，请重新登录");
                        UserBean.logout();
                        MainActivity.launch(BaseApplication.getInstance());
                    }
                    break;
                default:
                    try {
                        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        JSONObject object = new JSONObject(json);
                        Object message = object.opt("msg");
                        int code = object.optInt("errorCode");
                        // The message is hidden only when status 402 and errorCode 10000 occur
                        // together; a 402 with errorCode 5 still shows msg, and a missing
                        // errorCode reads as 0.
                        if (response.statusCode != 402
                                || code != 10000) {
                            if (null != object && null != message) {
                                ToastUtils.show(message.toString());
                            }
                        }

                        break;
                    } catch (JSONException e) {
                        // A body that is not JSON, or an unknown charset, gets the generic
                        // "service unavailable" toast.
                        ToastUtils.show("服务不可用，请稍后再试！");
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        ToastUtils.show("服务不可用，请稍后再试！");
                        e.printStackTrace();
                    } catch (Exception e) {
                        // Any other failure is ignored without a toast.
                        break;
                    }
            }
        }
        // Toasts come first; the error is then returned as is, so the error listener still runs.
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected void deliverResponse(String response) {
        notifyListener(response);
    }

    /**
     * Unregisters before calling listener, so event 624485 no longer reaches a request that has
     * already delivered.
     */
    protected void notifyListener(String result) {
        EventDispatcher.unregister(624485, this);
        if (listener != null) {
            listener.onResponse(result);
        }
    }

    /**
     * A request is equal only to itself, so the queue's set of current requests keeps each one.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public void cancel() {
        // Cancels every queued request that shares this tag, not just this one.
        VolleyManager.cancelRequests(getTag());
    }

    @Override
    public int hashCode() {
        // Each request has its own value, as equals compares identity.
        return super.hashCode();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A preset body wins over the form encoding Volley builds from getParams.
        if (this.body != null) return this.body;
        return super.getBody();
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (this.params != null)
            return this.params;
        return super.getParams();
    }

    @Override
    public void onEvent(Message msg) {
        // drop the listener so no response is delivered after this event
        if (msg.what == 624485) {
            listener = null;
        }
    }
}
