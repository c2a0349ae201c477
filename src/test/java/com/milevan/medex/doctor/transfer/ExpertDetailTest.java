/*
 * Robolectric tests of the expert detail screen reached from the transfer list: its specialty,
 * introduction and service dialogs, ordering a service with or without a patient, the prompt for a
 * logged-out user and the quick-pay dialog. Each test starts from a fresh TestServer store and a
 * demo-doctor login made in setUp, then walks the real screens through the Ui helpers and awaits
 * each asynchronous load before asserting. openFirstExpert and firstExpert share the path from any
 * screen with a transfer entry to the first expert's detail. assertStarted reads the next Intent
 * the detail started and checks its doctor, product and patient extras.
 */
package com.milevan.medex.doctor.transfer;

import static com.milevan.medex.doctor.TestServer.await;
import static com.milevan.medex.doctor.transfer.FindExpertsTest.message;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.DoctorDetailActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.MyPatientActivity;
import com.milevan.medex.doctor.activity.PatientDetailActivity;
import com.milevan.medex.doctor.activity.SelectDailyServiceTimeActivity;
import com.milevan.medex.doctor.activity.SelectServiceTimeActivity;
import com.milevan.medex.doctor.activity.TransferPatientActivity;
import com.milevan.medex.doctor.application.BaseApplication;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExpertDetailTest {
    /**
     * Kept so the quick-pay test can read the orders the server stored.
     */
    private StubServer server;
    private MainActivity main;

    /**
     * Runs before each test: the fresh store comes first, so the login and the main screen built
     * after it see the same seeded data; the logged-out test builds its own main screen again
     * after logging out.
     */
    @Before
    public void setUp() {
        server = TestServer.fresh();
        Ui.loginDemoDoctor();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The first expert (王建国: 专家会诊 and 特需门诊) of the transfer screen `from` starts, as it opens. */
    private static DoctorDetailActivity openFirstExpert(Activity from) {
        TransferPatientActivity transfer = Ui.next(from, TransferPatientActivity.class);
        ListView lv = transfer.findViewById(R.id.lv);
        // The list loads from the server asynchronously, and three is the seeded count of experts
        // on the all tab; clicking before this would hit an adapter that has no rows yet.
        await(() -> lv.getAdapter().getCount() == 3);
        lv.performItemClick(null, 0, 0);
        return Ui.next(transfer, DoctorDetailActivity.class);
    }

    /** The first expert's detail, once its services have loaded. */
    private DoctorDetailActivity firstExpert(Activity from) {
        DoctorDetailActivity detail = openFirstExpert(from);
        // The clinic service row becomes visible only after the services arrive, so waiting on it
        // lets the later layout and dialog checks read loaded data.
        await(() -> detail.findViewById(R.id.layout_menzhen).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * A null patient means the Intent must carry no patient extra, or one whose account id is
     * null; otherwise both account ids must match. The doctor name checked is always the first
     * expert's.
     */
    private static void assertStarted(Activity from, Class<?> screen, Patient patient, String pcname) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so two calls in one
        // test check two separate starts in the order they happened.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals("王建国", ((Doctor) next.getSerializableExtra("doctor")).getName());
        assertEquals(pcname, ((Product) next.getSerializableExtra("product")).getPcname());
        Patient sent = (Patient) next.getSerializableExtra("patient");
        assertEquals(patient == null ? null : patient.getAccountId(), sent == null ? null : sent.getAccountId());
    }

    @Test
    public void introServicesAndOrderWithoutPatient() {
        Ui.click(main, R.id.btn_transfer_patient);
        DoctorDetailActivity detail = firstExpert(main);
        assertEquals("专长：冠心病介入治疗、心力衰竭", ((TextView) detail.findViewById(R.id.tv_specialty)).getText().toString());
        // Only the services the first expert offers are shown: the consultation and clinic rows
        // are visible, and the surgery and video rows are gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_huizhen).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_zhudao).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_shipin).getVisibility());

        Ui.click(detail, R.id.layout_introduction);
        assertEquals("心内科主任医师，从事冠心病介入治疗三十年。", text(ShadowDialog.getLatestDialog(), R.id.tv_intro));

        Ui.click(detail, R.id.layout_huizhen);
        // Each click opens a new dialog, so getLatestDialog is read again after every click.
        Dialog service = ShadowDialog.getLatestDialog();
        assertEquals("专家会诊", text(service, R.id.tv_service_name));
        assertEquals("转诊专家：王建国", text(service, R.id.tv_service_doctor));
        assertEquals("定金50金币", text(service, R.id.tv_credit_require));
        assertEquals("YYHZR20", text(service, R.id.tv_creadit_return));
        Ui.click(detail, R.id.layout_menzhen);
        service = ShadowDialog.getLatestDialog();
        assertEquals("200金币", text(service, R.id.tv_credit_require));
        // Ordering without a patient first goes to the patient list, carrying the product of the
        // dialog shown last (the clinic one) and no patient extra.
        service.findViewById(R.id.btn_request_transfer).performClick();
        assertStarted(detail, MyPatientActivity.class, null, "特需门诊");
    }

    @Test
    public void loggedOutTheDetailAsksToLogIn() {
        // Logging out comes before a new main screen is built, so that screen starts logged out.
        // openFirstExpert is used instead of firstExpert because firstExpert would wait for the
        // services to show.
        BaseApplication.getInstance().logout();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.btn_transfer_patient);
        openFirstExpert(main);
        await(() -> "登录状态过期，请重新登录".equals(Ui.dialogMessage()));
    }

    @Test
    public void orderForThePatientOfPatientDetail() {
        Ui.click(main, R.id.btn_my_patient);
        MyPatientActivity patients = Ui.next(main, MyPatientActivity.class);
        ListView lv = patients.findViewById(R.id.lv);
        await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Read before the click, so the expected patient is the one this row holds.
        Patient patient = (Patient) lv.getAdapter().getItem(0);
        lv.performItemClick(null, 0, 0);
        PatientDetailActivity patientDetail = Ui.next(patients, PatientDetailActivity.class);
        // The order-service entry of the patient detail opens the transfer screen, and the patient
        // travels on to the expert detail and its bookings.
        Ui.click(patientDetail, R.id.layout_order_service);

        DoctorDetailActivity detail = firstExpert(patientDetail);
        // A clinic booking goes to the daily time picker and a consultation booking goes to the
        // time-slot picker, and both carry the patient.
        Ui.click(detail, R.id.btn_order_menzhen);
        assertStarted(detail, SelectDailyServiceTimeActivity.class, patient, "特需门诊");
        Ui.click(detail, R.id.btn_order_huizhen);
        assertStarted(detail, SelectServiceTimeActivity.class, patient, "专家会诊");
    }

    @Test
    public void quickPayRecordsAnOrderThatStaysUnpaid() {
        Ui.click(main, R.id.btn_transfer_patient);
        DoctorDetailActivity detail = firstExpert(main);
        // a service picked in a dialog that was closed is not taken by the next one
        Ui.click(detail, R.id.btn_quick_poy);
        Dialog closed = ShadowDialog.getLatestDialog();
        ((RadioButton) closed.findViewById(R.id.rdb_shoushu)).setChecked(true);
        closed.findViewById(R.id.btn_close).performClick();
        Ui.click(detail, R.id.btn_quick_poy);
        Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.tv_patient_name)).setText("李华");
        ((EditText) pay.findViewById(R.id.tv_contact_phone)).setText("13900001111");
        // No service is chosen and no amount is typed, yet the service message comes first, so the
        // service check runs before the amount check.
        pay.findViewById(R.id.btn_quick_pay).performClick();
        assertEquals("请选择一项服务", message());
        ((RadioButton) pay.findViewById(R.id.rdb_huizhen)).setChecked(true);
        ((EditText) pay.findViewById(R.id.et_money)).setText("0");
        pay.findViewById(R.id.btn_quick_pay).performClick();
        // Zero is refused, and only a positive amount lets the order go on.
        assertEquals("输入的金额必须大于0元", message());

        ((EditText) pay.findViewById(R.id.et_money)).setText("300");
        pay.findViewById(R.id.btn_quick_pay).performClick();
        // PayTask in stubs answers resultStatus 6001 unless a test sets another status, so the app
        // reports a cancelled payment after the order was already recorded.
        await(() -> "您已取消支付。".equals(message()));
        // get(0) relies on the fresh store holding no earlier Alipay order.
        JsonObject order = server.store().array("alipayOrders").get(0).getAsJsonObject();
        assertEquals("quickPay", order.get("kind").getAsString());
        assertEquals(300, order.get("amount").getAsInt());
        assertEquals("王建国", order.get("expertName").getAsString());
        // The stored serviceType is not the product name the consultation dialog shows; the chosen
        // radio maps to this other name.
        assertEquals("预约会诊", order.get("serviceType").getAsString());
        assertEquals("未支付", order.get("status").getAsString());
    }
}
