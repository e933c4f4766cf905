// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): keeps the events it is
// given in memory instead of sending them.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final List<String> events = new ArrayList<>();
    private static boolean onlineConfigUpdated;

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /** There is no online configuration to fetch; only notes that it was asked for. */
    public static void updateOnlineConfig(Context context) {
        onlineConfigUpdated = true;
    }
}
