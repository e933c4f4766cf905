package com.sydaro.parking.guide;

import java.util.ArrayList;

/**
 * Display a TourGuide Tip.
 * Record whether this view has been displayed, if this is true, don't display.
 */
public interface GuideDelegate {
    /**
     * Each call removes the tip currently shown, if any.
     */
    void dismiss();

    void show(TourGuideHelper.GuideStep step);

    void showSequence(ArrayList<TourGuideHelper.GuideStep> steps);
}
