// Stand-in for the Baidu Map SDK: converts between map points and pixels of the MapView. A plain
// linear projection: the status target sits in the middle of the view, and one degree (of latitude
// or longitude) spans 256 * 2^zoom / 360 pixels.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double scale = pixelsPerDegree(status.zoom);
        double x = map.mapView.getWidth() / 2.0 + (latLng.longitude - status.target.longitude) * scale;
        double y = map.mapView.getHeight() / 2.0 - (latLng.latitude - status.target.latitude) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    LatLng fromScreenLocation(double x, double y) {
        MapStatus status = map.getMapStatus();
        double scale = pixelsPerDegree(status.zoom);
        double lng = status.target.longitude + (x - map.mapView.getWidth() / 2.0) / scale;
        double lat = status.target.latitude - (y - map.mapView.getHeight() / 2.0) / scale;
        return new LatLng(lat, lng);
    }
}
