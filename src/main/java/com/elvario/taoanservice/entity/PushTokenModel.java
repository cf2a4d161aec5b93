package com.elvario.taoanservice.entity;

/**
 * Body that uploads the push service token of this device.
 */
public class PushTokenModel {
    private String token;

    public PushTokenModel(String token) {
        this.token = token;
    }
}
