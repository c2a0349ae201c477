/*
 * Runs the login and logout cycle from the drawer of a logged-out MainActivity. The login screen
 * first rejects an empty user id, then an empty password, each by toast, then shows the server's
 * 401 for a wrong password. The right password finishes it. After a pause and resume, main shows
 * the logout label, confirms logout in a dialog, flips the label back and starts LoginActivity
 * again.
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
import com.milevan.medex.doctor.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        TestServer.fresh();
    }

    @Test
    public void logsInFromTheDrawerThenOut() {
        // The controller is kept so the test can pause and resume main after the login screen
        // closes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Ui.click(main, R.id.tv_exit);
        LoginActivity login = Ui.next(main, LoginActivity.class);

        Ui.click(login, R.id.btn_login);
        assertTrue(toastIs("用户名不能为空!"));
        type(login, R.id.tv_userid, "13800000000");
        Ui.click(login, R.id.btn_login);
        assertTrue(toastIs("密码不能为空!"));
        type(login, R.id.tv_pw, "654321");
        Ui.click(login, R.id.btn_login);
        // The wrong password goes to the server, so the test waits for the failure toast carrying
        // its 401.
        TestServer.await(() -> toastIs("登录失败：用户名或密码错误(401)"));
        type(login, R.id.tv_pw, "123456");
        Ui.click(login, R.id.btn_login);
        // Success finishes the login screen; the toast is checked only after that.
        TestServer.await(login::isFinishing);
        assertTrue(toastIs("登陆成功"));

        // The label is checked only after main goes through pause and resume, the point where it
        // reads the new login state.
        controller.pause().resume();
        assertEquals("注销", text(main, R.id.tv_exit));
        Ui.click(main, R.id.tv_exit);
        assertEquals("确定注销当前账户？", Ui.dialogMessage());
        Ui.confirm();
        assertTrue(toastIs("已注销"));
        assertEquals("登录", text(main, R.id.tv_exit));
        assertFalse(BaseApplication.getInstance().isLogin());
        // After logout, the same button must start the login screen again.
        Ui.next(main, LoginActivity.class);
    }
}
