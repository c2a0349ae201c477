package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.PointExchangeRate;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetPointExchangeRateResponse {
    private int status;
    private PointExchangeRate data;

    public int getStatus() {
        return status;
    }

    public PointExchangeRate getData() {
        return data;
    }
}
