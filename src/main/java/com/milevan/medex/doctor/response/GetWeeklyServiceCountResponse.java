package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.WeeklyServiceCount;

import java.util.List;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetWeeklyServiceCountResponse {
    private int status;
    private ResponseData<List<WeeklyServiceCount>> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<List<WeeklyServiceCount>> getData() {
        return data;
    }
}
