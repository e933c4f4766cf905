package com.sydaro.parking.utils.common;

import android.app.Application;

/**
 * Sets up the utils.common package once, from the Application's onCreate.
 */
public class CommonInitializer {

    public static void init(Application application) {
        // toasts are shown on the application context
        ToastUtils.init(application);
    }
}
