package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.Order;
import com.milevan.medex.doctor.model.ResponseData;

import java.util.ArrayList;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetOrderListResponse {
    private int status;
    private ResponseData<ArrayList<Order>> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<ArrayList<Order>> getData() {
        return data;
    }
}
