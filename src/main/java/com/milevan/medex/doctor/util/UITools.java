/*
 * Reads the display metrics from the application's resources on each call, so the results follow
 * the current configuration. It also hides the soft keyboard.
 */
package com.milevan.medex.doctor.util;

import android.content.Context;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.milevan.medex.doctor.application.BaseApplication;

public class UITools {
    private static DisplayMetrics metrics() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getDisplayWidthtPixels() {
        return metrics().widthPixels;
    }

    public static int getDisplayHeightPixels() {
        return metrics().heightPixels;
    }

    public static void hidInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token must belong to a window that holds the input focus. Flag 0 hides the keyboard
        // unconditionally.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
