package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.Patient;
import com.milevan.medex.doctor.model.ResponseData;

import java.util.List;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetPatientListResponse {
    private int status;
    private ResponseData<List<Patient>> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<List<Patient>> getData() {
        return data;
    }
}
