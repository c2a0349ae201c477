/*
 * Wraps the list of money transactions, which stays null unless the object was filled.
 */
package com.milevan.medex.doctor.model;

import java.util.List;

/**
 * A doctor's money transactions.
 */
public class TransactionHistory {
    private List<Transaction> records;

    public List<Transaction> getRecords() {
        return records;
    }
}
