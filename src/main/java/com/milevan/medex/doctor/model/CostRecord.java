package com.milevan.medex.doctor.model;

/**
 * One entry of the coin history; amount is in raw units and time in epoch ms.
 */
public class CostRecord {
    private String category;
    private String orderId;
    private long time;
    private int amount;

    public String getCategory() {
        return category;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getTime() {
        return time;
    }

    public int getAmount() {
        return amount;
    }
}
