/*
 * Robolectric tests of the transfer screen: the all-experts list with its department filter and
 * name search, adding and removing favourites, the favourites tab, and the prompts shown when no
 * one is logged in. setUp only refreshes the server store, so each test decides whether to log in.
 * openTransfer then builds the main screen, opens the transfer screen and waits for the three
 * seeded experts. openTransfer sets the fields transfer and lv, and row and name read them.
 * message and ok are package-level helpers that the other transfer tests reuse to read and confirm
 * the latest dialog.
 */
package com.milevan.medex.doctor.transfer;

import static com.milevan.medex.doctor.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.DoctorDetailActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.TransferPatientActivity;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FindExpertsTest {
    private StubServer server;
    /**
     * Set by openTransfer; row and name must not be called before it has run.
     */
    private TransferPatientActivity transfer;
    private ListView lv;

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    /** 患者转诊 on the main screen; the all tab's first search (3 experts of the seed). */
    private void openTransfer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.btn_transfer_patient);
        transfer = Ui.next(main, TransferPatientActivity.class);
        lv = transfer.findViewById(R.id.lv);
        await(() -> lv.getAdapter().getCount() == 3);
    }

    private View row(int position) {
        // Builds a fresh row view from the adapter on each call, so the favourite button state
        // comes from the current Doctor data and not from a view kept from an earlier call.
        return lv.getAdapter().getView(position, null, lv);
    }

    private String name(int position) {
        return ((Doctor) lv.getAdapter().getItem(position)).getName();
    }

    /**
     * Reads the latest dialog's message from android.R.id.message, where an AlertDialog puts its
     * message text.
     */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must be a support-library
     * AlertDialog, then calls Ui.idle before the caller asserts.
     */
    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    @Test
    public void findByDepartmentAndNameWithFavouritesMarked() {
        Ui.loginDemoDoctor();
        openTransfer();
        assertEquals("名医堂", transfer.getSupportActionBar().getTitle());
        // The favourite marks arrive after the list does, so the test waits for the third expert's
        // mark; the first expert stays unmarked.
        await(() -> row(2).findViewById(R.id.btn_fav).isSelected());
        assertEquals("孙伟", name(2));
        assertFalse(row(0).findViewById(R.id.btn_fav).isSelected());

        Ui.click(transfer, R.id.tv_department);
        ListView departments = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.category_group);
        // Five rows: the all-departments entry at position 0 plus four departments. Each row is a
        // map whose department key holds the name.
        assertEquals(5, departments.getAdapter().getCount());
        assertEquals("全部科室", ((Map<?, ?>) departments.getAdapter().getItem(0)).get("department"));
        // Picking position 2 filters the list down to one expert and puts that department's name
        // in the tab text.
        departments.performItemClick(null, 2, 2);
        await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("刘芳", name(0));
        assertEquals("骨科", ((TextView) transfer.findViewById(R.id.tv_department)).getText().toString());

        Ui.click(transfer, R.id.tv_department);
        ListView again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.category_group);
        // Position 0 clears the filter back to all three experts, so the name search that follows
        // runs across all departments.
        again.performItemClick(null, 0, 0);
        await(() -> lv.getAdapter().getCount() == 3);
        ((TextView) transfer.findViewById(R.id.et_search)).setText("王");
        // A one-character search matches only one of the three experts.
        Ui.click(transfer, R.id.btn_search);
        await(() -> lv.getAdapter().getCount() == 1);
        assertEquals("王建国", name(0));

        lv.performItemClick(null, 0, 0);
        Intent detail = shadowOf(transfer).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the Doctor as a Serializable extra, checked here by its account id.
        assertEquals("13700000001", ((Doctor) detail.getSerializableExtra("doctor")).getAccountId());
    }

    @Test
    public void addCancelAndListFavourites() {
        Ui.loginDemoDoctor();
        openTransfer();
        await(() -> row(2).findViewById(R.id.btn_fav).isSelected());
        // The seed starts with one favourite, at row 2. Adding rows 0 and 1 and removing row 2
        // leaves two favourites, the count awaited later on the favourites tab.
        row(0).findViewById(R.id.btn_fav).performClick();
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(0).findViewById(R.id.btn_fav).isSelected());
        row(1).findViewById(R.id.btn_fav).performClick();
        await(() -> row(1).findViewById(R.id.btn_fav).isSelected());
        row(2).findViewById(R.id.btn_fav).performClick();
        await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(row(2).findViewById(R.id.btn_fav).isSelected());

        Ui.click(transfer, R.id.tv_fav_doctor);
        assertEquals("常用专家", transfer.getSupportActionBar().getTitle());
        ListView favs = transfer.findViewById(R.id.lv);
        await(() -> favs.getAdapter().getCount() == 2);
        assertEquals("王建国", ((Doctor) favs.getAdapter().getItem(0)).getName());
        // Each favourite row has a delete button that asks for confirmation first. ok confirms it,
        // and the list drops from two to one.
        favs.getAdapter().getView(0, null, favs).findViewById(R.id.btn_del).performClick();
        assertEquals("确认取消收藏 王建国 专家?", message());
        ok();
        await(() -> favs.getAdapter().getCount() == 1);
        assertEquals("刘芳", ((Doctor) favs.getAdapter().getItem(0)).getName());

        // Delete-all also asks for confirmation. After ok, both the list and the demo account's
        // favourites array in the store are empty.
        Ui.click(transfer, R.id.btn_del_all);
        assertEquals("确定删除全部收藏专家?", message());
        ok();
        TextView empty = transfer.findViewById(R.id.empty_view);
        await(() -> "暂无收藏专家".equals(empty.getText().toString()));
        assertEquals(0, favs.getAdapter().getCount());
        assertEquals(0, server.store().object("favorites").getAsJsonArray("13800000000").size());
    }

    @Test
    public void favouritesAndOwnExpertNeedLogin() {
        // No one logs in here, because setUp only refreshes the store. Each action is refused with
        // its own prompt.
        openTransfer();
        row(0).findViewById(R.id.btn_fav).performClick();
        assertEquals("您尚未登录，无法进行收藏操作。", message());
        ShadowDialog.getLatestDialog().dismiss();
        Ui.click(transfer, R.id.tv_fav_doctor);
        Ui.click(transfer, R.id.btn_del_all);
        assertEquals("您尚未登录，无法进行该操作。", message());
        ShadowDialog.getLatestDialog().dismiss();
        // The own-expert tab is refused with the quick-pay prompt rather than a favourites one.
        Ui.click(transfer, R.id.tv_own_doctor);
        assertEquals("您尚未登录，无法进行快捷支付操作。", message());
    }
}
