package com.milevan.medex.doctor.activity;

import android.os.Bundle;

/**
 * 提现, reached from the wallet by an authenticated doctor. The server takes no withdrawal
 * requests from the app, so the screen tells how to withdraw.
 */
public class WithdrawActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage("提现", "暂不支持在线提现，请拨打服务热线 400-000-0000 办理。");
    }
}
