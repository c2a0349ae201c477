/*
 * Robolectric tests of the personal center and wallet screens: balances and credit history,
 * withdrawal for an authenticated and an unauthenticated doctor, recharge through Alipay, the
 * transaction history and the message center. Each test starts from a fresh store and logs in with
 * a seeded account. personalCenter opens the personal center from the main screen's drawer and
 * waits for the doctor's name, and wallet goes on from there to the credit center and waits for
 * its balance. Two seeded accounts are used: one authenticated, with credits and history, and one
 * with neither.
 */
package com.milevan.medex.doctor.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.CreditCenterActivity;
import com.milevan.medex.doctor.activity.DoctorAuthActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.MessageCenterActivity;
import com.milevan.medex.doctor.activity.PersonalCenterActivity;
import com.milevan.medex.doctor.activity.RechargeActivity;
import com.milevan.medex.doctor.activity.TransactionHistoryActivity;
import com.milevan.medex.doctor.activity.WithdrawActivity;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Read by the tests that seed the server's store or check it directly.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
    }

    /** Logs in, then opens the personal center from the main screen's drawer, its doctor loaded. */
    private PersonalCenterActivity personalCenter(String userid, String name) {
        // Logs in before the main screen is built, so that screen starts in the logged-in state.
        Ui.login(userid, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.tv_personal_center);
        PersonalCenterActivity center = Ui.next(main, PersonalCenterActivity.class);
        // The name shows only after the doctor loads from the server. The caller passes the name
        // expected for that account.
        TestServer.await(() -> name.equals(Ui.text(center, R.id.tv_name)));
        return center;
    }

    private CreditCenterActivity wallet(String userid, String name) {
        PersonalCenterActivity center = personalCenter(userid, name);
        Ui.click(center, R.id.layout_credit_center);
        CreditCenterActivity wallet = Ui.next(center, CreditCenterActivity.class);
        // Waits until the balance text no longer starts with a minus sign, which is the point
        // where the tests treat the balance as loaded.
        TestServer.await(() -> !Ui.text(wallet, R.id.tv_my_credit).startsWith("-"));
        return wallet;
    }

    private static TextView row(ListView list, int position, int id) {
        // Builds a new row view for the position on each call; id picks which TextView of that row
        // to read.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(id);
    }

    @Test
    public void walletShowsBalancesAndTheHistoryNewestFirst() {
        CreditCenterActivity wallet = wallet("13800000000", "张明");
        ListView list = wallet.findViewById(R.id.lv);
        // Three seeded records, newest first: a +50 return, a -70 spend shown in red, and a +1020
        // record that carries an order number.
        TestServer.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("1000", Ui.text(wallet, R.id.tv_my_credit));
        assertEquals("我的银币余额  50", Ui.text(wallet, R.id.tv_point_balance));
        assertEquals("积分返还", row(list, 0, R.id.tv_category).getText().toString());
        assertEquals("+50", row(list, 0, R.id.tv_credit_change).getText().toString());
        assertEquals("-70", row(list, 1, R.id.tv_credit_change).getText().toString());
        assertEquals(Color.RED, row(list, 1, R.id.tv_credit_change).getCurrentTextColor());
        assertEquals("订单编号：R1001", row(list, 2, R.id.tv_order_no).getText().toString());
        assertEquals("+1020", row(list, 2, R.id.tv_credit_change).getText().toString());
    }

    @Test
    public void withdrawOpensForAnAuthenticatedDoctorAndOffersAuthOtherwise() {
        CreditCenterActivity wallet = wallet("13800000000", "张明");
        Ui.click(wallet, R.id.btn_withdraw);
        // An authenticated doctor reaches the withdraw screen, whose content mentions a service
        // hotline.
        assertTrue(Ui.text(Ui.next(wallet, WithdrawActivity.class), R.id.tv_content).contains("服务热线"));

        // The second account is opened in the same test with a new login; it has a zero balance
        // and no real-name authentication.
        CreditCenterActivity other = wallet("13800000001", "李华");
        assertEquals("0", Ui.text(other, R.id.tv_my_credit));
        Ui.click(other, R.id.btn_withdraw);
        assertEquals("您尚未实名认证，无法提现。", Ui.dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        Ui.next(other, DoctorAuthActivity.class);
    }

    @Test
    public void rechargeThroughAlipayIsReportedUnpaid() {
        CreditCenterActivity wallet = wallet("13800000000", "张明");
        Ui.click(wallet, R.id.btn_recharge);
        RechargeActivity recharge = Ui.next(wallet, RechargeActivity.class);
        EditText amount = recharge.findViewById(R.id.et_score_amount);

        Ui.click(recharge, R.id.btn_pay);
        // Paying with no amount only shows a toast.
        assertEquals("请先输入您要充值的金币数量", ShadowToast.getTextOfLatestToast());
        // The limit is checked as the text changes, before pay is pressed: an amount over one
        // million shows a toast and clears the field at once.
        amount.setText("1000001");
        assertEquals("单次充值上限100万金币", ShadowToast.getTextOfLatestToast());
        assertEquals("", amount.getText().toString());

        amount.setText("5");
        // Five coins show 500, the same figure the Alipay order later records as its amount.
        assertEquals("500", Ui.text(recharge, R.id.tv_money_amount));
        Ui.click(recharge, R.id.layout_wechat);
        Ui.click(recharge, R.id.btn_pay);
        // WeChat is selected but only shows a toast.
        assertEquals("微信支付开发中", ShadowToast.getTextOfLatestToast());

        Ui.click(recharge, R.id.layout_alipay);
        Ui.click(recharge, R.id.btn_pay);
        // The payment runs off the main thread, so the test waits until an AlertDialog, the
        // payment result, is the latest dialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("您已取消支付。", Ui.dialogMessage());
        JsonObject order = server.store().array("alipayOrders").get(0).getAsJsonObject();
        assertEquals("recharge", order.get("kind").getAsString());
        assertEquals(500, order.get("amount").getAsInt());
        assertEquals("未支付", order.get("status").getAsString());
        assertEquals(100000, server.store().object("balances").getAsJsonObject("13800000000").get("scoreBalance").getAsInt());
    }

    @Test
    public void transactionHistoryShowsTheNewestTenOrNoRecords() {
        // Eleven transactions with rising times are added to the store before login, one more than
        // the history shows.
        for (int i = 1; i <= 11; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("accountId", "13800000000");
            t.addProperty("category", "现金充值");
            t.addProperty("trade_no", "T" + i);
            t.addProperty("time", 1765000000000L + i);
            t.addProperty("amount", i);
            server.store().array("transactions").add(t);
        }
        PersonalCenterActivity center = personalCenter("13800000000", "张明");
        Ui.click(center, R.id.layout_account_record);
        ListView list = Ui.next(center, TransactionHistoryActivity.class).findViewById(R.id.lv);
        TestServer.await(() -> list.getAdapter().getCount() > 0);
        // Only ten are shown, newest first: row 0 is the transaction with the latest time, T11,
        // whose amount is 11.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("支付宝单号：T11", row(list, 0, R.id.tv_alipay_id).getText().toString());
        assertEquals("11", row(list, 0, R.id.tv_cash_change).getText().toString());

        PersonalCenterActivity other = personalCenter("13800000001", "李华");
        Ui.click(other, R.id.layout_account_record);
        Ui.next(other, TransactionHistoryActivity.class);
        // The second account has no transactions, so the history screen only shows a toast.
        TestServer.await(() -> "暂无记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messageCenterShowsNoMessages() {
        PersonalCenterActivity center = personalCenter("13800000000", "张明");
        Ui.click(center, R.id.layout_message_center);
        assertEquals("暂无消息", Ui.text(Ui.next(center, MessageCenterActivity.class), R.id.tv_content));
    }
}
