package com.milevan.medex.doctor.util;

import com.milevan.medex.doctor.BuildConfig;

/**
 * The app's log: android.util.Log in debug builds, silent otherwise. A null message is logged as
 * "null".
 */
public class Log {
    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }
}
