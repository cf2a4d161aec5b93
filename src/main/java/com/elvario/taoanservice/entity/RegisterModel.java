package com.elvario.taoanservice.entity;

/**
 * Request body with an SMS code, mobile and new password. Used for register (with deviceTags),
 * forgotten login password and wallet password reset (deviceTags left null).
 */
public class RegisterModel {
    private String code;
    private String mobile;
    private String password;
    private DeviceTags deviceTags;

    public RegisterModel(String code, String mobile, String password) {
        this.code = code;
        this.mobile = mobile;
        this.password = password;
    }

    public RegisterModel(String code, String mobile, String password, DeviceTags deviceTags) {
        this(code, mobile, password);
        this.deviceTags = deviceTags;
    }
}
