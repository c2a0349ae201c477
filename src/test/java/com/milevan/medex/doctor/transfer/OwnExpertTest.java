/*
 * Robolectric test of the own-expert tab of the transfer screen, where a logged-in doctor books an
 * expert of their own choosing and confirms by SMS code. The test fills the patient and contact
 * fields, requests a code, chooses the surgery service, the expert and the amount, then submits
 * twice: first with a wrong code, then with the code the server stored. It ends by checking the
 * Alipay order that was recorded.
 */
package com.milevan.medex.doctor.transfer;

import static com.milevan.medex.doctor.TestServer.await;
import static com.milevan.medex.doctor.transfer.FindExpertsTest.message;
import static com.milevan.medex.doctor.transfer.FindExpertsTest.ok;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.TransferPatientActivity;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OwnExpertTest {
    /**
     * Set in the test before type is first called; type writes into this screen's EditTexts.
     */
    private TransferPatientActivity transfer;

    private void type(int id, String text) {
        ((EditText) transfer.findViewById(id)).setText(text);
    }

    @Test
    public void customOrderWithSmsCodeRecordsTheTypedAmountAndStaysUnpaid() {
        StubServer server = TestServer.fresh();
        Ui.loginDemoDoctor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.btn_transfer_patient);
        transfer = Ui.next(main, TransferPatientActivity.class);
        ListView all = transfer.findViewById(R.id.lv);
        // Also waits for the third expert's favourite mark, so the favourites load has finished
        // before the test switches tabs.
        await(() -> all.getAdapter().getCount() == 3 && ((Doctor) all.getAdapter().getItem(2)).isFav());
        Ui.click(transfer, R.id.tv_own_doctor);
        assertEquals("自请专家", transfer.getSupportActionBar().getTitle());

        type(R.id.tv_patient_name, "李华");
        type(R.id.tv_contact_name, "王强");
        type(R.id.tv_contact_phone, "13900001111");
        Ui.click(transfer, R.id.btn_request_ver_code);
        // The request is made for the contact phone typed above, and the test later reads the
        // stored code under that same phone.
        await(() -> "验证码请求已发送，请耐心等待短信通知。".equals(message()));
        ok();
        Ui.click(transfer, R.id.layout_shoushu);
        type(R.id.tv_doctor_name, "周立");
        type(R.id.tv_doctor_phone, "13700009999");
        type(R.id.tv_pay_amount, "350");

        // A made-up code that the server rejects with status 401, which the app shows in a toast;
        // no order is expected from it.
        type(R.id.et_vercode, "1234567");
        Ui.click(transfer, R.id.btn_pay);
        await(() -> "提交订单失败：验证码错误(401)".equals(ShadowToast.getTextOfLatestToast()));

        // The real code is read from the store's smsCodes object, under the contact phone typed
        // earlier.
        type(R.id.et_vercode, server.store().object("smsCodes").getAsJsonObject("13900001111").get("code").getAsString());
        Ui.click(transfer, R.id.btn_pay);
        // The cancelled answer from PayTask ends the flow, yet the order is already stored as
        // unpaid with the typed amount of 350 and the surgery service.
        await(() -> "您已取消支付。".equals(message()));
        JsonObject order = server.store().array("alipayOrders").get(0).getAsJsonObject();
        assertEquals("customOrder", order.get("kind").getAsString());
        assertEquals(350, order.get("amount").getAsInt());
        assertEquals("预约手术", order.get("serviceType").getAsString());
        assertEquals("13700009999", order.get("expertPhone").getAsString());
        assertEquals("未支付", order.get("status").getAsString());
    }
}
