/*
 * Covers the two ways of changing a password and proves each by logging in with the new one. The
 * reset flow goes main, login, reset screen, requests an SMS code and reads that code straight
 * from the server's smsCodes store. It then sets a new password and returns to the still-open
 * login screen. The settings flow first fails with a wrong old password, showing a dialog with
 * 401. It then succeeds, which logs the app out, finishes the screen on confirm and starts
 * LoginActivity for the new password.
 */
package com.milevan.medex.doctor.account;

import static com.milevan.medex.doctor.Ui.text;
import static com.milevan.medex.doctor.account.Screen.toastIs;
import static com.milevan.medex.doctor.account.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.LoginActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.ModifyPWActivity;
import com.milevan.medex.doctor.activity.ResetPwActivity;
import com.milevan.medex.doctor.activity.SettingsActivity;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        // Built before any login, so main starts logged out; the second test logs in afterwards.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Types only the password; whatever is in the user id field is left as it is.
     */
    private void logIn(LoginActivity login, String password) {
        type(login, R.id.tv_pw, password);
        Ui.click(login, R.id.btn_login);
    }

    @Test
    public void resetsAForgottenPasswordWithAnSmsCode() {
        Ui.click(main, R.id.tv_exit);
        LoginActivity login = Ui.next(main, LoginActivity.class);
        Ui.click(login, R.id.btn_forgot_pw);
        ResetPwActivity reset = Ui.next(login, ResetPwActivity.class);
        type(reset, R.id.et_reg_phone, "13800000000");
        Ui.click(reset, R.id.btn_request_ver_code);
        // The code request goes through the server, so the test waits for its toast before reading
        // the code.
        TestServer.await(() -> toastIs("验证码请求已发送，请耐心等待短信通知。"));
        type(reset, R.id.et_vercode,
                server.store().object("smsCodes").getAsJsonObject("13800000000").get("code").getAsString());
        type(reset, R.id.et_reg_pw1, "new456");
        type(reset, R.id.et_reg_pw2, "new456");
        Ui.click(reset, R.id.btn_reg);
        TestServer.await(reset::isFinishing);
        assertTrue(toastIs("重置密码成功！"));

        // The login screen stays open beneath the reset screen, so the test continues on the same
        // instance.
        type(login, R.id.tv_userid, "13800000000");
        logIn(login, "new456");
        TestServer.await(login::isFinishing);
        assertTrue(toastIs("登陆成功"));
    }

    @Test
    public void changesThePasswordFromSettingsAfterTheOldOneMatches() {
        Ui.loginDemoDoctor();
        Ui.click(main, R.id.tv_settings);
        SettingsActivity settings = Ui.next(main, SettingsActivity.class);
        Ui.click(settings, R.id.tv_modify_pw);
        // Counting Volley network threads before and after opening the screen shows that
        // ModifyPWActivity starts no request queue of its own.
        long threads = Ui.volleyThreads();
        ModifyPWActivity modify = Ui.next(settings, ModifyPWActivity.class);
        assertEquals(threads, Ui.volleyThreads());
        assertEquals("13800000000", text(modify, R.id.tv_account));
        type(modify, R.id.tv_old_pw, "654321");
        type(modify, R.id.tv_new_pw1, "new456");
        type(modify, R.id.tv_new_pw2, "new456");
        Ui.click(modify, R.id.btn_modify_submit);
        // The wrong old password is rejected by the server with 401, shown in a dialog that must
        // be dismissed before retrying.
        TestServer.await(() -> Ui.dialogMessage().equals("修改密码失败,错误401"));
        Ui.confirm();

        type(modify, R.id.tv_old_pw, "123456");
        Ui.click(modify, R.id.btn_modify_submit);
        TestServer.await(() -> Ui.dialogMessage().equals("修改密码成功，请使用新密码重新登录。"));
        // The app is already logged out once the success dialog shows, before the user confirms
        // it.
        assertFalse(BaseApplication.getInstance().isLogin());
        Ui.confirm();
        assertTrue(modify.isFinishing());
        // Confirming both finishes the modify screen and starts the login screen that the new
        // password is tried on.
        LoginActivity login = Ui.next(modify, LoginActivity.class);
        logIn(login, "new456");
        TestServer.await(login::isFinishing);
        assertTrue(toastIs("登陆成功"));
    }
}
