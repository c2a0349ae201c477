package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.AddOutpatientShiftsResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class AddDoctorOutpatientShiftResponse {
    private int status;
    private AddOutpatientShiftsResponseData data;

    public int getStatus() {
        return status;
    }

    public AddOutpatientShiftsResponseData getData() {
        return data;
    }
}
