package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetTransferDepartmentsResponse {
    private int status;
    private ResponseData<String[]> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<String[]> getData() {
        return data;
    }
}
