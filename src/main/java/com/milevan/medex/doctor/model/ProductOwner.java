/*
 * Holds an expert's name, title, departments and hospital as plain strings. It has getters only,
 * so the values come from however the object was filled.
 */
package com.milevan.medex.doctor.model;

/**
 * The expert who owns a product.
 */
public class ProductOwner {
    private String name;
    private String doctorTitle;
    private String referDepartments;
    private String referHospital;

    public String getName() {
        return name;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public String getReferDepartments() {
        return referDepartments;
    }

    public String getReferHospital() {
        return referHospital;
    }
}
