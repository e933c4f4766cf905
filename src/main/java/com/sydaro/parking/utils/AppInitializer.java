package com.sydaro.parking.utils;

import android.app.Application;

/**
 * Sets up the utils package once, from the Application's onCreate.
 */
public class AppInitializer {

    public static void init(Application application) {
        // the storage folder is looked up through the application
        StorageUtil.init(application);
        // bind the settings helper to the application before any screen asks for it
        PrefsHelper.getInstance(application);
    }
}
