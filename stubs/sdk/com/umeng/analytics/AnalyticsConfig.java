// Stand-in for the Umeng analytics SDK (com.umeng.analytics.AnalyticsConfig): keeps the encryption
// switch; nothing is sent, so it changes nothing else.
package com.umeng.analytics;

public class AnalyticsConfig {

    private static boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
