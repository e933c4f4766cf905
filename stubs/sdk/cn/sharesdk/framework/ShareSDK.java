// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK): set-up and the platforms a share goes to.
// There is no social network behind it; a share through a Platform completes at once.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The platform of that name (e.g. "Wechat", "WechatMoments", "SinaWeibo", "QQ"). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
