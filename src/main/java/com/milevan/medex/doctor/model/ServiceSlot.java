/*
 * Holds one clinic slot's id, its start and end times as strings, and its place counts. It is
 * Serializable, so it can travel in an Intent or Bundle.
 */
package com.milevan.medex.doctor.model;

import java.io.Serializable;

/**
 * A slot of a special clinic; the times are yyyy-MM-dd HH:mm:ss.
 */
public class ServiceSlot implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String startTime;
    private String endTime;
    private int numTotal;
    /**
     * Places still free out of numTotal. For example, 10 total with 3 remaining means 7 are
     * booked.
     */
    private int numRemain;

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getNumTotal() {
        return numTotal;
    }

    public int getNumRemain() {
        return numRemain;
    }
}
