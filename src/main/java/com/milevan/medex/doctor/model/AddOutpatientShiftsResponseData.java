package com.milevan.medex.doctor.model;

/**
 * The data part of the answer to adding outpatient shifts; msg explains a refusal.
 */
public class AddOutpatientShiftsResponseData {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
