/*
 * Stand-in for com.loyea.utils.ImeUtil, a soft-keyboard helper library that can't be had here.
 * Only the member the app calls.
 */
package com.loyea.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ImeUtil {
    /** Hides the soft keyboard from the activity's focused view, if any. */
    public static void hideIme(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
