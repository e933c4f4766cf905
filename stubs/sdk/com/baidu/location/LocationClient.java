// Stand-in for the Baidu Location SDK: the location client, here a device that reports a position
// taken from a setting. The Java system property "parking.location" holds "latitude,longitude" and
// optionally ",address" (default "31.2304,121.4737", Shanghai); it is read for every fix. A value
// that does not parse gives a TypeCriteriaException fix (no position). After start() the fixes are
// posted to the main looper: one at once, then one every scan span (when it is at least 1000 ms)
// until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    static final String LOCATION_PROPERTY = "parking.location";
    static final String DEFAULT_LOCATION = "31.2304,121.4737";
    private static final float ACCURACY_METRES = 10f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Does nothing when already started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private BDLocation readLocation() {
        String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        String[] parts = setting.split(",", 3);
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            String address = option.isNeedAddress && parts.length > 2 ? parts[2].trim() : null;
            return new BDLocation(BDLocation.TypeGpsLocation, latitude, longitude, ACCURACY_METRES, address);
        } catch (RuntimeException e) {
            return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, 0f, null);
        }
    }
}
