package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.DoctorAuthInfo;
import com.milevan.medex.doctor.model.ResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetDoctorAuthInfoResponse {
    private int status;
    private ResponseData<DoctorAuthInfo> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<DoctorAuthInfo> getData() {
        return data;
    }
}
