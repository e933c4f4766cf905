package com.sydaro.parking.utils.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts on the application context, callable from any thread (Volley reports errors on its
 * own threads): off the main thread the toast is posted to the main looper.
 */
public class ToastUtils {

    private static Context appContext;
    private static Handler mainHandler;

    /** Called by CommonInitializer with the application. */
    static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Nothing is shown before init or for empty text.
     */
    public static void show(final String text) {
        if (appContext == null || StringUtils.isEmpty(text)) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(int resId) {
        if (appContext == null) return;
        show(appContext.getString(resId));
    }
}
