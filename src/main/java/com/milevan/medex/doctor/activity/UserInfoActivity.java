/*
 * Puts a UserInfoFragment into the fragment-host layout under a toolbar titled 我的信息. start() opens
 * this screen from another activity.
 */
package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.fragment.UserInfoFragment;

/**
 * 我的信息: the logged-in doctor's profile, shown by UserInfoFragment.
 */
public class UserInfoActivity extends ToolbarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_fragment_host, "我的信息");
        // The fragment is created here with no arguments, and replace() swaps it into the
        // container on every onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new UserInfoFragment()).commit();
    }
}
