package com.milevan.medex.doctor.activity;

import android.os.Bundle;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.fragment.UserInfoFragment;

/**
 * A doctor's profile from the intent extra "doctor", shown by UserInfoFragment.
 */
public class DoctorInfoActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_fragment_host, "医生信息");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new UserInfoFragment()).commit();
    }
}
