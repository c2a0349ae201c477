package com.milevan.medex.doctor.model;

import java.io.Serializable;

/**
 * A service an expert offers. Prices are in raw units; hiddenPrice 0 means a deposit of booking_price
 * is asked first, else the whole score_total_mark.
 */
public class Product implements Serializable {
    private static final long serialVersionUID = 1L;
    private String productId;
    private String pcname;
    private String hostName;
    private String description;
    private String note;
    private int hiddenPrice;
    private int booking_price;
    private int score_total_mark;
    private int score_returned_requester;

    public String getProductId() {
        return productId;
    }

    public String getPcname() {
        return pcname;
    }

    public String getHostName() {
        return hostName;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }

    public int getHiddenPrice() {
        return hiddenPrice;
    }

    public int getBooking_price() {
        return booking_price;
    }

    public int getScore_total_mark() {
        return score_total_mark;
    }

    public int getScore_returned_requester() {
        return score_returned_requester;
    }
}
