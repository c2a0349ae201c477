/*
 * Stand-in for com.tt.expandablecalendar.ui.widget.calendar.CalendarCardView of an expandable
 * calendar library that can't be had here. Only the members the app calls: a month grid, usable
 * in a layout, with the month's title between previous and next controls. It reports a picked day
 * and a month change to the app's listeners and marks the days the app's schedule data holds.
 * Its views are built in code.
 */
package com.tt.expandablecalendar.ui.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CalendarCardView extends LinearLayout {
    public interface OnMonthChangeListener {
        void OnMonthChange(CalendarCard.YearAndMonth ym);
    }

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView titleTv;
    private final CalendarGridViewAdapter adapter;
    private CalendarCard card;
    private CalendarGridViewAdapter.OnDaySelectListener onDaySelectListener;
    private OnMonthChangeListener onMonthChangeListener;

    public CalendarCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button prevBtn = new Button(context);
        prevBtn.setText("上月");
        prevBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        titleTv = new TextView(context);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setTextSize(18);
        titleTv.setTextColor(Color.BLACK);
        Button nextBtn = new Button(context);
        nextBtn.setText("下月");
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        header.addView(prevBtn);
        header.addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(nextBtn);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout week = new LinearLayout(context);
        for (String name : WEEK_DAYS) {
            TextView dayTv = new TextView(context);
            dayTv.setText(name);
            dayTv.setGravity(Gravity.CENTER);
            dayTv.setTextColor(Color.GRAY);
            week.addView(dayTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // A grid as tall as all its weeks, so it also shows whole inside a scrolling parent.
        GridView grid = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        grid.setNumColumns(7);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        Calendar today = Calendar.getInstance();
        card = new CalendarCard(new CalendarCard.YearAndMonth(today.get(Calendar.YEAR), today.get(Calendar.MONTH)));
        adapter = new CalendarGridViewAdapter(context, card);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Calendar day = adapter.getItem(position);
                adapter.setSelected(day);
                if (onDaySelectListener != null) {
                    onDaySelectListener.onDaySelectListener((Calendar) day.clone());
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        showTitle();
    }

    /** Shows the date's month with the date picked; no listener is told. */
    public void setCurrentDate(Calendar date) {
        card = new CalendarCard(new CalendarCard.YearAndMonth(date.get(Calendar.YEAR), date.get(Calendar.MONTH)));
        adapter.setCard(card);
        adapter.setSelected(date);
        showTitle();
    }

    public void setOnDaySelectListener(CalendarGridViewAdapter.OnDaySelectListener listener) {
        onDaySelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    /** Marks the days (keys yyyy-MM-dd) whose lists hold items. */
    public void updateScheduleData(Map<String, ? extends List<?>> scheduleData) {
        Set<String> keys = new HashSet<String>();
        for (Map.Entry<String, ? extends List<?>> entry : scheduleData.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                keys.add(entry.getKey());
            }
        }
        adapter.setMarked(keys);
    }

    private void changeMonth(int delta) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(card.ym.year, card.ym.month, 1);
        first.add(Calendar.MONTH, delta);
        CalendarCard.YearAndMonth ym = new CalendarCard.YearAndMonth(first.get(Calendar.YEAR), first.get(Calendar.MONTH));
        card = new CalendarCard(ym);
        adapter.setCard(card);
        showTitle();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.OnMonthChange(new CalendarCard.YearAndMonth(ym.year, ym.month));
        }
    }

    private void showTitle() {
        titleTv.setText(card.ym.year + "年" + (card.ym.month + 1) + "月");
    }
}
