package com.milevan.medex.doctor.model;

import java.util.List;

/**
 * One day of an expert's special clinic with its slots.
 */
public class DailyService {
    private String weekday;
    private String date;
    private List<ServiceSlot> serviceSlots;

    public String getWeekday() {
        return weekday;
    }

    public String getDate() {
        return date;
    }

    public List<ServiceSlot> getServiceSlots() {
        return serviceSlots;
    }
}
