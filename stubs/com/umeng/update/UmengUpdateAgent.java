/*
 * Stand-in for com.umeng.update.UmengUpdateAgent of the Umeng update SDK, which can't be had here.
 * Only the members the app calls. There is no update service, so no update is ever found: update()
 * shows nothing and the Wi-Fi setting changes nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void update(Context context) {
    }
}
