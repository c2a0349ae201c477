package com.milevan.medex.doctor.model;

import java.util.List;

/**
 * One test sheet of a patient with its values; time in epoch ms.
 */
public class TestSheet {
    private String thirdName;
    private List<TestValue> record;
    private long time;

    public String getThirdName() {
        return thirdName;
    }

    public List<TestValue> getRecord() {
        return record;
    }

    public long getTime() {
        return time;
    }
}
