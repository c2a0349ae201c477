/*
 * Puts a ScheduleFragment into the fragment-host layout under a toolbar titled 我的日程. start() is
 * how other activities open this screen.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.fragment.ScheduleFragment;

/**
 * 我的日程: the doctor's month calendar and day items, shown by ScheduleFragment.
 */
public class ScheduleActivity extends ToolbarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ScheduleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_fragment_host, "我的日程");
        // replace() runs on every onCreate, so a recreated activity gets a fresh ScheduleFragment
        // in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new ScheduleFragment()).commit();
    }
}
