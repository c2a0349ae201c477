package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.TransactionHistory;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetTranactionHistoryResponse {
    private int status;
    private ResponseData<TransactionHistory> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<TransactionHistory> getData() {
        return data;
    }
}
