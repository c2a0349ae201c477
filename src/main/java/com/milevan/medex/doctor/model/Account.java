package com.milevan.medex.doctor.model;

import java.io.Serializable;

/**
 * What every user account has, doctor or patient. accountId is the login name (the phone number).
 */
public class Account implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accountId;
    private String name;
    private String type;
    private String gender;
    private String remark;
    private PicEntitry headPic;

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getGender() {
        return gender;
    }

    public String getRemark() {
        return remark;
    }

    public PicEntitry getHeadPic() {
        return headPic;
    }
}
