package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.SetOutpatientShiftsResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class SetDoctorOutpatientShiftResponse {
    private int status;
    private SetOutpatientShiftsResponseData data;

    public int getStatus() {
        return status;
    }

    public SetOutpatientShiftsResponseData getData() {
        return data;
    }
}
