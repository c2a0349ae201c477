package com.milevan.medex.doctor.model;

/**
 * One value of a test sheet. rv_type 1 is numeric (status "-1" low, "1" high),
 * 2 is qualitative (status "false" abnormal).
 */
public class TestValue {
    private String name;
    private String value;
    private String rv;
    private String unit;
    private int rv_type;
    private String status;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getRv() {
        return rv;
    }

    public String getUnit() {
        return unit;
    }

    public int getRv_type() {
        return rv_type;
    }

    public String getStatus() {
        return status;
    }
}
