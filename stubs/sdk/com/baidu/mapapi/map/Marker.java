// Stand-in for the Baidu Map SDK: a marker on the map, shown by MapView as a child image view.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    final LatLng position;
    final Bundle extraInfo;
    final ImageView view;

    Marker(MarkerOptions options, ImageView view) {
        this.position = options.position;
        this.extraInfo = options.extraInfo;
        this.view = view;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
