package com.milevan.medex.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.util.MD5Util;
import com.milevan.medex.doctor.util.NetworkHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app's screens as a user does: clicks, and follows each screen to the one it starts.
 */
public final class Ui {

    /** Runs what the main looper has queued (click debouncing, dialogs, delivered answers). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The network threads of the Volley queues now running: a screen that starts a queue adds some. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last, "" if none. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The screen that `from` started last, created and resumed; it must be of the given class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Logs in as the LoginActivity does, with the given account of the seed data; returns once
     *  the app has the coin rate that it loads after a login. */
    public static void login(String userid, String password) {
        final Object[] result = new Object[1];
        NetworkHelper.login(0, userid, MD5Util.md5(userid + password), new NetworkHelper.OnNetOperateResponseListener() {
            @Override
            public void onPreExecute(int requestCode) {
            }

            @Override
            public void OnNetOperateSuccess(int requestCode, Object data) {
                result[0] = data;
            }

            @Override
            public void OnNetOperateError(int requestCode, int errorCode, String message) {
                result[0] = errorCode;
            }
        });
        TestServer.await(() -> result[0] != null);
        @SuppressWarnings("unchecked")
        ResponseData<Doctor> data = (ResponseData<Doctor>) result[0];
        BaseApplication.getInstance().login(data.getInformation(), data.getToken());
        TestServer.await(() -> BaseApplication.getInstance().getRate() == 100);
    }

    /** Logs in as the seed data's doctor. */
    public static void loginDemoDoctor() {
        login("13800000000", "123456");
    }
}
