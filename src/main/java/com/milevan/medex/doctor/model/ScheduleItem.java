/*
 * Holds one schedule entry's content, type, start date and times as strings. Nothing here parses
 * them, so any date arithmetic must parse them first.
 */
package com.milevan.medex.doctor.model;

/**
 * One schedule item; startDate_str is yyyy-MM-dd, the times HH:mm.
 */
public class ScheduleItem {
    private String content;
    private String type;
    private String startDate_str;
    private String startTime_str;
    private String endTime_str;

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getStartDate_str() {
        return startDate_str;
    }

    public String getStartTime_str() {
        return startTime_str;
    }

    public String getEndTime_str() {
        return endTime_str;
    }
}
