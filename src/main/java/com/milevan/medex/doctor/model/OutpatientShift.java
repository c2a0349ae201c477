package com.milevan.medex.doctor.model;

/**
 * Holds one outpatient shift: its id, the group it belongs to, start and end times as strings, a
 * numeric start date-time and an additional-registration count. It is accessed only through plain
 * getters and setters.
 */
public class OutpatientShift {
    /**
     * Defaults to 0 when never set.
     */
    private int additionalRegistration;
    private String shiftId;
    private String shiftGroupId;
    private String startTime_str;
    private String endTime_str;
    /**
     * A long that defaults to 0 when never set. It is kept separate from the string start time,
     * and neither value is derived from the other here.
     */
    private long start_date_time;

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getShiftGroupId() {
        return shiftGroupId;
    }

    public void setShiftGroupId(String shiftGroupId) {
        this.shiftGroupId = shiftGroupId;
    }

    public String getStartTime_str() {
        return startTime_str;
    }

    public void setStartTime_str(String startTime_str) {
        this.startTime_str = startTime_str;
    }

    public String getEndTime_str() {
        return endTime_str;
    }

    public void setEndTime_str(String endTime_str) {
        this.endTime_str = endTime_str;
    }

    public int getAdditionalRegistration() {
        return additionalRegistration;
    }

    public void setAdditionalRegistration(int additionalRegistration) {
        this.additionalRegistration = additionalRegistration;
    }

    public long getStart_date_time() {
        return start_date_time;
    }

    public void setStart_date_time(long start_date_time) {
        this.start_date_time = start_date_time;
    }
}
