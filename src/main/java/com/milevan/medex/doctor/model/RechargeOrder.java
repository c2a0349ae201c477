package com.milevan.medex.doctor.model;

/**
 * An order the server opened for a payment through Alipay.
 */
public class RechargeOrder {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
