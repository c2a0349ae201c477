package com.milevan.medex.doctor.model;

import java.util.List;

/**
 * The certificate images a doctor has on file for real-name auth.
 */
public class DoctorAuthInfo {
    private List<PicEntitry> data;

    public List<PicEntitry> getData() {
        return data;
    }
}
