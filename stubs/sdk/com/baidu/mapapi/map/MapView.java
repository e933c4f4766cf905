// Stand-in for the Baidu Map SDK: the map view. It draws no tiles, only a plain background with the
// markers (and the my-location dot) as child image views placed by the Projection; a tap on a
// marker's view goes to the BaiduMap's OnMarkerClickListener, and a drag pans the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Unlike the real view, which draws map tiles and zooms on a pinch, this stub only pans with a
 * drag. A second finger does not zoom: moves keep using the first pointer's coordinates.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    final ImageView myLocationView;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean panning;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        myLocationView = new ImageView(context);
        myLocationView.setVisibility(View.GONE);
        addView(myLocationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** This stand-in draws no zoom controls of its own. */
    public void showZoomControls(boolean show) {
    }

    /**
     * The body is empty here, whereas the real MapView resumes its map rendering when the host
     * Activity calls this.
     */
    public void onResume() {
    }

    /**
     * The body is empty here, whereas the real MapView pauses its map rendering when the host
     * Activity calls this.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    void addMarkerView(ImageView view) {
        // Big enough to tap even when the icon bitmap is empty.
        int minSize = (int) (24 * getResources().getDisplayMetrics().density);
        view.setMinimumWidth(minSize);
        view.setMinimumHeight(minSize);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    GradientDrawable defaultLocationDot() {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(0x2F, 0x80, 0xED));
        dot.setStroke(size / 8, Color.WHITE);
        dot.setSize(size, size);
        return dot;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!panning && beyondSlop(event)) {
                    panning = true;
                    map.panStart();
                }
                return panning;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!panning) {
                    if (!beyondSlop(event)) {
                        return true;
                    }
                    panning = true;
                    map.panStart();
                }
                map.panBy(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (panning) {
                    panning = false;
                    map.panFinish();
                }
                return true;
            default:
                return true;
        }
    }

    private void touchDown(MotionEvent event) {
        downX = lastX = event.getX();
        downY = lastY = event.getY();
        panning = false;
    }

    private boolean beyondSlop(MotionEvent event) {
        return Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
    }
}
