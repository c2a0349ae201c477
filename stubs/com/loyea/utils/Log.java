/*
 * Stand-in for com.loyea.utils.Log, a logging helper library that can't be had here. Only the
 * members the app calls; it writes to android.util.Log, null messages as "null".
 */
package com.loyea.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, int msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
