/*
 * Plain holder for an account's id, type and two integer balances, read and written only through
 * its getters and setters.
 */
package com.milevan.medex.doctor.model;

public class Balance {
    private String accountId;
    /**
     * An int field defaults to 0, so an unset point or score balance reads as 0 rather than null.
     */
    private int pointBalance;
    private int scoreBalance;
    private String type;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getPointBalance() {
        return pointBalance;
    }

    public void setPointBalance(int pointBalance) {
        this.pointBalance = pointBalance;
    }

    public int getScoreBalance() {
        return scoreBalance;
    }

    public void setScoreBalance(int scoreBalance) {
        this.scoreBalance = scoreBalance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
