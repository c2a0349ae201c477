package com.milevan.medex.doctor.model;

import java.util.List;

/**
 * The schedule items of a time range.
 */
public class ScheduleData {
    private List<ScheduleItem> scheduleItems;

    public List<ScheduleItem> getScheduleItems() {
        return scheduleItems;
    }
}
