package com.milevan.medex.doctor.model;

import java.util.List;

/**
 * The patient images sent to the server in one upload.
 */
public class PatientImage {
    private List<PicEntitry> data;

    public List<PicEntitry> getData() {
        return data;
    }

    public void setData(List<PicEntitry> data) {
        this.data = data;
    }
}
