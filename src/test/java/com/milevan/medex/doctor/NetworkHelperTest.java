/*
 * Checks the error codes that NetworkHelper hands its listener for different server behaviour.
 * Each test sets how StubServer answers the login call, or resets the server after a real login.
 * The test then calls NetworkHelper and spins the main looper through TestServer.await until
 * Result has seen either callback. The assertions read only errorCode.
 */
package com.milevan.medex.doctor;

import static com.milevan.medex.doctor.TestServer.await;
import static org.junit.Assert.assertEquals;

import com.milevan.medex.doctor.util.MD5Util;
import com.milevan.medex.doctor.util.NetworkHelper;
import com.milevan.medex.server.Reply;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {
    private StubServer server;
    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty Result.
     */
    private final Result result = new Result();

    /** What a NetworkHelper call reported. */
    static class Result implements NetworkHelper.OnNetOperateResponseListener {
        Object success;
        Integer errorCode;

        @Override
        public void onPreExecute(int requestCode) {
        }

        @Override
        public void OnNetOperateSuccess(int requestCode, Object result) {
            success = result;
        }

        @Override
        public void OnNetOperateError(int requestCode, int errorCode, String message) {
            this.errorCode = errorCode;
        }

        /**
         * await polls this between looper runs; either callback ends the wait.
         */
        boolean done() {
            return success != null || errorCode != null;
        }
    }

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    private void login(String password) {
        // The password is sent as the MD5 of phone number followed by password, the same form
        // Ui.login uses.
        NetworkHelper.login(1, "13800000000", MD5Util.md5("13800000000" + password), result);
        await(result::done);
    }

    @Test
    public void envelopeStatusIsPassedThrough() {
        // With null registered as the handler, the listener is expected to get 404, the status
        // from the envelope, as its error code.
        server.register("mbl_doctor_login", null);
        login("123456");
        assertEquals(Integer.valueOf(404), result.errorCode);
    }

    @Test
    public void successWithoutTokenIsUnreadable() {
        // A reply with status 0 and nothing else is expected to surface as -1.
        server.register("mbl_doctor_login", call -> new Reply(0));
        login("123456");
        assertEquals(Integer.valueOf(-1), result.errorCode);
    }

    @Test
    public void noAnswerIsANetworkError() {
        // A handler that throws gives the app no answer, which is expected to come back as -400.
        server.register("mbl_doctor_login", call -> {
            throw new IllegalStateException("no answer");
        });
        login("123456");
        assertEquals(Integer.valueOf(-400), result.errorCode);
    }

    @Test
    public void staleTokenIs601() {
        Ui.loginDemoDoctor();
        // Resetting to the seed after the login leaves the app holding a token from before the
        // reset, which the next call is expected to report as 601.
        server.reset();
        Result info = new Result();
        NetworkHelper.getDoctorInfo(2, info);
        await(info::done);
        assertEquals(Integer.valueOf(601), info.errorCode);
    }
}
