// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): an update service that has
// no newer version; update() answers the listener with status 1 ("no update") on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** Status passed to the listener when the installed version is the newest. */
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;

    public static void setUpdateOnlyWifi(boolean wifiOnly) {
        onlyWifi = wifiOnly;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Checks for a newer version. There never is one, so nothing is downloaded or shown (the wifi
     * and popup settings only matter when there is) and the listener hears "no update".
     */
    public static void update(Context context) {
        final UmengUpdateListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    /** Only reached with an update to offer, which this service never has: shows nothing. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
