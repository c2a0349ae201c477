/*
 * Tests the doctor's schedule: the calendar screen reached from the personal center, and the
 * outpatient shift list with its deletion, changes to additional registrations and adding of
 * shifts. openSchedule logs in, clicks through to the schedule, and keeps its ActivityController
 * in scheduleScreen so a test can cycle its lifecycle. openShifts builds on it by picking the 15th
 * of the current month and opening shift management. Helpers read the calendar grid and the list
 * rows through their adapters and drive dialogs through ShadowDialog. storedShifts reads the
 * server store directly, so tests can check what reached the server as well as what the screen
 * shows.
 */
package com.milevan.medex.doctor.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.milevan.medex.doctor.R;
import com.milevan.medex.doctor.TestServer;
import com.milevan.medex.doctor.Ui;
import com.milevan.medex.doctor.activity.DoctorAddOutpatientShiftActivity;
import com.milevan.medex.doctor.activity.DoctorOutpatientShiftActivity;
import com.milevan.medex.doctor.activity.MainActivity;
import com.milevan.medex.doctor.activity.PersonalCenterActivity;
import com.milevan.medex.doctor.activity.ScheduleActivity;
import com.milevan.medex.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** My schedule and outpatient shifts, from MainActivity; the seed's items are in this month (schedule.json). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * First day of the current month; every expected day is derived from it, so the tests hold
     * whatever month they run in.
     */
    private final LocalDate month = LocalDate.now().withDayOfMonth(1);
    private final LocalDate day15 = month.withDayOfMonth(15);
    private StubServer server;
    /**
     * Kept so a test can stop and restart the schedule screen as happens when returning from
     * another screen.
     */
    private ActivityController<ScheduleActivity> scheduleScreen;

    @Before
    public void setUp() {
        // Login is left to openSchedule, which each test reaches directly or through openShifts.
        server = TestServer.fresh();
    }

    private ScheduleActivity openSchedule() {
        Ui.loginDemoDoctor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.click(main, R.id.tv_personal_center);
        PersonalCenterActivity center = Ui.next(main, PersonalCenterActivity.class);
        Ui.click(center, R.id.layout_my_schedule);
        // Built from the started intent with a controller, not through Ui.next, so its lifecycle
        // can be driven later.
        scheduleScreen = Robolectric.buildActivity(ScheduleActivity.class, shadowOf(center).getNextStartedActivity()).setup();
        ScheduleActivity schedule = scheduleScreen.get();
        TextView empty = schedule.findViewById(R.id.emptyview);
        // The tests take this empty-view text as the sign that the first load has finished, before
        // any day is picked.
        TestServer.await(() -> "没有事项".equals(empty.getText().toString()));
        return schedule;
    }

    private static GridView grid(Activity a) {
        // The day grid is the third child of the calendar view; its first child is the header
        // whose third child moves to the next month.
        return (GridView) ((ViewGroup) a.findViewById(R.id.cal)).getChildAt(2);
    }

    private static int cell(Activity a, LocalDate day) {
        GridView grid = grid(a);
        // No bound: callers only ask for days in the shown grid. Calendar months count from 0 and
        // LocalDate months from 1, hence the -1, for example the 15th of March matches MONTH 2 and
        // DAY_OF_MONTH 15.
        for (int i = 0; ; i++) {
            Calendar c = (Calendar) grid.getAdapter().getItem(i);
            if (c.get(Calendar.MONTH) == day.getMonthValue() - 1 && c.get(Calendar.DAY_OF_MONTH) == day.getDayOfMonth()) {
                return i;
            }
        }
    }

    private static boolean marked(Activity a, LocalDate day) {
        GridView grid = grid(a);
        // getView with a null convertView builds a fresh cell, so its state reflects the adapter's
        // current data.
        View cell = grid.getAdapter().getView(cell(a, day), null, grid);
        Drawable ring = ((ViewGroup) cell).getChildAt(0).getBackground();
        // A day counts as marked only when the cell's first child has a GradientDrawable
        // background with stroke color 0xFFFF9800; no background means unmarked.
        return ring != null && shadowOf((GradientDrawable) ring).getStrokeColor() == 0xFFFF9800;
    }

    private static void pick(Activity a, LocalDate day) {
        int position = cell(a, day);
        grid(a).performItemClick(null, position, position);
        Ui.idle();
    }

    /** Each row as the user reads it; the views given name the texts of a row. */
    private static List<String> rows(ListView lv, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static List<String> dayItems(Activity a) {
        return rows(a.findViewById(R.id.lv_schedule), R.id.tv_schedule_name, R.id.tv_schedule_time);
    }

    private static List<String> shifts(Activity a) {
        return rows(a.findViewById(R.id.lv_outpatient_shift), R.id.tv_start, R.id.tv_end, R.id.tv_add_reg_count);
    }

    private DoctorOutpatientShiftActivity openShifts() {
        ScheduleActivity schedule = openSchedule();
        pick(schedule, day15);
        Ui.click(schedule, R.id.btn_outpatient_manage);
        DoctorOutpatientShiftActivity shifts = Ui.next(schedule, DoctorOutpatientShiftActivity.class);
        // The 15th has two seeded shifts, so this wait also confirms that the list loaded.
        TestServer.await(() -> shifts(shifts).size() == 2);
        return shifts;
    }

    private static void clickInRow(Activity a, int position, int id) {
        ListView lv = a.findViewById(R.id.lv_outpatient_shift);
        // The row view is built fresh from the adapter, and the click goes to a view inside it.
        lv.getAdapter().getView(position, null, lv).findViewById(id).performClick();
        Ui.idle();
    }

    private static AlertDialog choose(int item) {
        // The latest dialog must be a list AlertDialog; item is the list position chosen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        Ui.idle();
        return dialog;
    }

    private static void ok(android.app.Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    private List<String> storedShifts() {
        List<String> list = new ArrayList<>();
        for (JsonElement e : server.store().array("shifts")) {
            // Each entry is the stored date and start time, for example day15 + " 08:00", matching
            // LocalDate.toString form.
            list.add(e.getAsJsonObject().get("date").getAsString() + " " + e.getAsJsonObject().get("startTime_str").getAsString());
        }
        return list;
    }

    @Test
    public void calendarMarksDaysListsItemsAndLoadsOtherMonths() {
        ScheduleActivity schedule = openSchedule();
        // The 8th and 15th carry seeded items and the 9th does not.
        assertTrue(marked(schedule, month.withDayOfMonth(8)) && marked(schedule, day15));
        assertFalse(marked(schedule, month.withDayOfMonth(9)));
        pick(schedule, day15);
        // Items of the picked day in time order, each as name and time range.
        assertEquals(Arrays.asList("门诊排班 08:00 - 11:30", "门诊排班 14:00 - 17:00", "心脏介入手术 18:00 - 20:00"), dayItems(schedule));
        ListView lv = schedule.findViewById(R.id.lv_schedule);
        ImageView icon = lv.getAdapter().getView(2, null, lv).findViewById(R.id.img_type);
        // The third item is the operation and shows that type's icon.
        assertEquals(R.drawable.ic_schedule_operate, shadowOf(icon.getDrawable()).getCreatedFromResId());

        LocalDate next = month.plusMonths(1).withDayOfMonth(10);
        ((ViewGroup) ((ViewGroup) schedule.findViewById(R.id.cal)).getChildAt(0)).getChildAt(2).performClick();
        TestServer.await(() -> marked(schedule, next));
        pick(schedule, next);
        assertEquals(Arrays.asList("夜间值班 20:00 - 23:30"), dayItems(schedule));
        Ui.click(schedule, R.id.btn_outpatient_manage);
        DoctorOutpatientShiftActivity shifts = Ui.next(schedule, DoctorOutpatientShiftActivity.class);
        // The shift screen's subtitle is the picked day in the same form as LocalDate.toString.
        assertEquals(next.toString(), shifts.getSupportActionBar().getSubtitle());

        // back from the shifts: the shown month and the picked day stay
        scheduleScreen.pause().stop().restart().start().resume();
        TestServer.await(() -> marked(schedule, next));
        assertEquals(Arrays.asList("夜间值班 20:00 - 23:30"), dayItems(schedule));
        Ui.click(schedule, R.id.btn_outpatient_manage);
        assertEquals(next.toString(), Ui.next(schedule, DoctorOutpatientShiftActivity.class).getSupportActionBar().getSubtitle());
    }

    @Test
    public void deletesOneShiftOrTheGroupFromThatDayOn() {
        DoctorOutpatientShiftActivity shifts = openShifts();
        // Rows read as start, end and additional registrations.
        assertEquals(Arrays.asList("08:00 11:30 5", "14:00 17:00 3"), shifts(shifts));
        clickInRow(shifts, 1, R.id.tv_del);
        // Option 0 deletes only the shift in row 1.
        choose(0);
        TestServer.await(() -> shifts(shifts).size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        clickInRow(shifts, 0, R.id.tv_del);
        // Option 1 deletes the group from this day on; only the earlier 8th's 08:00 shift stays in
        // the store.
        choose(1);
        TestServer.await(() -> shifts(shifts).isEmpty());
        assertEquals(Arrays.asList(month.withDayOfMonth(8) + " 08:00"), storedShifts());
    }

    @Test
    public void changesAdditionalRegistrationsNotBelowTheBooked() {
        DoctorOutpatientShiftActivity shifts = openShifts();
        clickInRow(shifts, 0, R.id.layout_add_reg_count);
        // choose returns the list dialog, whose positive button confirms the choice; a second
        // confirmation dialog follows.
        ok(choose(1));
        ok(ShadowDialog.getLatestDialog());
        // Choice 1 is refused with a toast naming two existing bookings, and the row keeps its
        // count.
        TestServer.await(() -> "修改失败，已有2位患者预约".equals(ShadowToast.getTextOfLatestToast()));

        clickInRow(shifts, 0, R.id.layout_add_reg_count);
        ok(choose(3));
        ok(ShadowDialog.getLatestDialog());
        TestServer.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Choice 3 succeeds and the first row then shows 3.
        TestServer.await(() -> shifts(shifts).get(0).equals("08:00 11:30 3"));
    }

    private DoctorAddOutpatientShiftActivity openAdd(DoctorOutpatientShiftActivity shifts) {
        shadowOf(shifts).clickMenuItem(R.id.action_add);
        return Ui.next(shifts, DoctorAddOutpatientShiftActivity.class);
    }

    private static void setTime(Activity add, int layout, int hour) {
        Ui.click(add, layout);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the hour with minutes 0, then confirms with the positive button.
        picker.updateTime(hour, 0);
        ok(picker);
    }

    @Test
    public void addsARepeatingShift() {
        DoctorOutpatientShiftActivity shifts = openShifts();
        DoctorAddOutpatientShiftActivity add = openAdd(shifts);
        // End is set before start, giving a 12:00 to 13:00 shift.
        setTime(add, R.id.layout_end_time, 13);
        setTime(add, R.id.layout_start_time, 12);
        Ui.click(add, R.id.layout_repeat);
        // Repeat choice 2 shows as 每周, as checked below.
        ok(choose(2));
        Ui.click(add, R.id.layout_end_repeat_date);
        // Two weeks after the 15th, so the weekly repeat covers the 15th, the following week and
        // this end date.
        LocalDate end = day15.plusWeeks(2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        ok(date);
        assertEquals("每周 " + end, ((TextView) add.findViewById(R.id.tv_repeat)).getText() + " "
                + ((TextView) add.findViewById(R.id.tv_end_repeat_date)).getText());
        // a choice left with the back key is not taken
        Ui.click(add, R.id.layout_add_reg_count);
        // Cancelled lists keep the earlier values: the count stays 5 and the repeat stays weekly.
        choose(3).cancel();
        Ui.click(add, R.id.layout_repeat);
        choose(1).cancel();
        Ui.idle();
        Ui.click(add, R.id.tv_submit);
        ok(ShadowDialog.getLatestDialog());
        TestServer.await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Passes the add screen's result back to the shift list as onActivityResult would, which
        // makes the list reload.
        shadowOf(shifts).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        TestServer.await(() -> shifts(shifts).size() == 3);
        // The new shift sorts between the two existing ones with the default count of 5.
        assertEquals("12:00 13:00 5", shifts(shifts).get(1));
        assertTrue(storedShifts().containsAll(Arrays.asList(day15 + " 12:00", day15.plusWeeks(1) + " 12:00", end + " 12:00")));
        // Four seeded shifts plus three new ones.
        assertEquals(7, storedShifts().size());
    }

    @Test
    public void refusesAShiftThatOverlapsAnother() {
        DoctorAddOutpatientShiftActivity add = openAdd(openShifts());
        // Submitted without changing the form; the refusal names the 08:00-11:30 shift on the
        // 15th.
        Ui.click(add, R.id.tv_submit);
        ok(ShadowDialog.getLatestDialog());
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("添加失败"));
        assertEquals("添加失败,与" + day15 + " 08:00-11:30的门诊排班时间冲突", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The store still holds only the four seeded shifts.
        assertEquals(4, storedShifts().size());
    }
}
