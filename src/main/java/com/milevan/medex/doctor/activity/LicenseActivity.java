/*
 * Shows the text of the license string resource as a toolbar page titled 服务协议. start() opens it
 * from a given activity.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milevan.medex.doctor.R;

/**
 * 服务协议与隐私政策, linked from registration.
 */
public class LicenseActivity extends ToolbarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LicenseActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("服务协议", getString(R.string.license));
    }
}
