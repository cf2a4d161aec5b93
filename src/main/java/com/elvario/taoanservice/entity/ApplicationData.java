/*
 * Holds one record of audit, creation, identity, company, work-region, document-link and skill
 * fields, and lets it travel between Android components as a Parcelable. Values arrive either
 * through the setters or from a Parcel. writeToParcel flattens every field in one fixed sequence.
 * The protected Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence. The two methods must stay in step: adding, removing or reordering a field in one
 * without the other shifts every later read onto the wrong value.
 */
package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ApplicationData implements Parcelable {

    /**
     * Int fields such as this start at 0 and keep 0 through a parcel round trip, so an unset value
     * and a real zero look the same.
     */
    private int auditBy;
    private String auditByName;
    private String auditMessage;
    private String auditState;
    private String auditStateDesc;
    /**
     * Timestamps are kept as plain strings; nothing here parses or checks their format, and
     * writeString and readString copy them through unchanged.
     */
    private String auditTimestamp;
    private String companyAuthorizationLetterUrl;
    private String companyBusinessLicenseUrl;
    private String companyName;
    private String companyNo;
    private int createdBy;
    private String createdByName;
    private String createdTime;
    /**
     * Parceled as one byte, 1 for true and 0 for false.
     */
    private boolean enabled;
    private String faceRecongizedResultUrl;
    private int id;
    /**
     * The three ID card image links and the number are written and read as four consecutive
     * strings: back, front, in hand, then number.
     */
    private String idcardBackUrl;
    private String idcardFrontUrl;
    private String idcardInHandUrl;
    private String idcardNo;
    private int modifiedBy;
    private String modifiedTime;
    private String realName;
    private String state;
    private String stateDesc;
    /**
     * Carried as a plain int with no check or increment anywhere in this class; it changes only
     * through setVersion or a parcel read.
     */
    private int version;
    private int workerId;
    /**
     * Held as a String, not a number, and parceled with writeString like the other text fields.
     */
    private String workingYears;
    private String workingArea;
    private String workingCity;
    private String workingProvince;
    /**
     * Written to the parcel right after workingProvince and before armyUrl, matching its place in
     * the read sequence.
     */
    private String personalUrl;
    //军人卡
    private String armyUrl;
    //是否是军人
    private boolean isArmy;
    //性别
    private String sex;
    //人员类别
    private String personType;
    //保安证
    private String baoanCardId;
    //保安证照片
    private String baoanCardIdUrl;
    //保安员级别
    private String baoanLevel;
    //接单区域
    private ArrayList<String> workingAreas;
    //服务类别
    private ArrayList<String> serviceTypes;
    //持有特殊技能
    private ArrayList<String> skills;
    //驾驶证
    private String driverCard1Url;
    /**
     * The two driver card links are written and read as consecutive strings, card 1 first.
     */
    private String driverCard2Url;

    //是否有电动车
    private boolean hasElectricBike;

    /**
     * Leaves every field at its Java default: ints 0, booleans false, strings and lists null.
     */
    public ApplicationData() {
    }

    public int getAuditBy() {
        return auditBy;
    }

    public void setAuditBy(int auditBy) {
        this.auditBy = auditBy;
    }

    public String getAuditByName() {
        return auditByName;
    }

    public void setAuditByName(String auditByName) {
        this.auditByName = auditByName;
    }

    public String getAuditMessage() {
        return auditMessage;
    }

    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }

    public String getAuditState() {
        return auditState;
    }

    public void setAuditState(String auditState) {
        this.auditState = auditState;
    }

    public String getAuditStateDesc() {
        return auditStateDesc;
    }

    public void setAuditStateDesc(String auditStateDesc) {
        this.auditStateDesc = auditStateDesc;
    }

    public String getCompanyAuthorizationLetterUrl() {
        return companyAuthorizationLetterUrl;
    }

    public void setCompanyAuthorizationLetterUrl(
            String companyAuthorizationLetterUrl) {
        this.companyAuthorizationLetterUrl = companyAuthorizationLetterUrl;
    }

    public String getCompanyBusinessLicenseUrl() {
        return companyBusinessLicenseUrl;
    }

    public void setCompanyBusinessLicenseUrl(String companyBusinessLicenseUrl) {
        this.companyBusinessLicenseUrl = companyBusinessLicenseUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyNo() {
        return companyNo;
    }

    public void setCompanyNo(String companyNo) {
        this.companyNo = companyNo;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getFaceRecongizedResultUrl() {
        return faceRecongizedResultUrl;
    }

    public void setFaceRecongizedResultUrl(String faceRecongizedResultUrl) {
        this.faceRecongizedResultUrl = faceRecongizedResultUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdcardBackUrl() {
        return idcardBackUrl;
    }

    public void setIdcardBackUrl(String idcardBackUrl) {
        this.idcardBackUrl = idcardBackUrl;
    }

    public String getIdcardFrontUrl() {
        return idcardFrontUrl;
    }

    public void setIdcardFrontUrl(String idcardFrontUrl) {
        this.idcardFrontUrl = idcardFrontUrl;
    }

    public String getIdcardInHandUrl() {
        return idcardInHandUrl;
    }

    public void setIdcardInHandUrl(String idcardInHandUrl) {
        this.idcardInHandUrl = idcardInHandUrl;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public int getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(int modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getWorkerId() {
        return workerId;
    }

    public void setWorkerId(int workerId) {
        this.workerId = workerId;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public void setWorkingYears(String workingYears) {
        this.workingYears = workingYears;
    }

    public String getWorkingArea() {
        return workingArea;
    }

    public void setWorkingArea(String workingArea) {
        this.workingArea = workingArea;
    }

    public String getWorkingCity() {
        return workingCity;
    }

    public void setWorkingCity(String workingCity) {
        this.workingCity = workingCity;
    }

    public String getWorkingProvince() {
        return workingProvince;
    }

    public void setWorkingProvince(String workingProvince) {
        this.workingProvince = workingProvince;
    }

    public String getAuditTimestamp() {
        return auditTimestamp;
    }

    public void setAuditTimestamp(String auditTimestamp) {
        this.auditTimestamp = auditTimestamp;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getArmyUrl() {
        return armyUrl;
    }

    public void setArmyUrl(String armyUrl) {
        this.armyUrl = armyUrl;
    }

    /**
     * The getter and setter for the army flag are named isArmy and setArmy; both touch the isArmy
     * field.
     */
    public boolean isArmy() {
        return isArmy;
    }

    public void setArmy(boolean army) {
        isArmy = army;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getBaoanCardId() {
        return baoanCardId;
    }

    public void setBaoanCardId(String baoanCardId) {
        this.baoanCardId = baoanCardId;
    }

    public String getBaoanCardIdUrl() {
        return baoanCardIdUrl;
    }

    public void setBaoanCardIdUrl(String baoanCardIdUrl) {
        this.baoanCardIdUrl = baoanCardIdUrl;
    }

    public String getBaoanLevel() {
        return baoanLevel;
    }

    public void setBaoanLevel(String baoanLevel) {
        this.baoanLevel = baoanLevel;
    }

    /**
     * Returns the stored list itself, not a copy, and null if none was set or the parcel carried a
     * null list.
     */
    public ArrayList<String> getWorkingAreas() {
        return workingAreas;
    }

    /**
     * Keeps the caller's list by reference, so later edits to that list appear here and in the
     * next writeToParcel.
     */
    public void setWorkingAreas(ArrayList<String> workingAreas) {
        this.workingAreas = workingAreas;
    }

    public ArrayList<String> getServiceTypes() {
        return serviceTypes;
    }

    public void setServiceTypes(ArrayList<String> serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    public ArrayList<String> getSkills() {
        return skills;
    }

    public void setSkills(ArrayList<String> skills) {
        this.skills = skills;
    }

    public String getDriverCard1Url() {
        return driverCard1Url;
    }

    public void setDriverCard1Url(String driverCard1Url) {
        this.driverCard1Url = driverCard1Url;
    }

    public String getDriverCard2Url() {
        return driverCard2Url;
    }

    public void setDriverCard2Url(String driverCard2Url) {
        this.driverCard2Url = driverCard2Url;
    }

    public boolean isHasElectricBike() {
        return hasElectricBike;
    }

    public void setHasElectricBike(boolean hasElectricBike) {
        this.hasElectricBike = hasElectricBike;
    }

    public String getPersonalUrl() {
        return personalUrl;
    }

    public void setPersonalUrl(String personalUrl) {
        this.personalUrl = personalUrl;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; the field must stay
     * public, static and named CREATOR for unmarshalling to find it.
     */
    public static final Creator<ApplicationData> CREATOR = new Creator<ApplicationData>() {
        @Override
        public ApplicationData createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the parcel in the exact order
            // writeToParcel produced.
            return new ApplicationData(source);
        }

        @Override
        public ApplicationData[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new ApplicationData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the flattened form carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Starts the fixed write sequence; each write here is paired with the read at the same
        // position in the Parcel constructor, so the first int written is the first int read.
        dest.writeInt(this.auditBy);
        dest.writeString(this.auditByName);
        dest.writeString(this.auditMessage);
        dest.writeString(this.auditState);
        dest.writeString(this.auditStateDesc);
        dest.writeString(this.auditTimestamp);
        dest.writeString(this.companyAuthorizationLetterUrl);
        dest.writeString(this.companyBusinessLicenseUrl);
        dest.writeString(this.companyName);
        dest.writeString(this.companyNo);
        dest.writeInt(this.createdBy);
        dest.writeString(this.createdByName);
        dest.writeString(this.createdTime);
        // The flag is stored as a byte: true writes 1, false writes 0.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.faceRecongizedResultUrl);
        dest.writeInt(this.id);
        dest.writeString(this.idcardBackUrl);
        dest.writeString(this.idcardFrontUrl);
        dest.writeString(this.idcardInHandUrl);
        dest.writeString(this.idcardNo);
        dest.writeInt(this.modifiedBy);
        // modifiedTime goes here, after modifiedBy, even though its getter and setter sit apart
        // from the other time fields; only the write order counts for the parcel.
        dest.writeString(this.modifiedTime);
        dest.writeString(this.realName);
        dest.writeString(this.state);
        dest.writeString(this.stateDesc);
        dest.writeInt(this.version);
        dest.writeInt(this.workerId);
        dest.writeString(this.workingYears);
        dest.writeString(this.workingArea);
        dest.writeString(this.workingCity);
        dest.writeString(this.workingProvince);
        dest.writeString(this.personalUrl);
        dest.writeString(this.armyUrl);
        // The army flag follows armyUrl in both sequences and uses the same 1-or-0 byte encoding
        // as enabled.
        dest.writeByte(this.isArmy ? (byte) 1 : (byte) 0);
        dest.writeString(this.sex);
        dest.writeString(this.personType);
        dest.writeString(this.baoanCardId);
        dest.writeString(this.baoanCardIdUrl);
        dest.writeString(this.baoanLevel);
        // writeStringList records the list length and then each string; a null list is written as
        // length -1, so the three lists keep their order and nullness.
        dest.writeStringList(this.workingAreas);
        dest.writeStringList(this.serviceTypes);
        dest.writeStringList(this.skills);
        dest.writeString(this.driverCard1Url);
        dest.writeString(this.driverCard2Url);
        // Last value written; anything added after it must be read after hasElectricBike in the
        // constructor too.
        dest.writeByte(this.hasElectricBike ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; a mismatch in position or type
     * makes each later value come from the wrong slot, for example a string read where an int was
     * written.
     */
    protected ApplicationData(Parcel in) {
        this.auditBy = in.readInt();
        this.auditByName = in.readString();
        this.auditMessage = in.readString();
        this.auditState = in.readString();
        this.auditStateDesc = in.readString();
        this.auditTimestamp = in.readString();
        this.companyAuthorizationLetterUrl = in.readString();
        this.companyBusinessLicenseUrl = in.readString();
        this.companyName = in.readString();
        this.companyNo = in.readString();
        this.createdBy = in.readInt();
        this.createdByName = in.readString();
        this.createdTime = in.readString();
        // Any nonzero byte becomes true; with the 1 or 0 written above, enabled true writes 1 and
        // reads back true.
        this.enabled = in.readByte() != 0;
        this.faceRecongizedResultUrl = in.readString();
        this.id = in.readInt();
        this.idcardBackUrl = in.readString();
        this.idcardFrontUrl = in.readString();
        this.idcardInHandUrl = in.readString();
        this.idcardNo = in.readString();
        this.modifiedBy = in.readInt();
        this.modifiedTime = in.readString();
        this.realName = in.readString();
        this.state = in.readString();
        this.stateDesc = in.readString();
        this.version = in.readInt();
        this.workerId = in.readInt();
        this.workingYears = in.readString();
        this.workingArea = in.readString();
        this.workingCity = in.readString();
        this.workingProvince = in.readString();
        this.personalUrl = in.readString();
        this.armyUrl = in.readString();
        // Same byte decoding as enabled, so the army flag survives the round trip.
        this.isArmy = in.readByte() != 0;
        this.sex = in.readString();
        this.personType = in.readString();
        this.baoanCardId = in.readString();
        this.baoanCardIdUrl = in.readString();
        this.baoanLevel = in.readString();
        // createStringArrayList reads the length first: -1 gives null, 0 gives an empty list, and
        // n gives a new ArrayList of n strings, matching writeStringList above.
        this.workingAreas = in.createStringArrayList();
        this.serviceTypes = in.createStringArrayList();
        this.skills = in.createStringArrayList();
        this.driverCard1Url = in.readString();
        this.driverCard2Url = in.readString();
        // Final read, mirroring the last byte written by writeToParcel.
        this.hasElectricBike = in.readByte() != 0;
    }
}
