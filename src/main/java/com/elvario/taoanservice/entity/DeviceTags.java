package com.elvario.taoanservice.entity;

/**
 * Describes the phone at registration: model, OS, screen resolution and device id.
 */
public class DeviceTags {
    private String phoneModel;
    private String os;
    private String resolution;
    private String deviceId;

    public DeviceTags(String phoneModel, String os, String resolution, String deviceId) {
        this.phoneModel = phoneModel;
        this.os = os;
        this.resolution = resolution;
        this.deviceId = deviceId;
    }
}
