package com.milevan.medex.doctor.response;

import com.milevan.medex.doctor.model.Product;
import com.milevan.medex.doctor.model.ResponseData;

import java.util.List;

/**
 * Answer envelope: the data is read only when status is 0.
 */
public class GetDoctorServicesResponse {
    private int status;
    private ResponseData<List<Product>> data;

    public int getStatus() {
        return status;
    }

    public ResponseData<List<Product>> getData() {
        return data;
    }
}
