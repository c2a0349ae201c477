/*
 * Shows the settings layout under a toolbar titled 设置. Tapping tv_modify_pw there opens
 * ModifyPWActivity, and start() opens this screen.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.milevan.medex.doctor.R;

/**
 * 设置: where the password is changed.
 */
public class SettingsActivity extends ToolbarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContent must run before findViewById, because it inflates the layout that holds
        // tv_modify_pw.
        setContent(R.layout.activity_settings, "设置");
        findViewById(R.id.tv_modify_pw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SettingsActivity.this is the launching activity, since plain this here would be
                // the click listener.
                ModifyPWActivity.start(SettingsActivity.this);
            }
        });
    }
}
