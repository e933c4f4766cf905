/*
 * Holds the signed-in user's profile and provides static calls for the account endpoints under
 * AppConfig.baseUrl. Login, registration, password reset and change, suggestion and version checks
 * each build Volley requests and queue them with addToQueue. A login response is stored as raw
 * JSON in preferences under USER_BEAN. That stored entry is the login flag read by isLogin and the
 * source that getInstance parses into a cached shared instance. logout and userLogout clear the
 * cache, the stored entries and the push alias, so the next getInstance reads fresh data.
 */
package com.sydaro.parking.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.base.BaseApplication;
import com.sydaro.parking.entity.BaseEntity;
import com.sydaro.parking.utils.HashUtil;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.FormPostRequest;
import com.sydaro.parking.volley.JsonGetRequest;
import com.sydaro.parking.volley.ParamList;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class UserBean extends BaseEntity implements Parcelable, Serializable {

    /**
     * Preference key under which saveInfo stores the whole login response body; isLogin tests only
     * whether this key exists.
     */
    private static final String USER_BEAN = "USER_BEAN";
    /**
     * Process-wide cached user, filled lazily by getInstance and reset to null by logout so the
     * next read re-parses preferences.
     */
    private static UserBean mUserBean;
    private String isSuccess;
    private String loginId;
    private String msg;
    private String token;
    private String userName;
    private String email;
    private String mobile;

    public UserBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them (isSuccess, msg, token,
     * loginId, userName, email, mobile), not in declaration order; changing one side without the
     * other shifts every later value.
     */
    protected UserBean(Parcel in) {
        isSuccess = in.readString();
        msg = in.readString();
        token = in.readString();
        loginId = in.readString();
        userName = in.readString();
        email = in.readString();
        mobile = in.readString();
    }

    /**
     * Parcelable factory used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * Parses the stored JSON only while no cached instance exists; after that it returns the same
     * object even if preferences change, until logout clears it.
     */
    public static UserBean getInstance() {
        if (mUserBean == null) {
            mUserBean = JsonUtils.parseJson(PrefsHelper.getInstance(BaseApplication.getInstance()).getString(USER_BEAN), UserBean.class);
        }
        return mUserBean;
    }

    public static void commitSuggestion(String loginId, String content, final Callback callback) {

        String ADDRESS = AppConfig.baseUrl + "api/suggestion/commit";
        // Sent as a form-encoded POST body rather than in the query string.
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("content", content);

        new FormPostRequest(ADDRESS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onError(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        }).addToQueue();
    }

    public static void getVersion(String token, final Callback callback) {

        String ADDRESS = AppConfig.baseUrl + "api/dictionary/getversion";

        // Unlike the POST calls, this GET carries its parameter in the URI built from the param
        // list and the base address.
        ParamList paramList = new ParamList();
        paramList.addParam("token", token);

        final String uri = ParamList.withQuery(paramList, ADDRESS);

        new JsonGetRequest(uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onError(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        }).addToQueue();
    }

    /**
     * True as soon as a login response has been saved, whatever its content; it does not check the
     * token or isSuccess.
     */
    public static boolean isLogin() {
        return PrefsHelper.getInstance(BaseApplication.getInstance()).contains(USER_BEAN);
    }

    /**
     * Order matters: the cache is dropped first so a later getInstance cannot return the old user
     * after the stored JSON is removed.
     */
    public static void logout() {
        mUserBean = null;
        PrefsHelper.getInstance(BaseApplication.getInstance()).remove(USER_BEAN);
        PrefsHelper.getInstance(BaseApplication.getInstance()).remove("ticket");
        // Replaces the push alias that saveInfo set from the token.
        JPushInterface.setAlias(BaseApplication.getInstance(), "", null);
    }

    public static void noRegister(String mobile, final Callback callback) {

        String ADDRESS = AppConfig.baseUrl + "api/user/hasRegistermobile";

        // The mobile number travels in the query string of a GET request.
        ParamList paramList = new ParamList();
        paramList.addParam("mobile", mobile);

        final String uri = ParamList.withQuery(paramList, ADDRESS);

        new JsonGetRequest(uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onError(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        }).addToQueue();
    }

    public static void passwordData
            (String mobile, String resetPassword, final Callback callback)
            throws NoSuchAlgorithmException {

        String ADDRESS = AppConfig.baseUrl + "api/user/resetPassword";

        HashUtil util = new HashUtil();
        // The password is hashed with HashUtil.sha1 and hex-encoded before it goes into the
        // params; if hashing throws NoSuchAlgorithmException, no request is built or queued and
        // the exception reaches the caller.
        String passwordHash = HashUtil.toHexString(util.sha1(resetPassword));
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("resetPassword", passwordHash);

        new FormPostRequest(ADDRESS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onError(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        }).addToQueue();
    }

    public static void registerData(String mobile,
                                    String username,
                                    String password,
                                    final Callback callback)
            throws NoSuchAlgorithmException {

        String ADDRESS = AppConfig.baseUrl + "api/user/register";
        HashMap<String, String> params = new HashMap<>();

        HashUtil util = new HashUtil();
        // Same hashing as the other password calls, so the stored password format matches what
        // login sends as userPwd.
        String passwordHash = HashUtil.toHexString(util.sha1(password));

        params.put("mobile", mobile);
        params.put("username", username);
        params.put("password", passwordHash);
        params.put("salt", "11223344");

        new FormPostRequest(ADDRESS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onError(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        }).addToQueue();
    }

    public static void requestData(String loginId, String password, final Callback callback)
            throws NoSuchAlgorithmException {

        String ADDRESS = AppConfig.baseUrl + "api/user/login";

        HashUtil util = new HashUtil();
        // Only the hex hash is sent as userPwd, never the plain password.
        String passwordHash = HashUtil.toHexString(util.sha1(password));
        HashMap<String, String> params = new HashMap<>();
        params.put("loginId", loginId);
        params.put("userPwd", passwordHash);

        new FormPostRequest(ADDRESS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Persists the response before the caller is notified, so code reacting to the
                // callback already sees isLogin true.
                saveInfo(s);
                callback.onError(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        }).addToQueue();
    }

    /**
     * Writes the raw response, then reads the token through getInstance; if a user was already
     * cached, that cached object supplies the token instead of the JSON just written.
     */
    private static void saveInfo(String s) {
        PrefsHelper.getInstance(BaseApplication.getInstance()).putString(USER_BEAN, s);
        // The token is also kept under the separate "ticket" key, which logout removes alongside
        // USER_BEAN.
        PrefsHelper.getInstance(BaseApplication.getInstance()).putString("ticket",getInstance().getToken());
        JPushInterface.setAlias(BaseApplication.getInstance(), getInstance().getToken(), null);
    }

    public static void updatePwd(String loginId, String oldPassword,
                                 String newPwd, String confirmPwd,
                                 final Callback callback)
            throws NoSuchAlgorithmException {

        String ADDRESS = AppConfig.baseUrl + "api/user/updatePassword";
        HashMap<String, String> params = new HashMap<>();

        HashUtil util = new HashUtil();
        // All three passwords are hashed independently; this method does not compare new and
        // confirm itself, it sends both.
        String oldPwd = HashUtil.toHexString(util.sha1(oldPassword));
        String newpassword = HashUtil.toHexString(util.sha1(newPwd));
        String confirmpassword = HashUtil.toHexString(util.sha1(confirmPwd));

        params.put("loginId", loginId);
        params.put("oldPassword", oldPwd);
        params.put("newPassword", newpassword);
        params.put("confirmPassword", confirmpassword);

        new FormPostRequest(ADDRESS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callback.onError(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onComplete();
            }
        }).addToQueue();
    }


    /**
     * Notifies the server, then clears local login state without waiting for the reply; both
     * listeners are empty, so the outcome is ignored.
     */
    public static void userLogout(final String loginId) {

        String ADDRESS = AppConfig.baseUrl + "api/user/logout";

        ParamList paramList = new ParamList();
        paramList.addParam("loginId", loginId);

        String uri = ParamList.withQuery(paramList, ADDRESS);

        new JsonGetRequest(uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }).addToQueue();

        // Runs immediately after queuing, so the user is logged out locally even when the request
        // later fails or never completes.
        logout();
    }

    public String getEmail() {
        return email;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags.
        return 0;
    }

    /**
     * Write order here defines the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSuccess);
        dest.writeString(msg);
        dest.writeString(token);
        dest.writeString(loginId);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(mobile);
    }
}
