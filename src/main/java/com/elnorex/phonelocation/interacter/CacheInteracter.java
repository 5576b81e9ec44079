/*
 * Reads and writes the last latitude and longitude in a private SharedPreferences file, storing
 * each as a long that holds the double's bits. The setters write asynchronously with apply, and
 * every instance opens the same file.
 */
package com.elnorex.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's last known position, kept as the raw bits of each double.
 */
public class CacheInteracter {
    private static final String SP_NAME = "location_cache";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private final SharedPreferences sp;

    public CacheInteracter(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        // SharedPreferences has no double type; storing the raw bits keeps the value exact. When
        // nothing is stored, the default bits decode to 0.0.
        return Double.longBitsToDouble(sp.getLong(LATITUDE, Double.doubleToLongBits(0.0)));
    }

    public void setLatitude(double latitude) {
        sp.edit().putLong(LATITUDE, Double.doubleToLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(sp.getLong(LONGITUDE, Double.doubleToLongBits(0.0)));
    }

    public void setLongitude(double longitude) {
        sp.edit().putLong(LONGITUDE, Double.doubleToLongBits(longitude)).apply();
    }
}
