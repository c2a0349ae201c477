package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.DailyService;
import com.milevan.medex.doctor.model.ResponseData;

import java.util.List;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetDailyServiceResponse {
    private int status;
    private ResponseData<List<DailyService>> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<List<DailyService>> getData() {
        return data;
    }
}
