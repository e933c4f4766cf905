package com.sydaro.parking.utils.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sydaro.parking.utils.DateUtils;

/**
 * Booking reminders on the device's alarm service, one per car-park lot: setting a lot's reminder
 * again moves it.
 */
public class ReminderScheduler {

    /** The lot id a reminder intent carries. */
    public static final String EXTRA_LOT_ID = "lotId";

    private static ReminderScheduler instance;

    public static synchronized ReminderScheduler getInstance() {
        if (instance == null) instance = new ReminderScheduler();
        return instance;
    }

    /**
     * Sets the lot's alarm at dateTime ("yyyy-MM-dd HH:mm"). When it goes off the intent is started
     * (an activity intent); null starts the app's launch screen. Text in another form sets nothing.
     */
    public void schedule(Context context, String dateTime, Intent intent, int lotId) {
        java.util.Date when = DateUtils.parseDate("yyyy-MM-dd HH:mm", dateTime);
        if (when == null) return;
        Intent target = intent != null ? new Intent(intent)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (target == null) {
            target = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        target.putExtra(EXTRA_LOT_ID, lotId);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent operation = PendingIntent.getActivity(context, lotId, target,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTime(), operation);
    }
}
