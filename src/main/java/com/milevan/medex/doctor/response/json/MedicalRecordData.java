/*
 * Gson fills records from the answer's records field and leaves it null when that field is absent.
 */
package com.milevan.medex.doctor.response.json;

import com.milevan.medex.doctor.model.MedicalRecord;

import java.util.List;

/**
 * A patient's medical records.
 */
public class MedicalRecordData {
    private List<MedicalRecord> records;

    public List<MedicalRecord> getRecords() {
        return records;
    }
}
