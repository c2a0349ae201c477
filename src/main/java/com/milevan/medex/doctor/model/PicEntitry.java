package com.milevan.medex.doctor.model;

import java.io.Serializable;

/**
 * An image on the server: its large and middle-sized URLs, and the type the app files it under.
 */
public class PicEntitry implements Serializable {
    private static final long serialVersionUID = 1L;
    private String type;
    private String large;
    private String middle;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLarge() {
        return large;
    }

    public String getMiddle() {
        return middle;
    }
}
