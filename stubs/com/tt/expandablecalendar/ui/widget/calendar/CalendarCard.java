/*
 * Stand-in for com.tt.expandablecalendar.ui.widget.calendar.CalendarCard of an expandable
 * calendar library that can't be had here. Holds the member the app uses, YearAndMonth, and
 * computes one month's grid for CalendarCardView: whole weeks from Sunday, with the leading days
 * of the month before and the trailing days of the month after.
 */
package com.tt.expandablecalendar.ui.widget.calendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarCard {
    /** A month; month is zero-based, as Calendar.MONTH. */
    public static class YearAndMonth {
        public int year;
        public int month;

        public YearAndMonth(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }

    final YearAndMonth ym;
    /** Every cell of the grid, a multiple of 7 days, each at midnight. */
    final List<Calendar> days = new ArrayList<Calendar>();

    CalendarCard(YearAndMonth ym) {
        this.ym = ym;
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(ym.year, ym.month, 1);
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = (leading + count + 6) / 7 * 7;
        day.add(Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < cells; i++) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    boolean isInMonth(Calendar day) {
        return day.get(Calendar.YEAR) == ym.year && day.get(Calendar.MONTH) == ym.month;
    }

    /** The day as yyyy-MM-dd, the form of the app's schedule keys. */
    static String key(Calendar day) {
        return String.format(Locale.US, "%d-%02d-%02d", day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }
}
