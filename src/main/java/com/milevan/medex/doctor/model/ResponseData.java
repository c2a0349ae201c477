package com.milevan.medex.doctor.model;

/**
 * The data part of every answer: code 0 is success, any other code names the failure.
 * information holds the payload; token comes only with a login.
 */
public class ResponseData<T> {
    private int code;
    private T information;
    private String token;

    public int getCode() {
        return code;
    }

    public T getInformation() {
        return information;
    }

    public String getToken() {
        return token;
    }
}
