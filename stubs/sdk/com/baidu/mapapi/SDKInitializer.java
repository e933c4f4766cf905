// Stand-in for the Baidu Map SDK: SDKInitializer, which the real SDK needs before any MapView. Here it
// only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
