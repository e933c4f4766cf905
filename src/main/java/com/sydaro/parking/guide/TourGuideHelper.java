/*
 * Shows one-time guide tips over views with the TourGuide library, using a pointer, a tooltip and
 * an overlay with the click technique. Whether a view's tip is still due is kept in preferences,
 * keyed by the view's id as a string, and defaults to true. Only one guide is live at a time,
 * because each new tip first cleans up the previous one. A sequence shows the first step still due
 * and moves on only after the user releases a touch on that step's view.
 */
package com.sydaro.parking.guide;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.sydaro.parking.utils.PrefsHelper;

import java.util.ArrayList;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

public class TourGuideHelper implements GuideDelegate {
    private TourGuide tourGuide;
    private Activity activity;

    public TourGuideHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Throws for a null view; a view whose flag was never written counts as due, because the
     * default is true.
     */
    private boolean shouldShow(View v) {
        if (v == null) {
            throw new IllegalArgumentException("View is null");
        }
        final String tag = String.valueOf(v.getId());
        return PrefsHelper.getInstance(activity).getBoolean(tag, true);
    }

    @Override
    public void dismiss() {
        if (tourGuide != null) {
            tourGuide.cleanUp();
        }
    }

    @Override
    public void show(GuideStep step) {
        if (step == null) {
            return;
        }
        if (shouldShow(step.getView())) {
            showTip(step.getTitle(), step.getDescription(), step.getGravity(), step.getView());
        }
    }

    public void showTip(String title, String description, int gravity, View v) {
        try {
            // Clears any guide already on screen before this one replaces it in tourGuide.
            dismiss();
            tourGuide = TourGuide.init(activity).with(TourGuide.Technique.Click)
                    .setPointer(new Pointer())
                    .setToolTip(new ToolTip().setTitle(title).setDescription(description).setGravity(gravity).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }))
                    .setOverlay(new Overlay())
                    .playOn(v);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showSequence(final ArrayList<GuideStep> steps) {
        // Walks the steps in order, dismisses the guide for each step already seen, shows the
        // first due step and stops. For steps A, B and C with A seen, A is dismissed and B is
        // shown; releasing B marks it seen after 1000 ms and reruns the walk, which then shows C.
        for (final GuideStep step : steps) {
            if (shouldShow(step.getView())) {
                showTip(step.getTitle(), step.getDescription(), step.getGravity(), step.getView());
                step.getView().setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String tag = String.valueOf(step.getView().getId());
                                    PrefsHelper.getInstance(activity).putBoolean(tag, false);
                                    showSequence(steps);
                                }
                            }, 1000);
                        }
                        // Returning false leaves the touch unconsumed, so the view's own handling
                        // still runs.
                        return false;
                    }
                });
                break;
            } else {
                dismiss();
            }
        }
    }

    /**
     * Holds a tip's title, description, tooltip gravity and target view, all fixed at
     * construction.
     */
    public static class GuideStep {
        private String title;

        private String description;

        private int gravity;

        private View view;

        public GuideStep(String title, String description, int gravity, View view) {
            this.title = title;
            this.description = description;
            this.gravity = gravity;
            this.view = view;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getGravity() {
            return gravity;
        }

        public View getView() {
            return view;
        }
    }
}
