package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.response.json.CheckRecordData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetPatientCheckRecordsResponse {
    private int status;
    private ResponseData<CheckRecordData> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<CheckRecordData> getData() {
        return data;
    }
}
