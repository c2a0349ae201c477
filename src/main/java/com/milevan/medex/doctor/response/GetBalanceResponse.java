package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.Balance;
import com.milevan.medex.doctor.model.ResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetBalanceResponse {
    private int status;
    private ResponseData<Balance> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<Balance> getData() {
        return data;
    }
}
