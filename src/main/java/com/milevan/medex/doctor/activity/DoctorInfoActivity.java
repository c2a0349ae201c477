package com.milevan.medex.doctor.activity;

import android.os.Bundle;

import com.milevan.medex.doctor.fragment.UserInfoFragment;

/**
 * A doctor's profile from the intent extra "doctor", shown by UserInfoFragment.
 */
public class DoctorInfoActivity extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host("医生信息", new UserInfoFragment());
    }
}
