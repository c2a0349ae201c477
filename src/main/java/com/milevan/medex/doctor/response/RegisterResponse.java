package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.Doctor;
import com.milevan.medex.doctor.model.ResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class RegisterResponse {
    private int status;
    private ResponseData<Doctor> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<Doctor> getData() {
        return data;
    }
}
