/*
 * Wraps the coin history's record list, which is null unless the object was filled.
 */
package com.milevan.medex.doctor.model;

import java.util.List;

/**
 * A doctor's coin history.
 */
public class ScoreHistory {
    private List<CostRecord> records;

    public List<CostRecord> getRecords() {
        return records;
    }
}
