package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class DeleteDoctorOutpatientShiftResponse {
    private int status;
    private ResponseData<Void> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<Void> getData() {
        return data;
    }
}
