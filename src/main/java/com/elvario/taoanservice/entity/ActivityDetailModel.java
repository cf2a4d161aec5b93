/*
 * Read-only holder of one activity's detail. Every field has a getter and none has a setter, so an
 * unset text field reads as null and an unset count reads as 0.
 */
package com.elvario.taoanservice.entity;

/**
 * Detail of one activity. Dates and times are display text, content is HTML. workersFlowState is
 * this worker's step in it: apply_unStart, apply, unPass, apply_wait, apply_finished, pass,
 * canceled, will_start, can_sign, can_sign_back, sign_back_finished or done.
 */
public class ActivityDetailModel {
    private String title;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String enrollStartTime;
    private String enrollEndTime;
    private String city;
    private String area;
    private String address;
    private String skillName;
    /**
     * applyNum and recruitNumber are plain counts with no check between them, so a pair such as 12
     * and 10 is returned exactly as it was set.
     */
    private int applyNum;
    private int recruitNumber;
    private String content;
    /**
     * Kept as raw text, not an enum, so any value that was set is returned unchanged, including
     * one outside the listed steps.
     */
    private String workersFlowState;
    /**
     * auditComment and stateRemark are free text and stay null unless they were set.
     */
    private String auditComment;
    private String stateRemark;

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEnrollStartTime() {
        return enrollStartTime;
    }

    public String getEnrollEndTime() {
        return enrollEndTime;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getSkillName() {
        return skillName;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public int getRecruitNumber() {
        return recruitNumber;
    }

    public String getContent() {
        return content;
    }

    public String getWorkersFlowState() {
        return workersFlowState;
    }

    public String getAuditComment() {
        return auditComment;
    }

    public String getStateRemark() {
        return stateRemark;
    }
}
