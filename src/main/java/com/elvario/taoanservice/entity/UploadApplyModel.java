/*
 * Holds a record of id numbers, names, contact text, image URLs, timestamps, flags, chosen service
 * areas, service types and skills, and one work type, and moves it between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair: the constructor must read
 * every field in exactly the order it was written. That order is the declaration order, except
 * that the three lists are written before id. The list elements and the work type serialize
 * themselves through their own writeToParcel and CREATOR, so changing any of those classes also
 * changes this parcel's layout.
 */
package com.elvario.taoanservice.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UploadApplyModel implements Parcelable {

    /**
     * Declared first but parceled fourth, right after the three lists.
     */
    private int id;
    /**
     * Each list is parceled with writeTypedList and rebuilt with its element type's CREATOR. A
     * null list is written with length -1 and comes back null, while an empty list comes back
     * empty.
     */
    private ArrayList<ServiceArea> applyServiceAreas;
    private ArrayList<ServiceTypeModel> applyServiceType;
    private ArrayList<SkillModel> applySkills;
    private String certificatesImageUrl;
    private String certificatesNumber;
    private int companyId;
    private String draft;
    private String driverLicenseImageUrl;
    private String driverLicenseSideImageUrl;
    private String enabledTimestamp;
    private String fullName;
    private String gender;
    /**
     * The only boolean field. It is parceled as one byte, 1 or 0.
     */
    private boolean hasEbike;
    private String idcardBackImageUrl;
    private String idcardFrontImageUrl;
    private String idcardInHandImageUrl;
    private String idcardNo;
    /**
     * Kept as text rather than a boolean, so it is parceled with writeString and any value, null
     * included, comes back unchanged.
     */
    private String isVeteran;
    private String mobile;
    private String no;
    private String personIdImageUrl;
    private String staffLevel;
    private String verifiedTimestamp;
    private String veteranImageUrl;
    /**
     * Parceled with writeParcelable, which also records the class name. A null work type
     * round-trips as null.
     */
    private WorkTypeModel workType;

    private String idFaceUrl;//身份证与脸部截图
    private int unreadMessages;//未读消息数量
    private String companyName;//所属公司名称
    private String staffLevelImageUrl;
    private String onlineState;//跟单人在线状态

    public String getOnlineState() {
        return onlineState;
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }


    /**
     * Leaves every reference field null, the ints 0 and hasEbike false, for callers to fill
     * through the setters.
     */
    public UploadApplyModel() {
    }


    /**
     * The list getters and setters hand over the ArrayList reference itself, so edits made through
     * a returned list show up in this object.
     */
    public ArrayList<ServiceArea> getApplyServiceAreas() {
        return applyServiceAreas;
    }

    public void setApplyServiceAreas(ArrayList<ServiceArea> applyServiceAreas) {
        this.applyServiceAreas = applyServiceAreas;
    }

    public ArrayList<ServiceTypeModel> getApplyServiceType() {
        return applyServiceType;
    }

    public void setApplyServiceType(ArrayList<ServiceTypeModel> applyServiceType) {
        this.applyServiceType = applyServiceType;
    }

    public ArrayList<SkillModel> getApplySkills() {
        return applySkills;
    }

    public void setApplySkills(ArrayList<SkillModel> applySkills) {
        this.applySkills = applySkills;
    }

    public String getCertificatesImageUrl() {
        return certificatesImageUrl;
    }

    public void setCertificatesImageUrl(String certificatesImageUrl) {
        this.certificatesImageUrl = certificatesImageUrl;
    }

    public String getCertificatesNumber() {
        return certificatesNumber;
    }

    public void setCertificatesNumber(String certificatesNumber) {
        this.certificatesNumber = certificatesNumber;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getDriverLicenseImageUrl() {
        return driverLicenseImageUrl;
    }

    public void setDriverLicenseImageUrl(String driverLicenseImageUrl) {
        this.driverLicenseImageUrl = driverLicenseImageUrl;
    }

    public String getDriverLicenseSideImageUrl() {
        return driverLicenseSideImageUrl;
    }

    public void setDriverLicenseSideImageUrl(String driverLicenseSideImageUrl) {
        this.driverLicenseSideImageUrl = driverLicenseSideImageUrl;
    }

    public String getEnabledTimestamp() {
        return enabledTimestamp;
    }

    public void setEnabledTimestamp(String enabledTimestamp) {
        this.enabledTimestamp = enabledTimestamp;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isHasEbike() {
        return hasEbike;
    }

    public void setHasEbike(boolean hasEbike) {
        this.hasEbike = hasEbike;
    }

    public String getIdcardBackImageUrl() {
        return idcardBackImageUrl;
    }

    public void setIdcardBackImageUrl(String idcardBackImageUrl) {
        this.idcardBackImageUrl = idcardBackImageUrl;
    }

    public String getIdcardFrontImageUrl() {
        return idcardFrontImageUrl;
    }

    public void setIdcardFrontImageUrl(String idcardFrontImageUrl) {
        this.idcardFrontImageUrl = idcardFrontImageUrl;
    }

    public String getIdcardInHandImageUrl() {
        return idcardInHandImageUrl;
    }

    public void setIdcardInHandImageUrl(String idcardInHandImageUrl) {
        this.idcardInHandImageUrl = idcardInHandImageUrl;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public String getIsVeteran() {
        return isVeteran;
    }

    public void setIsVeteran(String isVeteran) {
        this.isVeteran = isVeteran;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getPersonIdImageUrl() {
        return personIdImageUrl;
    }

    public void setPersonIdImageUrl(String personIdImageUrl) {
        this.personIdImageUrl = personIdImageUrl;
    }

    public String getStaffLevel() {
        return staffLevel;
    }

    public void setStaffLevel(String staffLevel) {
        this.staffLevel = staffLevel;
    }

    public String getVerifiedTimestamp() {
        return verifiedTimestamp;
    }

    public void setVerifiedTimestamp(String verifiedTimestamp) {
        this.verifiedTimestamp = verifiedTimestamp;
    }

    public String getVeteranImageUrl() {
        return veteranImageUrl;
    }

    public void setVeteranImageUrl(String veteranImageUrl) {
        this.veteranImageUrl = veteranImageUrl;
    }

    public WorkTypeModel getWorkType() {
        return workType;
    }

    public void setWorkType(WorkTypeModel workType) {
        this.workType = workType;
    }

    public String getIdFaceUrl() {
        return idFaceUrl;
    }

    public void setIdFaceUrl(String idFaceUrl) {
        this.idFaceUrl = idFaceUrl;
    }

    public int getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(int unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getStaffLevelImageUrl() {
        return staffLevelImageUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStaffLevelImageUrl(String staffLevelImageUrl) {
        this.staffLevelImageUrl = staffLevelImageUrl;
    }

    /**
     * Returns no flags, since none of the written values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * To add a field, put one write here and one matching read at the same position in the
     * constructor. An extra, missing or reordered read shifts every value that follows it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.applyServiceAreas);
        dest.writeTypedList(this.applyServiceType);
        dest.writeTypedList(this.applySkills);
        dest.writeInt(this.id);
        dest.writeString(this.certificatesImageUrl);
        dest.writeString(this.certificatesNumber);
        dest.writeInt(this.companyId);
        dest.writeString(this.draft);
        dest.writeString(this.driverLicenseImageUrl);
        dest.writeString(this.driverLicenseSideImageUrl);
        dest.writeString(this.enabledTimestamp);
        dest.writeString(this.fullName);
        dest.writeString(this.gender);
        // A boolean has no direct write here, so it goes out as a byte, 1 for true and 0 for
        // false.
        dest.writeByte(this.hasEbike ? (byte) 1 : (byte) 0);
        dest.writeString(this.idcardBackImageUrl);
        dest.writeString(this.idcardFrontImageUrl);
        dest.writeString(this.idcardInHandImageUrl);
        dest.writeString(this.idcardNo);
        dest.writeString(this.isVeteran);
        dest.writeString(this.mobile);
        dest.writeString(this.no);
        dest.writeString(this.personIdImageUrl);
        dest.writeString(this.staffLevel);
        dest.writeString(this.verifiedTimestamp);
        dest.writeString(this.veteranImageUrl);
        // Passes the caller's flags on, so the nested work type is written under the same flags as
        // this object.
        dest.writeParcelable(this.workType, flags);
        dest.writeString(this.idFaceUrl);
        dest.writeInt(this.unreadMessages);
        dest.writeString(this.companyName);
        dest.writeString(this.staffLevelImageUrl);
        dest.writeString(this.onlineState);
    }

    /**
     * Mirrors writeToParcel step for step, so the lists, id and remaining fields line up with what
     * was written.
     */
    protected UploadApplyModel(Parcel in) {
        // createTypedArrayList returns null when it meets the stored length -1, which restores a
        // list that was null when written.
        this.applyServiceAreas = in.createTypedArrayList(ServiceArea.CREATOR);
        this.applyServiceType = in.createTypedArrayList(ServiceTypeModel.CREATOR);
        this.applySkills = in.createTypedArrayList(SkillModel.CREATOR);
        this.id = in.readInt();
        this.certificatesImageUrl = in.readString();
        this.certificatesNumber = in.readString();
        this.companyId = in.readInt();
        this.draft = in.readString();
        this.driverLicenseImageUrl = in.readString();
        this.driverLicenseSideImageUrl = in.readString();
        this.enabledTimestamp = in.readString();
        this.fullName = in.readString();
        this.gender = in.readString();
        // Any nonzero byte becomes true, matching the 1 written for true.
        this.hasEbike = in.readByte() != 0;
        this.idcardBackImageUrl = in.readString();
        this.idcardFrontImageUrl = in.readString();
        this.idcardInHandImageUrl = in.readString();
        this.idcardNo = in.readString();
        this.isVeteran = in.readString();
        this.mobile = in.readString();
        this.no = in.readString();
        this.personIdImageUrl = in.readString();
        this.staffLevel = in.readString();
        this.verifiedTimestamp = in.readString();
        this.veteranImageUrl = in.readString();
        // WorkTypeModel's class loader lets readParcelable resolve the class name that
        // writeParcelable stored. A loader that cannot see the app's classes would fail to find
        // it.
        this.workType = in.readParcelable(WorkTypeModel.class.getClassLoader());
        this.idFaceUrl = in.readString();
        this.unreadMessages = in.readInt();
        this.companyName = in.readString();
        this.staffLevelImageUrl = in.readString();
        this.onlineState = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances from a parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<UploadApplyModel> CREATOR = new Creator<UploadApplyModel>() {
        @Override
        public UploadApplyModel createFromParcel(Parcel source) {
            return new UploadApplyModel(source);
        }

        @Override
        public UploadApplyModel[] newArray(int size) {
            return new UploadApplyModel[size];
        }
    };
}
