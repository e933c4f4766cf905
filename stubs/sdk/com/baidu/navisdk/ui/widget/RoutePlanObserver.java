// Stand-in for the Baidu Navi SDK: the observer that shows route-planning progress over an activity.
// The stand-in plans at once, so it shows nothing.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {
    private final Activity activity;

    /** The download listener (the app passes null) is not used: there is no offline data to fetch. */
    public RoutePlanObserver(Activity activity, Object downloadListener) {
        this.activity = activity;
    }
}
