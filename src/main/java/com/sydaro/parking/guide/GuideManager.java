/*
 * Forwards dismiss, single-step and sequence requests unchanged to one GuideDelegate, which by
 * default is a TourGuideHelper built for the given activity.
 */
package com.sydaro.parking.guide;

import android.app.Activity;

import java.util.ArrayList;

public class GuideManager {
    private GuideDelegate delegate;

    public GuideManager(Activity activity) {
        this(new TourGuideHelper(activity));
    }

    public GuideManager(GuideDelegate delegate) {
        this.delegate = delegate;
    }

    public void dismiss() {
        delegate.dismiss();
    }

    public void show(TourGuideHelper.GuideStep step) {
        delegate.show(step);
    }

    public void showSequence(ArrayList<TourGuideHelper.GuideStep> steps) {
        delegate.showSequence(steps);
    }
}
