/*
 * Shows a toolbar text page with the app's name and the installed version. start() opens it from
 * any activity.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.milevan.medex.doctor.R;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends ToolbarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            // The version comes from the package manager's record of this app. If that lookup
            // fails, the page shows nothing after 版本.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        showPage("关于", getString(R.string.app_name) + "\n版本 " + version);
    }
}
