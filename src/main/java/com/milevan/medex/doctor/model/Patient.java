package com.milevan.medex.doctor.model;

import java.io.Serializable;

/**
 * A patient of the logged-in doctor. accountId is the patient's phone number. The get...Info
 * methods build the display lines of PatientDetailInfoActivity's five pages, "label：value" each;
 * a field that is not set shows as null, as Doctor.getDocotrInfo does.
 */
public class Patient implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accountId;
    private String name;
    private String gender;
    private String birthday;
    private String disease;
    private String[] patientLabels_array;
    private String identityID;
    private String address;
    private String familyName;
    private String familyRelation;
    private String familyPhone;
    private String ssType;
    private String ssNum;
    private String bloodType;
    private String allergies;

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDisease() {
        return disease;
    }

    public String[] getPatientLabels_array() {
        return patientLabels_array;
    }

    public String[] getBaseInfo() {
        return new String[] { "姓名：" + name, "性别：" + gender, "出生日期：" + birthday, "身份证号：" + identityID };
    }

    public String[] getContactInfo() {
        return new String[] { "手机号码：" + accountId, "住址：" + address };
    }

    public String[] getFamliyInfo() {
        return new String[] { "亲属姓名：" + familyName, "关系：" + familyRelation, "亲属电话：" + familyPhone };
    }

    public String[] getSSInfo() {
        return new String[] { "医保类型：" + ssType, "医保卡号：" + ssNum };
    }

    public String[] getHealthyInfo() {
        return new String[] { "诊断：" + disease, "血型：" + bloodType, "过敏史：" + allergies };
    }
}
