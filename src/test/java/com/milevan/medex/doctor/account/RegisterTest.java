/*
 * Drives doctor sign-up from start to finish against a fresh stub server. setUp goes from the
 * logged-out main screen through login to the register screen. requestCode sends a phone number
 * and reads the SMS code that the stub stored for it. submit fills the code and both password
 * fields, then presses register. Each server answer is detected by waiting for a toast or for the
 * activity to finish.
 */
package com.milevan.medex.doctor.account;

import static com.milevan.medex.doctor.Ui.text;
import static com.milevan.medex.doctor.account.Screen.toastIs;
import static com.milevan.medex.doctor.account.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.LicenseActivity;
import com.milevan.medex.doctor.activity.LoginActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.RegisterActivity;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private StubServer server;
    private LoginActivity login;
    private RegisterActivity register;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a freshly built, logged-out main screen this entry opens login, whose register button
        // then opens sign-up.
        Ui.click(main, R.id.tv_exit);
        login = Ui.next(main, LoginActivity.class);
        Ui.click(login, R.id.btn_reg);
        register = Ui.next(login, RegisterActivity.class);
    }

    /** Asks for a code for the phone and answers the code the server sent. */
    private String requestCode(String phone) {
        type(register, R.id.et_reg_phone, phone);
        Ui.click(register, R.id.btn_request_ver_code);
        // Waiting for the toast means the request has been answered before the stub's store is
        // read for the phone's code.
        TestServer.await(() -> toastIs("验证码请求已发送，请耐心等待短信通知。"));
        return server.store().object("smsCodes").getAsJsonObject(phone).get("code").getAsString();
    }

    private void submit(String code, String password) {
        type(register, R.id.et_vercode, code);
        type(register, R.id.et_reg_pw1, password);
        type(register, R.id.et_reg_pw2, password);
        Ui.click(register, R.id.btn_reg);
    }

    @Test
    public void registersWithAnSmsCodeThenLogsIn() {
        String code = requestCode("13800000009");
        // This code is always wrong: the real one plus one, wrapped to six digits, so 123456
        // becomes 123457 and 999999 becomes 000000.
        submit(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000), "abc123");
        TestServer.await(() -> toastIs("注册失败：验证码错误(401)"));
        submit(code, "abc123");
        TestServer.await(register::isFinishing);
        assertTrue(toastIs("注册成功！"));

        // Hands the register screen's result code and intent back to login, which then shows the
        // new phone as its user id.
        shadowOf(login).receiveResult(register.getIntent(), shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertEquals("13800000009", text(login, R.id.tv_userid));
        type(login, R.id.tv_pw, "abc123");
        Ui.click(login, R.id.btn_login);
        TestServer.await(login::isFinishing);
        assertTrue(toastIs("登陆成功"));
    }

    @Test
    public void anExistingPhoneIsRefusedAndTheAgreementOpens() {
        Ui.click(register, R.id.tv_license);
        Ui.next(register, LicenseActivity.class);

        // This phone belongs to an account already in the stub data, so the server refuses it with
        // 501.
        submit(requestCode("13800000000"), "abc123");
        TestServer.await(() -> toastIs("注册失败：用户已存在(501)"));
    }
}
