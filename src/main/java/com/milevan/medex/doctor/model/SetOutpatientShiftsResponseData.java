package com.milevan.medex.doctor.model;

/**
 * The data part of the answer to changing an outpatient shift; msg explains a refusal.
 */
public class SetOutpatientShiftsResponseData {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
