/*
 * Stand-in for the TourGuide library (tourguide.tourguide): shows a tip on a view. playOn adds a
 * layer over the activity's content that dims everything but the target, marks the target with the
 * pointer and shows the tooltip's title and description beside it. Only the tooltip box takes
 * touches; all others go through to the views beneath, so the target still gets its taps (the Click
 * technique).
 */
package tourguide.tourguide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TourGuide {

    /** How the user moves on from a tip: Click means by tapping the target. */
    public enum Technique {
        Click
    }

    private final Activity activity;
    private Pointer pointer;
    private ToolTip toolTip;
    private Overlay overlay;
    private GuideLayer layer;

    private TourGuide(Activity activity) {
        this.activity = activity;
    }

    /** A tip on this activity's content. */
    public static TourGuide init(Activity activity) {
        return new TourGuide(activity);
    }

    /** Sets the technique; only Click exists, so the target always keeps its touches. */
    public TourGuide with(Technique technique) {
        return this;
    }

    /** The marker drawn on the target; none when not set. */
    public TourGuide setPointer(Pointer pointer) {
        this.pointer = pointer;
        return this;
    }

    /** The text box; none when not set. */
    public TourGuide setToolTip(ToolTip toolTip) {
        this.toolTip = toolTip;
        return this;
    }

    /** The dimming layer; without it nothing is dimmed. */
    public TourGuide setOverlay(Overlay overlay) {
        this.overlay = overlay;
        return this;
    }

    /** Shows the tip on target, replacing one this guide already shows. */
    public TourGuide playOn(View target) {
        cleanUp();
        layer = new GuideLayer(activity, target);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    /** Removes the tip, if shown. */
    public void cleanUp() {
        if (layer != null && layer.getParent() != null) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        layer = null;
    }

    /** The layer over the content: dimming, pointer and tooltip box. */
    private class GuideLayer extends FrameLayout {
        private final View target;
        private final Rect hole = new Rect();
        private final float density;
        private LinearLayout box;

        GuideLayer(Context context, View target) {
            super(context);
            this.target = target;
            density = getResources().getDisplayMetrics().density;
            setWillNotDraw(false);
            if (toolTip != null) {
                box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) (12 * density);
                box.setPadding(pad, pad, pad, pad);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.WHITE);
                background.setCornerRadius(6 * density);
                box.setBackground(background);
                box.addView(text(context, toolTip.title, true));
                box.addView(text(context, toolTip.description, false));
                box.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (toolTip.onClickListener != null) {
                            toolTip.onClickListener.onClick(v);
                        }
                    }
                });
                addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private TextView text(Context context, String value, boolean title) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextColor(title ? Color.rgb(0x22, 0x22, 0x22) : Color.rgb(0x55, 0x55, 0x55));
            view.setTextSize(title ? 16 : 14);
            if (title) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            }
            view.setVisibility(value == null || value.isEmpty() ? GONE : VISIBLE);
            return view;
        }

        /** The target's bounds in this layer's coordinates. */
        private void findHole() {
            int[] targetPos = new int[2];
            int[] layerPos = new int[2];
            target.getLocationInWindow(targetPos);
            getLocationInWindow(layerPos);
            int left = targetPos[0] - layerPos[0];
            int top = targetPos[1] - layerPos[1];
            hole.set(left, top, left + target.getWidth(), top + target.getHeight());
        }

        /** Puts the box above or below the target, centred on it or to the side gravity names. */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            findHole();
            if (box == null) {
                return;
            }
            int gravity = toolTip.gravity;
            int margin = (int) (8 * density);
            int w = box.getMeasuredWidth();
            int h = box.getMeasuredHeight();
            int x;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                x = hole.left - w;
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x = hole.right;
            } else {
                x = hole.centerX() - w / 2;
            }
            int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                    ? hole.top - h - margin : hole.bottom + margin;
            x = Math.max(0, Math.min(x, getWidth() - w));
            y = Math.max(0, Math.min(y, getHeight() - h));
            box.layout(x, y, x + w, y + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            findHole();
            if (overlay != null) {
                overlay.draw(canvas, getWidth(), getHeight(), hole);
            }
            if (pointer != null) {
                pointer.draw(canvas, hole, density);
            }
        }
    }
}
