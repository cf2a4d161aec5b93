/*
 * Plain holder for a record number, name, organisation, id number, years of work, a
 * face-recognition result URL and a float score, exposed only through getters and setters. Unlike
 * the Parcelable models in this package, it implements no interface.
 */
package com.elvario.taoanservice.entity;

public class WorkerInfo {
    private String archiveNo;//	archiveNo	编号
    private String realName;//	realName	人员名称
    private String companyName;//	companyName	人员所属机构
    private String idcardNo;//	idcardNo	身份证号
    /**
     * Held as a String, so any numeric use must parse it first.
     */
    private String workingYears;//	workingYears	从业年限
    private String faceRecongizedResultUrl;//人脸识别界面的URL地址
    /**
     * A float that stays 0.0 until set, whereas ImageCompareModel carries its score as a double.
     */
    private float score;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getArchiveNo() {
        return archiveNo;
    }

    public void setArchiveNo(String archiveNo) {
        this.archiveNo = archiveNo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public void setWorkingYears(String workingYears) {
        this.workingYears = workingYears;
    }

    public String getFaceRecongizedResultUrl() {
        return faceRecongizedResultUrl;
    }

    public void setFaceRecongizedResultUrl(String faceRecongizedResultUrl) {
        this.faceRecongizedResultUrl = faceRecongizedResultUrl;
    }
}
