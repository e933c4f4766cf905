package com.sydaro.parking.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Display options for the image loader.
 */
public class ImageOptions {

    /**
     * Options showing the given drawables while loading, for an empty uri and on failure; images
     * are cached in memory and on disk (the gallery reads the disk copy back).
     */
    public static DisplayImageOptions createOptions(int loadingRes, int emptyRes, int failRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
