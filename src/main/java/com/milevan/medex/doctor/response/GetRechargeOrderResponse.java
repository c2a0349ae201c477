package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.RechargeOrder;
import com.milevan.medex.doctor.model.ResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetRechargeOrderResponse {
    private int status;
    private ResponseData<RechargeOrder> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<RechargeOrder> getData() {
        return data;
    }
}
