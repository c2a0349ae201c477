package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.ResponseData;
import com.milevan.medex.doctor.model.ScheduleData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetScheduleItemResponse {
    private int status;
    private ResponseData<ScheduleData> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<ScheduleData> getData() {
        return data;
    }
}
