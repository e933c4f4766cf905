// Stand-in for the Baidu Map SDK: the map controller of a MapView. It keeps the camera status, the
// markers and the my-location data, and tells the listeners about marker taps and status changes.
// Camera changes are applied on the main looper (as the real SDK animates them), never inside the
// call; a touch pan in the MapView changes the status as it goes.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real SDK, which draws markers into its own map surface, this stub shows each marker
 * as an ImageView child of MapView and moves it by translation. An animated camera change jumps
 * straight to its end status, so onMapStatusChange fires once per update rather than once per
 * animation frame.
 */
public class BaiduMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    // The real SDK opens on Beijing at level 12 until told otherwise.
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean destroyed;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showMyLocation();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        showMyLocation();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        showMyLocation();
    }

    public Marker addOverlay(MarkerOptions options) {
        ImageView view = new ImageView(mapView.getContext());
        if (options.icon != null) {
            options.icon.showIn(view);
        }
        view.setContentDescription(options.title);
        final Marker marker = new Marker(options, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null && markers.contains(marker)) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        mapView.addMarkerView(view);
        placeViews();
        return marker;
    }

    /** Removes every marker; the my-location layer stays. */
    public void clear() {
        for (Marker marker : markers) {
            mapView.removeView(marker.view);
        }
        markers.clear();
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Projection getProjection() {
        return projection;
    }

    public void animateMapStatus(final MapStatusUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                MapStatus next = update.applyTo(status, mapView.getWidth(), mapView.getHeight(), MIN_ZOOM, MAX_ZOOM);
                notifyStart();
                status = next;
                placeViews();
                notifyChange();
                notifyFinish();
            }
        });
    }

    /** A touch pan began in the MapView. */
    void panStart() {
        notifyStart();
    }

    /** A touch pan moved the map content by the given pixels. */
    void panBy(float dx, float dy) {
        LatLng target = projection.fromScreenLocation(mapView.getWidth() / 2.0 - dx, mapView.getHeight() / 2.0 - dy);
        status = new MapStatus(target, status.zoom);
        placeViews();
        notifyChange();
    }

    void panFinish() {
        notifyFinish();
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        clear();
    }

    /** Puts each marker's view with its bottom centre on its position, the location dot centred on its own. */
    void placeViews() {
        for (Marker marker : markers) {
            if (marker.position != null) {
                place(marker.view, marker.position, 1f);
            }
        }
        if (myLocationData != null) {
            place(mapView.myLocationView, new LatLng(myLocationData.latitude, myLocationData.longitude), 0.5f);
        }
    }

    private void place(View view, LatLng position, float anchorY) {
        android.graphics.Point point = projection.toScreenLocation(position);
        view.setTranslationX(point.x - view.getMeasuredWidth() / 2f);
        view.setTranslationY(point.y - view.getMeasuredHeight() * anchorY);
    }

    private void showMyLocation() {
        ImageView view = mapView.myLocationView;
        if (!myLocationEnabled || myLocationData == null) {
            view.setVisibility(View.GONE);
            return;
        }
        if (myLocationConfiguration != null && myLocationConfiguration.customMarker != null) {
            myLocationConfiguration.customMarker.showIn(view);
        } else {
            view.setImageDrawable(mapView.defaultLocationDot());
        }
        boolean turn = myLocationConfiguration != null && myLocationConfiguration.enableDirection;
        view.setRotation(turn ? myLocationData.direction : 0);
        view.setVisibility(View.VISIBLE);
        placeViews();
    }

    private void notifyStart() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
        }
    }

    private void notifyChange() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    private void notifyFinish() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(status);
        }
    }
}
