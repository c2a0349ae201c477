/*
 * Holds one money transaction's category, trade number, time in epoch milliseconds and int amount.
 * Its fields are read through getters only.
 */
package com.milevan.medex.doctor.model;

/**
 * One money transaction; time in epoch ms.
 */
public class Transaction {
    private String category;
    private String trade_no;
    private long time;
    private int amount;

    public String getCategory() {
        return category;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public long getTime() {
        return time;
    }

    public int getAmount() {
        return amount;
    }
}
