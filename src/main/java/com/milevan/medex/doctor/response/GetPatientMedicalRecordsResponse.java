package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.response.json.MedicalRecordData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetPatientMedicalRecordsResponse {
    private int status;
    private ResponseData<MedicalRecordData> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<MedicalRecordData> getData() {
        return data;
    }
}
