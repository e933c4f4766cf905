// Stand-in for the Baidu Map SDK: a marker image, either a bitmap or a drawable resource.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    void showIn(ImageView view) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (resourceId != 0) {
            view.setImageResource(resourceId);
        } else {
            view.setImageDrawable(null);
        }
    }
}
