/*
 * Gson fills records from the answer's records field and leaves it null when that field is absent.
 */
package com.milevan.medex.doctor.response.json;

import com.milevan.medex.doctor.model.CheckRecord;

import java.util.List;

/**
 * A patient's check records.
 */
public class CheckRecordData {
    private List<CheckRecord> records;

    public List<CheckRecord> getRecords() {
        return records;
    }
}
