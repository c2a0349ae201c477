package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milevan.medex.doctor.fragment.UserInfoFragment;

/**
 * 我的信息: the logged-in doctor's profile, shown by UserInfoFragment.
 */
public class UserInfoActivity extends FragmentHostActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host("我的信息", new UserInfoFragment());
    }
}
