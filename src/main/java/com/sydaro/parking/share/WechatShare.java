package com.sydaro.parking.share;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.sydaro.parking.utils.common.ToastUtils;

import java.util.HashMap;

/**
 * One share through ShareSDK (to WeChat, the platform the app is set up for): the fields are kept
 * under their ShareSDK names and sent when show() runs.
 */
public class WechatShare {

    private static final String PLATFORM = "Wechat";

    private final HashMap<String, Object> params = new HashMap<>();
    private boolean shareDirect;
    private boolean hideNotify;
    private ShareStyle style;
    private PlatformActionListener listener;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setLatitude(float latitude) {
        params.put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        params.put("longitude", longitude);
    }

    /** True shares straight to the platform, without an edit page (this app has none). */
    public void setShareDirect(boolean shareDirect) {
        this.shareDirect = shareDirect;
    }

    /** True keeps quiet about the outcome; false toasts success, failure or cancel. */
    public void setHideNotify(boolean hideNotify) {
        this.hideNotify = hideNotify;
    }

    public void setStyle(ShareStyle style) {
        this.style = style;
    }

    /** Hears the outcome; it may be set after show(), up to the moment the share goes. */
    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Fills what was left empty: the title and site links from the url, the text from the title,
     * the classic style.
     */
    public void applyDefaults() {
        Object url = params.get("url");
        if (isEmpty(params.get("titleUrl"))) params.put("titleUrl", url);
        if (isEmpty(params.get("siteUrl"))) params.put("siteUrl", url);
        if (isEmpty(params.get("text"))) params.put("text", params.get("title"));
        if (style == null) style = ShareStyle.CLASSIC;
    }

    /**
     * Shares the content. The share goes out from the main looper once the caller's current work is
     * done, so settings made right after show() (defaults, listener, the share picture) are sent.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                share();
            }
        });
    }

    private void share() {
        Platform platform = ShareSDK.getPlatform(PLATFORM);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                notifyUser("分享成功");
                if (listener != null) listener.onComplete(platform, action, res);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                notifyUser("分享失败");
                if (listener != null) listener.onError(platform, action, t);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                notifyUser("分享已取消");
                if (listener != null) listener.onCancel(platform, action);
            }
        });
        platform.share(new Platform.ShareParams(params));
    }

    private void notifyUser(String text) {
        if (!hideNotify) ToastUtils.show(text);
    }

    private static boolean isEmpty(Object value) {
        return value == null || TextUtils.isEmpty(value.toString());
    }
}
