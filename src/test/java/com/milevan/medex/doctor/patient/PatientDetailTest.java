/*
 * Tests the detail flow for the first demo patient: the detail fields and the screens its entries
 * start, the case history's info pager, editing labels and reading them back, and the schedule
 * calendar. openLiHua goes from the main screen through the loaded two-patient list to the first
 * patient's detail. The schedule test seeds an order into the stub store and picks its day on the
 * calendar grid. It then moves a month away and back, checking that the list follows the picked
 * day and reflects data fetched again.
 */
package com.milevan.medex.doctor.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.CaseHistoryActivity;
import com.milevan.medex.doctor.activity.CaseHistoryGalleryActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.MyPatientActivity;
import com.milevan.medex.doctor.activity.PatientDetailActivity;
import com.milevan.medex.doctor.activity.PatientDetailInfoActivity;
import com.milevan.medex.doctor.activity.PatientScheduleActivity;
import com.milevan.medex.doctor.activity.PatientTagManageActivity;
import com.milevan.medex.doctor.activity.TransferPatientActivity;
import com.milevan.medex.doctor.model.ScheduleItem;
import com.milevan.medex.server.StubServer;
import com.tt.expandablecalendar.ui.widget.calendar.CalendarCardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** A patient's detail, info pages, labels and schedule, opened from the list of the doctor's patients. */
@RunWith(RobolectricTestRunner.class)
public class PatientDetailTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.loginDemoDoctor();
    }

    /** 李华, the first of the demo doctor's patients. */
    private PatientDetailActivity openLiHua() {
        Ui.click(main, R.id.btn_my_patient);
        MyPatientActivity list = Ui.next(main, MyPatientActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // Waits for both demo patients before clicking position 0.
        TestServer.await(() -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 0, 0);
        return Ui.next(list, PatientDetailActivity.class);
    }

    private static String started(Activity from) {
        // Consumes the next started intent, so each check sees the launch caused by the click just
        // before it.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void detailShowsThePatientAndOpensItsPages() {
        PatientDetailActivity detail = openLiHua();
        assertEquals("李华", Ui.text(detail, R.id.tv_name));
        assertEquals("女", Ui.text(detail, R.id.tv_gender));
        assertEquals("出生日期：1962-05-14", Ui.text(detail, R.id.tv_birthday));
        assertEquals("高血压", Ui.text(detail, R.id.tv_disease));
        Ui.click(detail, R.id.layout_order_service);
        assertEquals(TransferPatientActivity.class.getName(), started(detail));
        shadowOf(detail).clickMenuItem(R.id.action_image);
        assertEquals(CaseHistoryGalleryActivity.class.getName(), started(detail));

        Ui.click(detail, R.id.layout_case_history);
        CaseHistoryActivity history = Ui.next(detail, CaseHistoryActivity.class);
        Ui.click(history, R.id.layout_base_info);
        PatientDetailInfoActivity info = Ui.next(history, PatientDetailInfoActivity.class);
        ViewPager pager = info.findViewById(R.id.pager);
        // The pager's third tab is the relatives' page.
        assertEquals("亲属信息", pager.getAdapter().getPageTitle(2));
        ListAdapter base = ((ListView) pager.getChildAt(0)).getAdapter();
        // Rows of the base info page are maps whose info key holds the label and value text; row 3
        // is the ID number.
        assertEquals("身份证号：330102196205141228", ((Map<?, ?>) base.getItem(3)).get("info"));
    }

    @Test
    public void labelsAreSavedAndShownAgain() {
        PatientDetailActivity detail = openLiHua();
        shadowOf(detail).clickMenuItem(R.id.action_manage_label);
        PatientTagManageActivity tags = Ui.next(detail, PatientTagManageActivity.class);
        assertEquals("高血压", Ui.text(tags, R.id.tv_tag1));
        assertEquals("随访", Ui.text(tags, R.id.tv_tag2));
        // After deleting the second label and typing a new third, the saved labels come back
        // compacted: the new text second and the third empty.
        Ui.click(tags, R.id.btn_del_tag_2);
        ((TextView) tags.findViewById(R.id.tv_tag3)).setText("低盐饮食");
        Ui.click(tags, R.id.tv_submit);
        TestServer.await(tags::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

        detail = openLiHua();
        shadowOf(detail).clickMenuItem(R.id.action_manage_label);
        PatientTagManageActivity again = Ui.next(detail, PatientTagManageActivity.class);
        assertEquals("高血压", Ui.text(again, R.id.tv_tag1));
        assertEquals("低盐饮食", Ui.text(again, R.id.tv_tag2));
        assertEquals("", Ui.text(again, R.id.tv_tag3));
    }

    private static List<String> items(PatientScheduleActivity schedule) {
        ListAdapter adapter = ((ListView) schedule.findViewById(R.id.lv_schedule)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(((ScheduleItem) adapter.getItem(i)).getContent());
        }
        return items;
    }

    /** The calendar header's next and previous month buttons, each awaiting its month's answer. */
    private static void nextMonthAndBack(ViewGroup header) {
        // Header child 2 is next month and 0 is previous, so one pass returns the calendar to its
        // starting month.
        for (int button : new int[] {2, 0}) {
            header.getChildAt(button).performClick();
            // Each press shows a dialog while the month loads, and its closing marks the answer as
            // arrived.
            TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void scheduleShowsTheItemsOfThePickedDay() {
        // A day of this month other than today, with a booked special clinic on it.
        LocalDate today = LocalDate.now();
        // Day 1 of this month, or day 2 when today is the 1st, so the seeded day never coincides
        // with today, whose items show first. For example, on the 15th this picks the 1st.
        LocalDate day = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "T1");
        order.addProperty("patientId", "13900000001");
        order.addProperty("hostId", "13700000001");
        order.addProperty("pcname", "特需门诊");
        order.addProperty("status", "已预订");
        order.addProperty("date_str", day.toString());
        order.addProperty("startTime", "09:00");
        order.addProperty("endTime", "09:30");
        // The seeded order is a booked special clinic for the first patient with the expert host
        // on that day.
        server.store().array("orders").add(order);

        PatientDetailActivity detail = openLiHua();
        Ui.click(detail, R.id.layout_schedule);
        // The count from Ui.volleyThreads must be the same before and after the schedule screen is
        // built.
        long threads = Ui.volleyThreads();
        PatientScheduleActivity schedule = Ui.next(detail, PatientScheduleActivity.class);
        assertEquals(threads, Ui.volleyThreads());
        assertEquals("李华的日程", schedule.getTitle().toString());
        // Today's items show first.
        TestServer.await(() -> items(schedule).equals(List.of("服用降压药", "测量血压")));

        CalendarCardView cal = schedule.findViewById(R.id.cal);
        // The month grid is the calendar view's third child, and its items are Calendar cells.
        GridView grid = (GridView) cal.getChildAt(2);
        for (int i = 0; i < grid.getCount(); i++) {
            Calendar cell = (Calendar) grid.getItemAtPosition(i);
            // Calendar.MONTH counts from 0 while LocalDate months count from 1, hence the minus
            // one. The month check also keeps a same-numbered day of a neighbouring month from
            // matching, should the grid show one.
            if (cell.get(Calendar.MONTH) == today.getMonthValue() - 1 && cell.get(Calendar.DAY_OF_MONTH) == day.getDayOfMonth()) {
                grid.performItemClick(null, i, i);
            }
        }
        // The picked day's list holds the seeded order as the service name plus the expert, and
        // none of today's items.
        assertTrue(items(schedule).contains("特需门诊 王建国"));
        assertFalse(items(schedule).contains("服用降压药"));

        // to the next month and back: the list stays the picked day's
        ViewGroup header = (ViewGroup) cal.getChildAt(0);
        nextMonthAndBack(header);
        assertTrue(items(schedule).contains("特需门诊 王建国"));
        assertFalse(items(schedule).contains("服用降压药"));

        // the order is gone from the server: the month fetched again shows the day empty
        server.store().array("orders").remove(order);
        nextMonthAndBack(header);
        assertEquals(List.of(), items(schedule));
    }
}
