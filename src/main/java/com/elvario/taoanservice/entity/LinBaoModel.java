/*
 * Setter-only list item: each of its thirteen fields is written through a setter and read by
 * nothing in the class, so it only carries the values handed to it.
 */
package com.elvario.taoanservice.entity;

import java.util.Date;

/**
 * Sample activity (临保) list item built by TestTool.
 */
public class LinBaoModel {
    /**
     * id is text here, unlike the int id of ActivityItem.
     */
    private String id;
    private String name;
    private String type;
    private String address;
    private String imageUrl;
    /**
     * startTime and endTime keep the caller's java.util.Date objects by reference, so changing a
     * Date after passing it in also changes the value stored here.
     */
    private Date startTime;
    private Date endTime;
    private String status;
    private String huoDongPersonStatus;
    /**
     * The four counts are independent ints with no check tying them together, such as passNum not
     * exceeding applyNum, and any unset count stays 0.
     */
    private int totalNum;
    private int applyNum;
    private int passNum;
    private int waitCheckNum;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setHuoDongPersonStatus(String huoDongPersonStatus) {
        this.huoDongPersonStatus = huoDongPersonStatus;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public void setPassNum(int passNum) {
        this.passNum = passNum;
    }

    public void setWaitCheckNum(int waitCheckNum) {
        this.waitCheckNum = waitCheckNum;
    }
}
