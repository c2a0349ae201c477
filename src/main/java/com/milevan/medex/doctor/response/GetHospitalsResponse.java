package com.milevan.medex.doctor.response;

import com.google.gson.JsonObject;
import com.milevan.medex.doctor.model.ResponseData;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetHospitalsResponse {
    private int status;
    private ResponseData<JsonObject> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<JsonObject> getData() {
        return data;
    }
}
