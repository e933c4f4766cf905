package com.sydaro.parking.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its larger files (e.g. the navigation data): the app's own folder on shared
 * storage. AppInitializer hands it the application.
 */
public class StorageUtil {

    private static Context appContext;

    static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The folder's path, or null before init or when shared storage is not available.
     */
    public static String getStoragePath() {
        if (appContext == null) return null;
        File dir = appContext.getExternalFilesDir(null);
        return dir != null ? dir.getAbsolutePath() : null;
    }
}
