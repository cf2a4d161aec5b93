/*
 * Setter-only detail record that keeps days and clock times apart: the day fields are
 * java.util.Date, while startTime and endTime are plain strings.
 */
package com.elvario.taoanservice.entity;

import java.util.ArrayList;
import java.util.Date;

/**
 * Sample activity (临保) detail built by TestTool.
 */
public class LinbaoDetailModel {
    private String name;
    /**
     * The Date fields store the caller's Date object, not a copy, so later changes to that object
     * show here.
     */
    private Date startDate;
    private Date endDate;
    private String startTime;
    private String endTime;
    /**
     * baoMingStartDate and baoMingEndDate form a second date pair, and as with startDate and
     * endDate, nothing checks that start comes before end.
     */
    private Date baoMingStartDate;
    private Date baoMingEndDate;
    private String address;
    private String imageUrl;
    /**
     * des, reason and status are free text and stay null until they are set.
     */
    private String des;
    private String reason;
    private String status;
    /**
     * skills keeps the caller's list by reference.
     */
    private ArrayList<String> skills;
    private String content;

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setBaoMingStartDate(Date baoMingStartDate) {
        this.baoMingStartDate = baoMingStartDate;
    }

    public void setBaoMingEndDate(Date baoMingEndDate) {
        this.baoMingEndDate = baoMingEndDate;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSkills(ArrayList<String> skills) {
        this.skills = skills;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
