/*
 * Covers the doctor's patient list: loading, filtering and searching it, the login prompt when
 * logged out, and adding patients through SMS-code registration. openMyPatients opens the list and
 * waits for the patient count text. names reads the adapter's patient names in order. register
 * drives the add-patient screen up to pressing register, using the code the stub stored for the
 * phone. Tests that need data log in the demo doctor first; the logged-out test does not.
 */
package com.milevan.medex.doctor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.LoginActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.MyPatientActivity;
import com.milevan.medex.doctor.activity.PatientDetailActivity;
import com.milevan.medex.doctor.activity.PatientInfoCompletionActivity;
import com.milevan.medex.doctor.activity.RegisterPatientActivity;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My patients: the list, search, adding a patient. */
@RunWith(RobolectricTestRunner.class)
public class MyPatientTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MyPatientActivity openMyPatients() {
        Ui.click(main, R.id.btn_my_patient);
        MyPatientActivity list = Ui.next(main, MyPatientActivity.class);
        // The count text stays empty until the list has loaded, so any text marks the server's
        // answer.
        TestServer.await(() -> !Ui.text(list, R.id.tv_patient_count).isEmpty());
        return list;
    }

    private static List<String> names(MyPatientActivity list) {
        ListView lv = list.findViewById(R.id.lv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(((Patient) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Search as started by the button or the IME action: on its way at once, answered later. */
    private static void awaitSearch(MyPatientActivity list) {
        // The searching text must be present at once, before any wait; the later text replaces it
        // when the answer arrives.
        assertEquals("搜索中，请稍候...", Ui.text(list, R.id.empty_view));
        TestServer.await(() -> "暂无患者".equals(Ui.text(list, R.id.empty_view)));
    }

    @Test
    public void listsSearchesAndOpensAPatient() {
        Ui.loginDemoDoctor();
        MyPatientActivity list = openMyPatients();
        assertEquals("我正管理着2位患者", Ui.text(list, R.id.tv_patient_count));
        // The demo doctor has two patients, listed in the stub's order.
        assertEquals(List.of("李华", "陈刚"), names(list));

        EditText search = list.findViewById(R.id.et_search);
        search.setText("陈");
        // Typing alone narrows the list, without pressing search.
        TestServer.await(() -> names(list).equals(List.of("陈刚")));
        list.findViewById(R.id.btn_search).performClick();
        // After an explicit search the empty view reads the no-patients text even though the list
        // still holds the match, so names are checked on their own.
        awaitSearch(list);
        assertEquals(List.of("陈刚"), names(list));
        // The keyboard's search action behaves like the button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitSearch(list);
        assertEquals(List.of("陈刚"), names(list));
        search.setText("王");
        TestServer.await(() -> names(list).isEmpty());
        // The count covers all patients, so it stays at two while the filter shows none.
        assertEquals("我正管理着2位患者", Ui.text(list, R.id.tv_patient_count));

        // Clearing the text restores both patients, and position 1 is then the second one.
        search.setText("");
        TestServer.await(() -> names(list).size() == 2);
        ((ListView) list.findViewById(R.id.lv)).performItemClick(null, 1, 1);
        PatientDetailActivity detail = Ui.next(list, PatientDetailActivity.class);
        assertEquals("陈刚", Ui.text(detail, R.id.tv_name));
    }

    @Test
    public void loggedOutTheEmptyListLeadsToLogin() {
        Ui.click(main, R.id.btn_my_patient);
        MyPatientActivity list = Ui.next(main, MyPatientActivity.class);
        // Logged out, the list is empty and its empty view doubles as a link to the login screen.
        assertEquals("您尚未登录，点击登录", Ui.text(list, R.id.empty_view));
        Ui.click(list, R.id.empty_view);
        Ui.next(list, LoginActivity.class);
    }

    /** From the list's menu: asks an SMS code for the phone and registers it. */
    private RegisterPatientActivity register(MyPatientActivity list, String phone) {
        shadowOf(list).clickMenuItem(R.id.action_add);
        RegisterPatientActivity reg = Ui.next(list, RegisterPatientActivity.class);
        ((EditText) reg.findViewById(R.id.et_patient_phone)).setText(phone);
        Ui.click(reg, R.id.btn_get_vercode);
        // The stub's store holds the code only once the request is answered, which the toast
        // signals.
        TestServer.await(() -> "验证码请求已发送，请耐心等待短信通知。".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.store().object("smsCodes").getAsJsonObject(phone).get("code").getAsString();
        ((EditText) reg.findViewById(R.id.et_vercode)).setText(code);
        Ui.click(reg, R.id.btn_reg);
        return reg;
    }

    @Test
    public void addsANewPatientAndCompletesTheInfo() {
        Ui.loginDemoDoctor();
        // A phone unknown to the stub registers, and the info completion screen then opens for it.
        RegisterPatientActivity reg = register(openMyPatients(), "13900000009");
        TestServer.await(reg::isFinishing);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());

        PatientInfoCompletionActivity info = Ui.next(reg, PatientInfoCompletionActivity.class);
        assertEquals("13900000009", Ui.text(info, R.id.tv_patient_phone));
        ((EditText) info.findViewById(R.id.tv_patient_name)).setText("周明");
        Ui.click(info, R.id.tv_patient_birth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 5 is June and the field reads 1990-06-06.
        picker.updateDate(1990, 5, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("1990-06-06", Ui.text(info, R.id.tv_patient_birth));
        ((EditText) info.findViewById(R.id.tv_patient_disease)).setText("高血脂");
        // Saving asks for confirmation, and its positive button sends the update.
        shadowOf(info).clickMenuItem(R.id.action_confirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        TestServer.await(info::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        MyPatientActivity list = openMyPatients();
        // The new patient is counted and sits third, at position 2.
        assertEquals("我正管理着3位患者", Ui.text(list, R.id.tv_patient_count));
        ((ListView) list.findViewById(R.id.lv)).performItemClick(null, 2, 2);
        PatientDetailActivity detail = Ui.next(list, PatientDetailActivity.class);
        assertEquals("周明", Ui.text(detail, R.id.tv_name));
        assertEquals("男", Ui.text(detail, R.id.tv_gender));
        assertEquals("出生日期：1990-06-06", Ui.text(detail, R.id.tv_birthday));
        assertEquals("高血脂", Ui.text(detail, R.id.tv_disease));
    }

    @Test
    public void addingAPatientAlreadyKnownStaysOrLinks() {
        Ui.loginDemoDoctor();
        MyPatientActivity list = openMyPatients();
        // This phone is already one of the doctor's patients, so the server refuses it and the
        // screen stays open.
        RegisterPatientActivity own = register(list, "13900000001");
        TestServer.await(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(own.isFinishing());

        // This phone belongs to an existing patient who is not yet the doctor's. The patient is
        // linked, no info screen starts, and the name then appears in the list.
        RegisterPatientActivity known = register(list, "13900000003");
        TestServer.await(known::isFinishing);
        assertEquals("添加患者成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(known).getNextStartedActivity());
        assertTrue(names(openMyPatients()).contains("赵敏"));
    }
}
