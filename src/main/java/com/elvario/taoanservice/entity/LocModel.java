package com.elvario.taoanservice.entity;

/**
 * Sign-in / sign-out record for an activity: where the device is, and state "1" (sign in) or
 * "2" (sign out).
 */
public class LocModel {
    private int activityId;
    private String state;
    private double lat;
    private double lng;
    private String address;
    private String deviceNo;

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
