// Stand-in for the Baidu Map SDK: makes marker images.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    /** Copies the bitmap, so a drawing cache it came from may be dropped afterwards. */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        Bitmap copy = null;
        if (bitmap != null) {
            Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
            copy = bitmap.copy(config, false);
        }
        return new BitmapDescriptor(copy, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
