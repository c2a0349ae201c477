package com.milevan.medex.doctor.model;

import java.util.List;

/**
 * Wraps a list of PicEntitry items and stores and returns that same list reference.
 */
public class DoctorImage {
    private List<PicEntitry> data;

    public List<PicEntitry> getData() {
        return data;
    }

    public void setData(List<PicEntitry> data) {
        this.data = data;
    }
}
