package com.milevan.medex.doctor.model;

/**
 * One medical record of a patient; time_str is yyyy-MM-dd HH:mm:ss.
 */
public class MedicalRecord {
    private String type;
    private String time_str;
    private String chronicler;
    private String content;

    public String getType() {
        return type;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getChronicler() {
        return chronicler;
    }

    public String getContent() {
        return content;
    }
}
