/*
 * Holds one check record as six string fields, each with a plain getter and setter. No value is
 * parsed or checked.
 */
package com.milevan.medex.doctor.model;

public class CheckRecord {
    private String category;
    private String check_hospital;
    private String check_part;
    private String check_person;
    /**
     * The report is held as a plain string with no structure imposed.
     */
    private String check_report;
    /**
     * The time is kept as text, not as a numeric timestamp, so any formatting happens wherever the
     * string is produced.
     */
    private String time_str;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCheck_hospital() {
        return check_hospital;
    }

    public void setCheck_hospital(String check_hospital) {
        this.check_hospital = check_hospital;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getCheck_part() {
        return check_part;
    }

    public void setCheck_part(String check_part) {
        this.check_part = check_part;

    }


    public String getCheck_report() {
        return check_report;
    }

    public void setCheck_report(String check_report) {
        this.check_report = check_report;
    }

    public String getCheck_person() {
        return check_person;
    }

    public void setCheck_person(String check_person) {
        this.check_person = check_person;
    }
}
