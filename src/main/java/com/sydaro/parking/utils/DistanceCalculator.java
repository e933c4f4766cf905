package com.sydaro.parking.utils;

import java.util.Locale;

/**
 * Distance on the earth's surface between two points, as text for the screen.
 */
public class DistanceCalculator {

    private static final double EARTH_RADIUS = 6378137.0; // metres

    private static DistanceCalculator instance;

    public static synchronized DistanceCalculator getInstance() {
        if (instance == null) instance = new DistanceCalculator();
        return instance;
    }

    /**
     * Great-circle (haversine) distance from point 1 to point 2, given in degrees as longitude then
     * latitude. Under one kilometre it reads "350m", otherwise "1.2km".
     */
    public String calculateDistance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLng = Math.toRadians(lng2) - Math.toRadians(lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dLng / 2), 2);
        double metres = 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
        long rounded = Math.round(metres);
        if (rounded < 1000) {
            return rounded + "m";
        }
        return String.format(Locale.US, "%.1fkm", metres / 1000);
    }
}
