/*
 * Serializable doctor profile that extends Account with practice, education, contact and status
 * fields. The fields are reached through plain accessors. getDocotrInfo is the one derived view:
 * it joins a fixed label to each value for display. UserInfoFragment receives a Doctor either as
 * an intent extra or inside a server response. It shows the first 17 entries of that display
 * array. Name, type, gender and remark are read through getters declared outside this class.
 */
package com.milevan.medex.doctor.model;

import java.io.Serializable;

public class Doctor extends Account implements Serializable {

    /**
     * A fixed serialization id lets an instance written into an Intent extra be read back by
     * getSerializableExtra. This holds as long as the class shape stays compatible.
     */
    private static final long serialVersionUID = 5362143703295276770L;
    private String referHospital;// 执业医院;
    /**
     * The array forms sit beside the single-string forms of hospital, departments, academic
     * positions and specialties. getDocotrInfo uses only the string forms.
     */
    private String[] referHospital_array;
    private String referDepartments;// 所属科室;
    private String sub_refer_departments;//子科室;
    private String[] sub_refer_departments_array;
    private String[] referDepartments_array;
    private String school;// 最高学历毕业院校;
    private String education;// 最高学历;
    private String doctorPosition;// 职务;
    private String doctorTitle;// 职称;
    private String academicPositions;// 学术职务
    private String[] academicPositions_array;
    private String specialties;// 专长;
    private String[] specialties_array;
    private String departPhone;
    private String telePhone;// 移动电话;
    private String email;// 电子邮箱;
    private String weixinNum;// 微信号码;
    private String qqNum;// QQ号码;
    private String invitationCode;//邀请码
    private boolean isFav;
    //身份证
    private String identityID;
    /**
     * Defaults to false until setAuth is called.
     */
    private boolean auth = false;

    /**
     * Builds a 20-slot array, filling only indices 0 to 16; slots 17 to 19 stay null. Each entry
     * is a label followed by the value. A null value prints as the text "null", so an unset email
     * gives "电子邮件：null". Callers depend on the index order, so changing it shifts every TextView
     * that UserInfoFragment fills.
     */
    public String[] getDocotrInfo() {
        String[] temp = new String[20];
        temp[0] = "医生姓名：" + getName();
        temp[1] = "类型：" + getType();
        temp[2] = "性别：" + getGender();
        temp[3] = "所属医院：" + getReferHospital();
        temp[4] = "所属科室：" + getReferDepartments();
        temp[5] = "最高学历毕业院校：" + getSchool();
        temp[6] = "最高学历：" + getEducation();
        temp[7] = "职务：" + getDoctorPosition();
        temp[8] = "职称：" + getDoctorTitle();
        temp[9] = "学术职位：" + getAcademicPositions();
        temp[10] = "专长：" + getSpecialties();
        temp[11] = "科室电话：" + getDepartPhone();
        temp[12] = "移动电话：" + getTelePhone();
        temp[13] = "电子邮件：" + getEmail();
        temp[14] = "微信号：" + getWeixinNum();
        temp[15] = "QQ号：" + getQqNum();
        temp[16] = "简介：" + getRemark();
        return temp;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getDepartPhone() {
        return departPhone;
    }

    public void setDepartPhone(String departPhone) {
        this.departPhone = departPhone;
    }

    public String getIdentityID() {
        return identityID;
    }

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getReferHospital() {
        return referHospital;
    }

    public void setReferHospital(String referHospital) {
        this.referHospital = referHospital;
    }

    public String[] getReferHospital_array() {
        return referHospital_array;
    }

    public void setReferHospital_array(String[] referHospital_array) {
        this.referHospital_array = referHospital_array;
    }

    public String getReferDepartments() {
        return referDepartments;
    }

    public void setReferDepartments(String referDepartments) {
        this.referDepartments = referDepartments;
    }

    public String[] getReferDepartments_array() {
        return referDepartments_array;
    }

    public void setReferDepartments_array(String[] referDepartments_array) {
        this.referDepartments_array = referDepartments_array;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getDoctorPosition() {
        return doctorPosition;
    }

    public void setDoctorPosition(String doctorPosition) {
        this.doctorPosition = doctorPosition;
    }

    public String getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(String doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public String getAcademicPositions() {
        return academicPositions;
    }

    public void setAcademicPositions(String academicPositions) {
        this.academicPositions = academicPositions;
    }

    public String[] getAcademicPositions_array() {
        return academicPositions_array;
    }

    public void setAcademicPositions_array(String[] academicPositions_array) {
        this.academicPositions_array = academicPositions_array;
    }

    public String getSpecialties() {
        return specialties;
    }

    public void setSpecialties(String specialties) {
        this.specialties = specialties;
    }

    public String[] getSpecialties_array() {
        return specialties_array;
    }

    public void setSpecialties_array(String[] specialties_array) {
        this.specialties_array = specialties_array;
    }

    public String getTelePhone() {
        return telePhone;
    }

    public void setTelePhone(String telePhone) {
        this.telePhone = telePhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWeixinNum() {
        return weixinNum;
    }

    public void setWeixinNum(String weixinNum) {
        this.weixinNum = weixinNum;
    }

    public String getQqNum() {
        return qqNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public boolean isFav() {
        return isFav;
    }

    /**
     * Getter and setter use the names isFav and setFav, while the field itself is also called
     * isFav.
     */
    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public String getSub_refer_departments() {
        return sub_refer_departments;
    }

    public void setSub_refer_departments(String sub_refer_departments) {
        this.sub_refer_departments = sub_refer_departments;
    }

    public String[] getSub_refer_departments_array() {
        return sub_refer_departments_array;
    }

    /**
     * Not used by getDocotrInfo, so changes to sub-departments do not appear in the 17-line
     * display.
     */
    public void setSub_refer_departments_array(
            String[] sub_refer_departments_array) {
        this.sub_refer_departments_array = sub_refer_departments_array;
    }
}
