// Stand-in for the Baidu Map SDK: makes camera changes (centre on a point, fit a box, zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return MapStatusUpdate.target(latLng);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return MapStatusUpdate.bounds(bounds);
    }

    public static MapStatusUpdate zoomBy(float amount) {
        return MapStatusUpdate.zoom(null, amount);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return MapStatusUpdate.zoom(zoom, 0);
    }
}
