// Stand-in for the Baidu Map SDK: a camera change, made by MapStatusUpdateFactory and applied by
// BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    /** Share of the view the bounds may fill when fitting them. */
    private static final float BOUNDS_FILL = 0.8f;

    private LatLng target;
    private LatLngBounds bounds;
    private Float zoomTo;
    private float zoomBy;

    static MapStatusUpdate target(LatLng target) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.target = target;
        return update;
    }

    static MapStatusUpdate bounds(LatLngBounds bounds) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.bounds = bounds;
        return update;
    }

    static MapStatusUpdate zoom(Float zoomTo, float zoomBy) {
        MapStatusUpdate update = new MapStatusUpdate();
        update.zoomTo = zoomTo;
        update.zoomBy = zoomBy;
        return update;
    }

    /** The status after this update, for a map view of the given size in pixels. */
    MapStatus applyTo(MapStatus current, int width, int height, float minZoom, float maxZoom) {
        LatLng newTarget = current.target;
        float newZoom = current.zoom;
        if (target != null) {
            newTarget = target;
        }
        if (zoomTo != null) {
            newZoom = zoomTo;
        }
        newZoom += zoomBy;
        if (bounds != null && bounds.northeast != null) {
            LatLng ne = bounds.northeast;
            LatLng sw = bounds.southwest;
            newTarget = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
            if (width > 0 && height > 0) {
                newZoom = Math.min(fitZoom(ne.longitude - sw.longitude, width),
                        fitZoom(ne.latitude - sw.latitude, height));
            }
        }
        newZoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        return new MapStatus(newTarget, newZoom);
    }

    /** The highest zoom at which a span of degrees fits into the given pixels. */
    private static float fitZoom(double spanDegrees, int pixels) {
        if (spanDegrees <= 0) {
            return Float.MAX_VALUE;
        }
        double pixelsPerDegree = pixels * BOUNDS_FILL / spanDegrees;
        return (float) (Math.log(pixelsPerDegree / Projection.pixelsPerDegree(0)) / Math.log(2));
    }
}
