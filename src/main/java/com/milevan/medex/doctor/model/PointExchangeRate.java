package com.milevan.medex.doctor.model;

/**
 * How many raw server units make one coin.
 */
public class PointExchangeRate {
    private int code;
    private int rate;

    public int getCode() {
        return code;
    }

    public int getRate() {
        return rate;
    }
}
