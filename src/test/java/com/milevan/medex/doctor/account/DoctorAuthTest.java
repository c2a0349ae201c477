/*
 * Walks a logged-in doctor from the main screen through the personal center into
 * DoctorAuthActivity, then uploads the three certificate photos. The photo picker never runs: the
 * test feeds it a file path as the picker's result. Submitting with one photo is refused by a
 * toast, while submitting with all three shows a dialog that finishes the screen. The test then
 * checks the server's stored record and bytes against what a second visit loads into each image
 * view. VIEWS and TYPES are parallel arrays, so index i pairs an image view with the key the
 * server files that certificate under.
 */
package com.milevan.medex.doctor.account;

import static com.milevan.medex.doctor.Ui.text;
import static com.milevan.medex.doctor.account.Screen.toastIs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonObject;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.DoctorAuthActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.PersonalCenterActivity;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import me.iwf.photopicker.PhotoPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class DoctorAuthTest {
    /**
     * Same order as TYPES: view i displays the certificate stored under TYPES[i].
     */
    private static final int[] VIEWS = { R.id.img_zyzs, R.id.img_zczs, R.id.img_zgzs };
    private static final String[] TYPES = { "工作证或执业证书", "职称证书", "资格证书" };
    private StubServer server;
    private PersonalCenterActivity center;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        Ui.loginDemoDoctor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.tv_personal_center);
        center = Ui.next(main, PersonalCenterActivity.class);
        // Waiting for the auth status means the center screen has its doctor data before a test
        // taps into the auth screen.
        TestServer.await(() -> text(center, R.id.tv_auth_status).equals("已认证"));
    }

    /** A small photo in the device's pictures folder, a colour of its own. */
    private static File photo(String name, int rgb) throws IOException {
        // mkdirs in case the public pictures folder does not exist yet in the emulated storage.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Screen.png builds the PNG bytes, and a different colour per file makes each file's bytes
        // differ, so the byte comparison later can tell which photo landed under which type.
        return Files.write(new File(dir, name).toPath(), Screen.png(rgb)).toFile();
    }

    /** Taps the certificate's image and answers the photo picker with the file. */
    private static void choose(DoctorAuthActivity auth, int view, File file) {
        Ui.click(auth, view);
        // The tap must have started the photo picker; its intent is kept only so the result can be
        // routed back to it.
        Intent picker = shadowOf(auth).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // The activity reads picked paths from the SELECTED_PHOTOS string list; one path is passed
        // per certificate.
        Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(file.getAbsolutePath())));
        shadowOf(auth).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    private DoctorAuthActivity openAuth() {
        Ui.click(center, R.id.layout_auth_status);
        return Ui.next(center, DoctorAuthActivity.class);
    }

    @Test
    public void uploadsThreeCertificatesAndShowsThemOnTheNextVisit() throws IOException {
        DoctorAuthActivity auth = openAuth();
        File[] files = { photo("zyzs.png", 0xFF0000), photo("zczs.png", 0x00FF00), photo("zgzs.png", 0x0000FF) };
        choose(auth, VIEWS[0], files[0]);
        shadowOf(auth).clickMenuItem(R.id.action_submit);
        // With only the first certificate chosen, submit must stop at this toast instead of
        // uploading.
        assertTrue(toastIs("请同时选择执业证书，职称证书，资格证书同时上传。"));
        choose(auth, VIEWS[1], files[1]);
        choose(auth, VIEWS[2], files[2]);
        shadowOf(auth).clickMenuItem(R.id.action_submit);
        // The upload runs through the server, so the test waits for the success dialog instead of
        // checking at once.
        TestServer.await(() -> Ui.dialogMessage().equals("上传成功，请耐心等待审核。"));
        Ui.confirm();
        // Confirming the success dialog is what finishes the screen.
        assertTrue(auth.isFinishing());

        // The server files the uploads under the account id, then under each type name, each with
        // a large URL.
        JsonObject onFile = server.store().object("authImages").getAsJsonObject("13800000000");
        DoctorAuthActivity again = openAuth();
        for (int i = 0; i < 3; i++) {
            String url = onFile.getAsJsonObject(TYPES[i]).get("large").getAsString();
            NetworkImageView view = again.findViewById(VIEWS[i]);
            // The image view fills in after its data arrives, so the test waits for the URL that
            // the server filed.
            TestServer.await(() -> url.equals(view.getImageURL()));
            // The text after the last slash of the URL is the key into the server's image map: for
            // ".../images/a.png" that is "a.png".
            assertArrayEquals(Files.readAllBytes(files[i].toPath()),
                    server.store().images.get(url.substring(url.lastIndexOf('/') + 1)));
        }
    }
}
