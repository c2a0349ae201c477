package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.PicEntitry;
import com.milevan.medex.doctor.model.ResponseData;

import java.util.List;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetPatientImageResponse {
    private int status;
    private ResponseData<List<PicEntitry>> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<List<PicEntitry>> getData() {
        return data;
    }
}
