/*
 * Describes one week of an expert's service for a product: its week number, start and end strings,
 * its place count and the place numbers already taken. It is Serializable, so it can travel in an
 * Intent.
 */
package com.milevan.medex.doctor.model;

import java.io.Serializable;

/**
 * One week of an expert's service: its places, and the 1-based numbers already taken.
 */
public class WeeklyServiceCount implements Serializable {
    private static final long serialVersionUID = 1L;
    private int weekOfYear;
    private String startTime_str;
    private String endTime_str;
    private int serviceCount;
    /**
     * Place numbers start at 1. For example, serviceCount 5 with {1, 3} taken leaves places 2, 4
     * and 5 free.
     */
    private int[] numSelected;
    private String productId;
    private String pcname;

    public int getWeekOfYear() {
        return weekOfYear;
    }

    public String getStartTime_str() {
        return startTime_str;
    }

    public String getEndTime_str() {
        return endTime_str;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public int[] getNumSelected() {
        return numSelected;
    }

    public String getProductId() {
        return productId;
    }

    public String getPcname() {
        return pcname;
    }
}
