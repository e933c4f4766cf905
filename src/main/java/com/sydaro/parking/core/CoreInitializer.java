package com.sydaro.parking.core;

import android.app.Application;

import com.sydaro.parking.entity.db.DatabaseHelper;

/**
 * Sets up the app's core once, from the Application's onCreate.
 */
public class CoreInitializer {

    public static void init(Application application) {
        // The database helper keeps the context of its first caller for good: make that the
        // application rather than whichever screen opens the search history first.
        DatabaseHelper.getInstance(application);
    }
}
