package com.milevan.medex.doctor.model;

/**
 * The patient of an order.
 */
public class PatientSnapshot {
    private String name;

    public String getName() {
        return name;
    }
}
