// Stand-in for the Baidu Navi SDK: the route planner, which keeps the observer of planning progress
// (the stand-in plans at once, so it has no progress to show).
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

public class BNRoutePlaner {
    private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

    private RoutePlanObserver observer;

    public static BNRoutePlaner getInstance() {
        return INSTANCE;
    }

    public void setObserver(RoutePlanObserver observer) {
        this.observer = observer;
    }
}
