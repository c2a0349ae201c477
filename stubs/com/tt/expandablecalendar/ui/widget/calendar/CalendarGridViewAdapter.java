/*
 * Stand-in for com.tt.expandablecalendar.ui.widget.calendar.CalendarGridViewAdapter of an
 * expandable calendar library that can't be had here. Holds the member the app uses,
 * OnDaySelectListener, and shows a CalendarCard's days for CalendarCardView: the picked day filled
 * blue, days with schedule items ringed orange, days outside the month grey and not pickable.
 */
package com.tt.expandablecalendar.ui.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class CalendarGridViewAdapter extends BaseAdapter {
    public interface OnDaySelectListener {
        void onDaySelectListener(Calendar date);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#3F51B5");
    private static final int COLOR_MARKED = Color.parseColor("#FF9800");

    private final Context context;
    private CalendarCard card;
    private String selectedKey;
    private final String todayKey = CalendarCard.key(Calendar.getInstance());
    private final Set<String> markedKeys = new HashSet<String>();

    CalendarGridViewAdapter(Context context, CalendarCard card) {
        this.context = context;
        this.card = card;
    }

    void setCard(CalendarCard card) {
        this.card = card;
        notifyDataSetChanged();
    }

    void setSelected(Calendar day) {
        selectedKey = CalendarCard.key(day);
        notifyDataSetChanged();
    }

    void setMarked(Set<String> keys) {
        markedKeys.clear();
        markedKeys.addAll(keys);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return card.days.size();
    }

    @Override
    public Calendar getItem(int position) {
        return card.days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return card.isInMonth(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            TextView dayTv = new TextView(context);
            dayTv.setGravity(Gravity.CENTER);
            dayTv.setTextSize(15);
            cell.addView(dayTv, new FrameLayout.LayoutParams(dp(36), dp(36), Gravity.CENTER));
        }
        TextView dayTv = (TextView) cell.getChildAt(0);
        Calendar day = getItem(position);
        String key = CalendarCard.key(day);
        boolean inMonth = card.isInMonth(day);
        boolean selected = inMonth && key.equals(selectedKey);
        boolean marked = inMonth && markedKeys.contains(key);
        dayTv.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        dayTv.setTypeface(null, key.equals(todayKey) ? Typeface.BOLD : Typeface.NORMAL);
        if (!inMonth) {
            dayTv.setTextColor(Color.LTGRAY);
        } else if (selected) {
            dayTv.setTextColor(Color.WHITE);
        } else if (marked) {
            dayTv.setTextColor(COLOR_MARKED);
        } else {
            dayTv.setTextColor(Color.BLACK);
        }
        if (selected || marked) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(selected ? COLOR_SELECTED : Color.TRANSPARENT);
            if (marked) {
                background.setStroke(dp(2), COLOR_MARKED);
            }
            dayTv.setBackground(background);
        } else {
            dayTv.setBackground(null);
        }
        return cell;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
