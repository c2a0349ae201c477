package com.milevan.medex.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 消息中心. The server has no messages for doctors, so there are none to show.
 */
public class MessageCenterActivity extends ToolbarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MessageCenterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("消息中心", "暂无消息");
    }
}
