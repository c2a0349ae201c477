package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.response.json.TestRecordData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetPatientTestRecordsResponse {
    private int status;
    private ResponseData<TestRecordData> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<TestRecordData> getData() {
        return data;
    }
}
