/*
 * Stand-in for com.loyea.utils.DeviceUtil, a device-id helper library that can't be had here.
 * Only the member the app calls.
 */
package com.loyea.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtil {
    /** A random id made on first use and kept on the device, so it stays the same. */
    public static String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
