/*
 * Holds one booked service as it arrives: ids, status, dates and times as strings, a payment flag,
 * and nested product, patient and owner objects. Every member is a private field read through a
 * getter.
 */
package com.milevan.medex.doctor.model;

/**
 * A booked service: its product, the patient it is for and the expert who owns it.
 */
public class Order {
    /**
     * No constructor or setter assigns these fields. Each getter returns null, false or whatever
     * value filled the object, so callers must handle a missing nested object or string.
     */
    private String orderId;
    private String status;
    private String pcname;
    private boolean payByPatient;
    private String date_str;
    private String startTime;
    private String endTime;
    private String startDate;
    private String endDate;
    private String confirmedTime;
    private String confirmedLocation;
    private Product product;
    private PatientSnapshot patient;
    private ProductOwner owner;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getPcname() {
        return pcname;
    }

    public boolean isPayByPatient() {
        return payByPatient;
    }

    public String getDate_str() {
        return date_str;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getConfirmedTime() {
        return confirmedTime;
    }

    public String getConfirmedLocation() {
        return confirmedLocation;
    }

    public Product getProduct() {
        return product;
    }

    public PatientSnapshot getPatient() {
        return patient;
    }

    public ProductOwner getOwner() {
        return owner;
    }
}
