package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;

import java.util.List;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetTransferDoctorsResponse {
    private int status;
    private ResponseData<List<Doctor>> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<List<Doctor>> getData() {
        return data;
    }
}
