package com.milevan.medex.doctor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.milevan.medex.server.StubServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The server stand-in for tests: started once, in-process on a free loopback port, with the app's
 * server setting pointed at it before the app sends anything; each test starts from the seed,
 * and with the Alipay stand-in answering unpaid.
 */
public final class TestServer {
    private static StubServer server;

    public static synchronized StubServer fresh() {
        if (server == null) {
            try {
                server = new StubServer(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("medex.server", server.baseUrl());
        }
        server.reset();
        PayTask.setResultStatus(null);
        return server;
    }

    /** Runs the main looper until the condition holds, as answers arrive from the server. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
