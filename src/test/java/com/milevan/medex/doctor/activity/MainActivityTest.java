/*
 * Checks the main screen while logged out: the drawer label, the activities its entries start, the
 * login gate on the personal centre and the hotline dialog. click presses a view and returns the
 * next intent the activity started. It returns null when the press started nothing. Because that
 * intent is consumed, each assertion reads exactly one launch.
 */
package com.milevan.medex.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        TestServer.fresh();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int id) {
        Ui.click(main, id);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void startsLoggedOutWithTheDrawerEntries() {
        // With no login, the exit entry shows the login label.
        assertEquals("登录", ((TextView) main.findViewById(R.id.tv_exit)).getText().toString());
        assertEquals(SettingsActivity.class.getName(), click(R.id.tv_settings).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(R.id.tv_about).getComponent().getClassName());
    }

    @Test
    public void personalCenterAsksForLoginFirst() {
        Intent next = click(R.id.tv_personal_center);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("您尚未登录，请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotlineAsksThenDials() {
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        // A dummy dialer activity accepting ACTION_DIAL with a tel URI is registered, so the dial
        // intent has a handler to resolve to.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(new ComponentName("dialer", "Dialer"));
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(new ComponentName("dialer", "Dialer"), dial);
        // The hotline button starts nothing itself; it opens a confirmation dialog first.
        assertNull(click(R.id.btn_hotline));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work queued by the positive button run before the started intent is read.
        Ui.idle();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:400-000-0000"), call.getData());
    }
}
