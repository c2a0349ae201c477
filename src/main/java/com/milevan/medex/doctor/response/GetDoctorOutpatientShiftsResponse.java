package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.OutpatientShift;
import com.milevan.medex.doctor.model.ResponseData;

import java.util.ArrayList;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetDoctorOutpatientShiftsResponse {
    private int status;
    private ResponseData<ArrayList<OutpatientShift>> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<ArrayList<OutpatientShift>> getData() {
        return data;
    }
}
