/*
 * Exercises booking and paying for expert services as the logged-in demo doctor against a fresh
 * stub server. order walks from the main screen through the patient list, the patient, the expert
 * list and the expert's page to one service's order button, and returns the time-picking screen.
 * place, submit and confirm then pick a grid place, press the confirm menu item and accept the
 * dialog. Results are checked on screen and in the stub's store through order(String) and balance.
 * There, 100 units of scoreBalance show as one gold coin, so 100000 displays as 1000.
 */
package com.milevan.medex.doctor.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.DoctorDetailActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.MyPatientActivity;
import com.milevan.medex.doctor.activity.NewPayOrderActivity;
import com.milevan.medex.doctor.activity.OrderCenterActivity;
import com.milevan.medex.doctor.activity.OrderConfirmActivity;
import com.milevan.medex.doctor.activity.PatientDetailActivity;
import com.milevan.medex.doctor.activity.PersonalCenterActivity;
import com.milevan.medex.doctor.activity.RechargeActivity;
import com.milevan.medex.doctor.activity.SelectDailyServiceTimeActivity;
import com.milevan.medex.doctor.activity.SelectServiceTimeActivity;
import com.milevan.medex.doctor.activity.TransferPatientActivity;
import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.server.StubServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        Ui.loginDemoDoctor();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** 我的患者 → the patient → 预约服务 → the expert in all experts → a service's order button. */
    private <T extends Activity> T order(String patient, String expert, int orderButton, Class<T> screen) {
        Ui.click(main, R.id.btn_my_patient);
        MyPatientActivity patients = Ui.next(main, MyPatientActivity.class);
        ListView lv = patients.findViewById(R.id.lv);
        // The list fills asynchronously, so it is polled until it has rows before being searched.
        TestServer.await(() -> lv.getCount() > 0);
        for (int i = 0; i < lv.getCount(); i++) {
            // Every row with that name is clicked, so the demo patient names must be distinct for
            // one detail screen to open.
            if (((Patient) lv.getItemAtPosition(i)).getName().equals(patient)) {
                lv.performItemClick(null, i, i);
            }
        }
        PatientDetailActivity detail = Ui.next(patients, PatientDetailActivity.class);
        Ui.click(detail, R.id.layout_order_service);
        TransferPatientActivity transfer = Ui.next(detail, TransferPatientActivity.class);
        ListView experts = transfer.findViewById(R.id.lv);
        TestServer.await(() -> experts.getCount() > 0);
        for (int i = 0; i < experts.getCount(); i++) {
            if (((Doctor) experts.getItemAtPosition(i)).getName().equals(expert)) {
                experts.performItemClick(null, i, i);
            }
        }
        DoctorDetailActivity doctor = Ui.next(transfer, DoctorDetailActivity.class);
        // Waits until the button's parent container becomes visible, so the click lands on a
        // service that is shown.
        TestServer.await(() -> ((View) doctor.findViewById(orderButton).getParent()).getVisibility() == View.VISIBLE);
        Ui.click(doctor, orderButton);
        return Ui.next(doctor, screen);
    }

    /** Place n (1-based) of the grid in a week block or a slot block. */
    private static TextView place(View block, int n) {
        GridView gv = block.findViewById(R.id.gv);
        // n is 1-based, so place 1 is adapter position 0; getView with a null convertView builds a
        // fresh cell, and its tv_no is returned for clicking.
        return gv.getAdapter().getView(n - 1, null, gv).findViewById(R.id.tv_no);
    }

    private static void confirm(String message) {
        // Checks the latest alert dialog's message before pressing its positive button, so a
        // dialog with any other text fails the test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    private void submit(Activity select) {
        // The confirm action lives in the options menu, and submitting first asks for confirmation
        // in a dialog.
        shadowOf(select).clickMenuItem(R.id.action_confirm);
        confirm("确认提交订单？");
    }

    private JsonObject order(String id) {
        return server.store().find("orders", "orderId", id);
    }

    private int balance(String kind) {
        // Balances are kept per account in the stub's store; this reads the demo doctor's.
        return server.store().object("balances").getAsJsonObject("13800000000").get(kind).getAsInt();
    }

    private NewPayOrderActivity payScreen(Activity from, int coins) {
        NewPayOrderActivity pay = Ui.next(from, NewPayOrderActivity.class);
        // Waits until the pay screen shows the expected gold balance, which is the stored
        // scoreBalance divided by 100: 100000 shows as 1000.
        TestServer.await(() -> text(pay, R.id.tv_my_balance).equals("金币余额：" + coins + " 金币"));
        return pay;
    }

    @Test
    public void booksAWeeklyPlaceAndPaysWithSilverThenGold() throws Exception {
        SelectServiceTimeActivity select = order("李华", "王建国", R.id.btn_order_huizhen, SelectServiceTimeActivity.class);
        LinearLayout weeks = select.findViewById(R.id.layout);
        // Six week blocks are expected once the schedule has loaded.
        TestServer.await(() -> weeks.getChildCount() == 6);
        String first = text(weeks.getChildAt(0), R.id.tv_fromto);
        Calendar monday = Calendar.getInstance();
        // The first ten characters of the week's range are its start date, which must be a Monday
        // later than now.
        monday.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(first.substring(0, 10)));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertTrue(monday.after(Calendar.getInstance()));
        // The fifth week offers five places.
        assertEquals(5, ((GridView) weeks.getChildAt(4).findViewById(R.id.gv)).getAdapter().getCount());
        // Place 2 of the third week is picked; the stored order later records selectedNumber 2.
        place(weeks.getChildAt(2), 2).performClick();
        submit(select);
        TestServer.await(() -> "提交订单成功".equals(ShadowToast.getTextOfLatestToast()));
        String week = text(weeks.getChildAt(2), R.id.tv_fromto);

        OrderConfirmActivity confirmScreen = Ui.next(select, OrderConfirmActivity.class);
        assertEquals("申请时间：" + week, text(confirmScreen, R.id.tv_request_time));
        assertEquals("本次需支付：50 金币", text(confirmScreen, R.id.tv_booking_price));
        // The order id is the text that follows the label prefix.
        String orderId = text(confirmScreen, R.id.tv_order_id).substring("订单编号：".length());
        // A new order starts unpaid in the store.
        assertEquals("未支付", order(orderId).get("status").getAsString());
        assertEquals(2, order(orderId).get("selectedNumber").getAsInt());

        Ui.click(confirmScreen, R.id.btn_pay);
        NewPayOrderActivity pay = payScreen(confirmScreen, 1000);
        ((TextView) pay.findViewById(R.id.et_medbean)).setText("10");
        Ui.click(pay, R.id.btn_pay);
        confirm("确定使用 40金币 10银币 支付该订单？");
        TestServer.await(() -> "付款成功！".equals(ShadowToast.getTextOfLatestToast()));
        // 40 gold coins cost 4000 score units: 100000 falls to 96000, and the history's last entry
        // records the same 4000 as spending.
        assertEquals(96000, balance("scoreBalance"));
        assertEquals(4000, balance("pointBalance"));
        assertEquals("已预订", order(orderId).get("status").getAsString());
        JsonArray history = server.store().array("scoreHistory");
        JsonObject spent = history.get(history.size() - 1).getAsJsonObject();
        assertEquals("积分消费", spent.get("category").getAsString());
        assertEquals(4000, spent.get("amount").getAsInt());
        // After paying, the flow moves on to the order centre.
        Ui.next(pay, OrderCenterActivity.class);
    }

    @Test
    public void booksADailyClinicPlaceAndHandsTheOrderToThePatient() {
        SelectDailyServiceTimeActivity select = order("陈刚", "王建国", R.id.btn_order_menzhen, SelectDailyServiceTimeActivity.class);
        LinearLayout days = select.findViewById(R.id.layout);
        // The daily screen has fourteen children once loaded, and its first day is the day after
        // tomorrow, not today.
        TestServer.await(() -> days.getChildCount() == 14);
        Calendar dayAfterTomorrow = Calendar.getInstance();
        dayAfterTomorrow.add(Calendar.DAY_OF_YEAR, 2);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(dayAfterTomorrow.getTime()), text(days.getChildAt(0), R.id.tv_date));
        View tuesday = null;
        // Only every other child is checked for the weekday label, and the last Tuesday found is
        // the one kept.
        for (int i = 0; i < 14; i += 2) {
            if (text(days.getChildAt(i), R.id.tv_weekday).equals("周二")) {
                tuesday = days.getChildAt(i);
            }
        }
        View slot = ((ViewGroup) tuesday.findViewById(R.id.layout_day)).getChildAt(0);
        // That Tuesday's first slot runs 09:00 - 11:30 and has ten places.
        assertEquals("09:00 - 11:30", text(slot, R.id.tv_fromto));
        assertEquals(10, ((GridView) slot.findViewById(R.id.gv)).getAdapter().getCount());
        place(slot, 1).performClick();
        submit(select);
        TestServer.await(() -> "提交订单成功".equals(ShadowToast.getTextOfLatestToast()));

        OrderConfirmActivity confirmScreen = Ui.next(select, OrderConfirmActivity.class);
        assertEquals("本次需支付：200 金币", text(confirmScreen, R.id.tv_booking_price));
        String orderId = text(confirmScreen, R.id.tv_order_id).substring("订单编号：".length());
        // The stored order carries the picked day's date.
        assertEquals(text(tuesday, R.id.tv_date), order(orderId).get("date_str").getAsString());
        Ui.click(confirmScreen, R.id.btn_pay);
        NewPayOrderActivity pay = payScreen(confirmScreen, 1000);
        Ui.click(pay, R.id.btn_transfer_to_patient);
        confirm("确定将该订单转给患者支付？");
        TestServer.await(() -> "订单已经成功转至患者".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(order(orderId).get("payByPatient").getAsBoolean());
        // Handing the order to the patient leaves the doctor's balance untouched at 100000.
        assertEquals(100000, balance("scoreBalance"));
    }

    private OrderCenterActivity orderCenter() {
        Ui.click(main, R.id.tv_personal_center);
        PersonalCenterActivity personal = Ui.next(main, PersonalCenterActivity.class);
        Ui.click(personal, R.id.layout_order_center);
        OrderCenterActivity center = Ui.next(personal, OrderCenterActivity.class);
        // The stub holds one order for the demo doctor, so the list is awaited at exactly one row.
        TestServer.await(() -> ((ListView) center.findViewById(R.id.lv)).getCount() == 1);
        return center;
    }

    private static View row(OrderCenterActivity center) {
        ListView lv = center.findViewById(R.id.lv);
        // Builds the first row afresh from the adapter, so after a reload it reflects the
        // adapter's current data.
        return lv.getAdapter().getView(0, null, lv);
    }

    @Test
    public void orderCenterPaysTheRestOfAConfirmedOrderAndReloads() {
        OrderCenterActivity center = orderCenter();
        View row = row(center);
        assertEquals("已确认", text(row, R.id.tv_request_status));
        assertEquals("患者姓名：陈刚", text(row, R.id.tv_patient_name));
        assertEquals("医生姓名：王建国", text(row, R.id.tv_doctor_name));
        assertEquals("预约时间：2025-12-08 - 2025-12-14", text(row, R.id.tv_request_time));
        assertEquals("本次需支付：250 金币", text(row, R.id.tv_score_to_pay));
        row.findViewById(R.id.btn_action).performClick();
        // The started intent is peeked, not consumed, so payScreen can still open the pay activity
        // and the same intent can be sent back with the result below.
        Intent payIntent = shadowOf(center).peekNextStartedActivity();
        NewPayOrderActivity pay = payScreen(center, 1000);
        Ui.click(pay, R.id.btn_pay);
        confirm("确定使用 250金币 0银币 支付该订单？");
        TestServer.await(() -> "付款成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Delivering the pay screen's result code to the order centre makes it reload, and the row
        // then shows the paid status.
        shadowOf(center).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        TestServer.await(() -> text(row(center), R.id.tv_request_status).equals("已支付"));
        // 250 coins are 25000 units, so 100000 falls to 75000.
        assertEquals(75000, balance("scoreBalance"));
    }

    @Test
    public void aTakenPlaceIsDisabledARepeatIsRefusedAndAFreeServiceGoesToTheOrderCenter() {
        SelectServiceTimeActivity select = order("李华", "王建国", R.id.btn_order_huizhen, SelectServiceTimeActivity.class);
        LinearLayout weeks = select.findViewById(R.id.layout);
        TestServer.await(() -> weeks.getChildCount() == 6);
        // Place 3 of the first week is booked here, and is shown disabled when the screen is
        // opened again.
        place(weeks.getChildAt(0), 3).performClick();
        submit(select);
        TestServer.await(() -> "提交订单成功".equals(ShadowToast.getTextOfLatestToast()));

        SelectServiceTimeActivity again = order("李华", "王建国", R.id.btn_order_huizhen, SelectServiceTimeActivity.class);
        LinearLayout weeksAgain = again.findViewById(R.id.layout);
        TestServer.await(() -> weeksAgain.getChildCount() == 6);
        assertFalse(place(weeksAgain.getChildAt(0), 3).isEnabled());
        // A second place for the same patient and expert is refused as a repeat. No order is
        // added: the store keeps its one seeded order plus the one just placed.
        place(weeksAgain.getChildAt(0), 4).performClick();
        submit(again);
        TestServer.await(() -> "提交失败，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.store().array("orders").size());

        // A free video service skips the confirm and pay screens and goes straight to the order
        // centre.
        SelectServiceTimeActivity free = order("李华", "刘芳", R.id.btn_order_shipin, SelectServiceTimeActivity.class);
        LinearLayout freeWeeks = free.findViewById(R.id.layout);
        TestServer.await(() -> freeWeeks.getChildCount() == 6);
        place(freeWeeks.getChildAt(0), 1).performClick();
        submit(free);
        TestServer.await(() -> "提交订单成功".equals(ShadowToast.getTextOfLatestToast()));
        Ui.next(free, OrderCenterActivity.class);
    }

    @Test
    public void aPriceBetweenTwoCoinsIsPaidWhole() {
        // The first product's total is set to 30050 units, not a whole number of coins. The pay
        // dialog then asks 251 coins and the balance drops by 25100, to 74900, so the fraction is
        // paid as a whole coin.
        server.store().find("experts", "accountId", "13700000001").getAsJsonArray("products").get(0)
                .getAsJsonObject().addProperty("score_total_mark", 30050);
        OrderCenterActivity center = orderCenter();
        row(center).findViewById(R.id.btn_action).performClick();
        NewPayOrderActivity pay = payScreen(center, 1000);
        Ui.click(pay, R.id.btn_pay);
        confirm("确定使用 251金币 0银币 支付该订单？");
        TestServer.await(() -> "付款成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(74900, balance("scoreBalance"));
    }

    @Test
    public void aShortPaymentIsRefusedAndTooFewCoinsLeadToRecharge() {
        OrderCenterActivity center = orderCenter();
        row(center).findViewById(R.id.btn_action).performClick();
        NewPayOrderActivity pay = payScreen(center, 1000);
        // The stored balance is cut to 10000 after the screen showed 1000 coins. The screen
        // therefore allows the payment, but the server refuses it and neither the balance nor the
        // order status changes.
        server.store().object("balances").getAsJsonObject("13800000000").addProperty("scoreBalance", 10000);
        Ui.click(pay, R.id.btn_pay);
        confirm("确定使用 250金币 0银币 支付该订单？");
        TestServer.await(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10000, balance("scoreBalance"));
        assertEquals("已确认", order("O2001").get("status").getAsString());

        row(center).findViewById(R.id.btn_action).performClick();
        // Reopened, the screen shows 100 coins. 100 gold plus 50 silver is short of 250, so a
        // dialog reports the balance as insufficient and recharge is offered.
        NewPayOrderActivity payAgain = payScreen(center, 100);
        ((TextView) payAgain.findViewById(R.id.et_medbean)).setText("50");
        Ui.click(payAgain, R.id.btn_pay);
        assertEquals("对不起，您的金币加银币余额不足支付该订单。",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Ui.click(payAgain, R.id.btn_recharge);
        Ui.next(payAgain, RechargeActivity.class);
    }
}
