// Stand-in for JPush (cn.jpush.android.api.JPushInterface): keeps the device's push alias; no pushes
// arrive.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    /** Sets the alias ("" clears it) and answers the callback, if any, with success. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }
}
